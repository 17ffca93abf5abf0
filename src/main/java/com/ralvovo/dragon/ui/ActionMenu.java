package com.ralvovo.dragon.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Popup list of ActionMenuItems shown under an anchor view. The listener is read when a row is
 * tapped, so it may be set after the menu is shown.
 */
public class ActionMenu {
	private final Context context;
	private final LinearLayout list;
	private final ArrayList<ActionMenuItem> items = new ArrayList<ActionMenuItem>();
	private final PopupWindow popup;
	private ActionMenuListener listener;

	public ActionMenu(Context context, int orientation) {
		this.context = context;
		list = new LinearLayout(context);
		list.setOrientation(orientation);
		list.setBackgroundColor(Color.WHITE);
		popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		popup.setOutsideTouchable(true);
	}

	public void addItem(ActionMenuItem item) {
		TextView row = new TextView(context);
		row.setText(item.subtitle == null ? item.title : item.title + "\n" + item.subtitle);
		row.setTextColor(Color.BLACK);
		row.setPadding(24, 16, 24, 16);
		row.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
		row.setCompoundDrawablePadding(16);
		row.setOnClickListener(new MenuRowClickListener(this, items.size()));
		items.add(item);
		list.addView(row);
	}

	/** Shows the menu under the anchor. */
	public void showAnchoredTo(View anchor) {
		popup.showAsDropDown(anchor);
	}

	public void setAnchorView(View anchor) {
		showAnchoredTo(anchor);
	}

	public void setListener(ActionMenuListener listener) {
		this.listener = listener;
	}

	public void setItemListener(ActionMenuListener listener) {
		setListener(listener);
	}

	void onRowClick(int position) {
		popup.dismiss();
		if (listener != null)
			listener.onMenuItemClick(this, position, items.get(position).id);
	}
}
