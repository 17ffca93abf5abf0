/*
 * Builds a horizontal title bar in code: a "<" home text, a title that takes the spare width, and
 * image buttons appended by addAction. Each button gets an ActionItemClickListener holding its
 * index, which calls back into onItemClick. onItemClick sends a More tap to moreListener when one
 * is set, and every other tap to the single ActionBarCallback. Indexes are positions in items,
 * which only ever grows, so they stay valid for getAction and setActionVisible.
 */
package com.ralvovo.dragon.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The screens' title bar: a home button, a title and the action buttons added in order. Taps go
 * to one ActionBarCallback (-1 for home, else the action's index); the More action may have its
 * own click listener instead.
 */
public class ActionBar extends LinearLayout {

	private final TextView homeView;
	private final TextView titleView;
	private final ArrayList<ActionBarItem> items = new ArrayList<ActionBarItem>();
	private CharSequence title;
	private ActionBarCallback callback;
	private View.OnClickListener moreListener;

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.DKGRAY);
		// Padding is 8 dp; the home button doubles it on the sides.
		int pad = dp(8);

		homeView = new TextView(context);
		homeView.setText("<");
		homeView.setTextColor(Color.WHITE);
		homeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		homeView.setPadding(pad * 2, pad, pad * 2, pad);
		// The home button reports index -1, which is outside the range of action indexes.
		homeView.setOnClickListener(new ActionItemClickListener(this, -1));
		addView(homeView);

		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setSingleLine(true);
		titleView.setPadding(pad, pad, pad, pad);
		// Width 0 with weight 1 lets the title fill whatever the home button and actions leave,
		// which pushes the actions to the right end.
		addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
	}

	private int dp(int value) {
		// Scales by screen density and truncates. For example, 48 dp at density 1.5 gives 72 px,
		// and 8 dp at 2.75 gives 22 px.
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	public void setTitle(CharSequence title) {
		this.title = title;
		titleView.setText(title);
	}

	/** Null until a title is set. */
	public CharSequence getTitle() {
		return title;
	}

	public void addAction(ActionBarAction kind, int id) {
		ImageView view = new ImageView(getContext());
		view.setImageResource(kind.icon);
		view.setPadding(dp(8), dp(8), dp(8), dp(8));
		// The index is the item count before this add, so the first action is 0 and the second is
		// 1, matching the index reported to the callback.
		view.setOnClickListener(new ActionItemClickListener(this, items.size()));
		items.add(new ActionBarItem(kind, id, view));
		addView(view, new LayoutParams(dp(48), dp(48)));
	}

	public ActionBarItem getAction(int index) {
		return items.get(index);
	}

	/**
	 * getItem and setItemVisible are alternate names for getAction and setActionVisible.
	 */
	public ActionBarItem getItem(int index) {
		return getAction(index);
	}

	public void setActionVisible(int index, boolean visible) {
		// GONE frees the button's space so the other buttons move over. An index that was never
		// added throws IndexOutOfBoundsException.
		items.get(index).view.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setItemVisible(int index, boolean visible) {
		setActionVisible(index, visible);
	}

	public void setHomeEnabled(boolean enabled) {
		homeView.setEnabled(enabled);
		// INVISIBLE, unlike GONE, keeps the home button's width, so the title does not shift.
		homeView.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
	}

	public void setCallback(ActionBarCallback callback) {
		this.callback = callback;
	}

	/**
	 * This setter and the ones below all replace the same single callback, so the last one called
	 * wins.
	 */
	public void setActionCallback(ActionBarCallback callback) {
		setCallback(callback);
	}

	public void setActionListener(ActionBarCallback callback) {
		setCallback(callback);
	}

	public void setHomeClickListener(ActionBarCallback callback) {
		setCallback(callback);
	}

	public void setHomeListener(ActionBarCallback callback) {
		setCallback(callback);
	}

	public void setMoreListener(View.OnClickListener listener) {
		moreListener = listener;
	}

	void onItemClick(int index, View view) {
		// The index check comes first because home's -1 is not in items. A More tap goes only to
		// moreListener when one is set, and a tap is dropped when there is no callback.
		if (index >= 0 && items.get(index).kind == ActionBarAction.More && moreListener != null)
			moreListener.onClick(view);
		else if (callback != null)
			callback.onActionItemClick(index);
	}
}
