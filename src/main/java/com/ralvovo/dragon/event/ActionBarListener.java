/*
 * Routes action bar taps on the storage search screen: the back item (-1) closes the activity and
 * the check action starts a search.
 */
package com.ralvovo.dragon.event;

import com.ralvovo.dragon.actionbar.ActionBarCallback;
import com.ralvovo.sharpdragon.R;

class ActionBarListener implements ActionBarCallback {
		final OGStorageSearchActivity activity;
		ActionBarListener(OGStorageSearchActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onActionItemClick(int actionId) {
			if (actionId == -1) //back
				activity.finish();
			else {
				switch(activity.actionBar.getAction(actionId).getId()) {
					case R.id.action_bar_check: 
						// selectedOpu is null when no device was listed, so the check action does
						// nothing then.
						if (activity.selectedOpu != null)
							activity.submitSearch();
						break;
				}	
			}
		}
	}
