package com.ralvovo.dragon;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Update now": opens the app's store page.
 */
class UpdateNowListener extends DialogDismissListener {

	UpdateNowListener(ObserverNotifier notifier) {
		super(notifier);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (notifier.activity != null) {
			notifier.activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + notifier.activity.getPackageName())));
		}
	}
}
