/*
 * Forwards logo taps to openNetworkLogIfAllowed; OGLoginActivity decides whether the log may open.
 */
package com.ralvovo.dragon;

import android.view.View;

/**
 * A tap on the logo opens the network log where that is allowed.
 */
class LogoClickListener implements View.OnClickListener {
	final OGLoginActivity activity;

	LogoClickListener(OGLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openNetworkLogIfAllowed();
	}
}
