package com.ralvovo.dragon.ui;

import com.ralvovo.dragon.util.EventTypes;

import java.util.ArrayList;

/**
 * Decodes an event's trigger-type text into label string ids (see EventTypes).
 */
public class JsonUtil {

	public static ArrayList<Integer> parseTriggerTypes(String types) {
		return EventTypes.toMessageIds(types);
	}

	public static ArrayList<Integer> parseIntList(String types) {
		return EventTypes.toMessageIds(types);
	}
}
