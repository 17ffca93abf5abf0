/*
 * Click handler that unchecks the tapped ToggleButton and then closes the profile activity.
 */
package com.ralvovo.dragon.account;

import android.view.View;
import android.widget.ToggleButton;

class UncheckAndFinishListener implements View.OnClickListener {

	final OGMyProfileActivity activity;	
	
	UncheckAndFinishListener(OGMyProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		ToggleButton checkBox = (ToggleButton) view;
		checkBox.setChecked(false);
		activity.finish();
	}
}
