/*
 * Click handler that forces the clicked ToggleButton back to checked, so a tap can never uncheck
 * it; other views fail the cast.
 */
package com.ralvovo.dragon.account;

import android.view.View;
import android.widget.ToggleButton;

class CheckOnClickListener implements View.OnClickListener {

	final OGMyProfileActivity activity;	
	
	CheckOnClickListener(OGMyProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		ToggleButton checkBox = (ToggleButton) view;
		checkBox.setChecked(true);
	}
}
