package com.ralvovo.dragon.ui;

import android.os.Bundle;
import android.widget.ListView;

/**
 * ListSelectActivity whose rows are checked independently.
 */
public class ActionListActivity extends ListSelectActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}
}
