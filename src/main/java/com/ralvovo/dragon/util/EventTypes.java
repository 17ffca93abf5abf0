/*
 * Maps event type codes to label string resources, either one code at a time or a whole list of
 * codes.
 */
package com.ralvovo.dragon.util;

import com.ralvovo.sharpdragon.R;

import java.util.ArrayList;

/**
 * Event trigger types: the text lists type codes, as a JSON array ("[1,2]", "[\"1\",\"2\"]") or
 * comma separated ("1,2"). Each code becomes the string id of its label; an unknown code gives
 * the plain "event" label.
 */
public final class EventTypes {

	private EventTypes() {
	}

	public static int toMessageId(int code) {
		switch (code) {
			case 1:
				return R.string.event_type_motion;
			case 2:
				return R.string.event_type_door;
			case 3:
				return R.string.event_type_smoke;
			case 4:
				return R.string.event_type_panic;
			default:
				return R.string.event;
		}
	}

	public static ArrayList<Integer> toMessageIds(String types) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		// Null text gives an empty list rather than an exception.
		if (types == null)
			return ids;
		// Splitting on runs of non-digits handles every listed form. For example, "[1,2]" splits
		// into "", "1" and "2", and the empty first piece is skipped below.
		for (String part : types.split("[^0-9]+")) {
			if (!part.isEmpty())
				ids.add(toMessageId(Integer.parseInt(part)));
		}
		return ids;
	}
}
