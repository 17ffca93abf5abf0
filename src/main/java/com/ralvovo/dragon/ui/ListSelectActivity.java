package com.ralvovo.dragon.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.HomeClickListener;
import com.ralvovo.sharpdragon.R;

/**
 * Screen with an action bar (home closes it), a single-choice list and a message below it.
 * Subclasses fill the list and react to taps in onItemClick.
 */
public class ListSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ActionBar toolbar;
	private ListView listView;
	private TextView messageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_select);
		toolbar = (ActionBar) findViewById(R.id.action_bar);
		toolbar.setCallback(new HomeClickListener(this));
		listView = (ListView) findViewById(R.id.list_select_list);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(this);
		messageView = (TextView) findViewById(R.id.list_select_message);
	}

	public ActionBar getToolbar() {
		return toolbar;
	}

	public ListView getListView() {
		return listView;
	}

	public TextView getMessageView() {
		return messageView;
	}

	/** The list itself keeps the check of the tapped row. */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
