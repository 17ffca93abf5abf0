/*
 * Each message code maps to one show or save method of ObserverNotifier. Because the handler is
 * bound to the main looper, senders on any thread can post through obtainMessage and the dialogs
 * are still built on the UI thread. The m.obj of each message must match the cast in its case: a
 * User, a NoticeData, a String, or nothing.
 */
package com.ralvovo.dragon;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralvovo.model.User;

/**
 * Shows ObserverNotifier's notices on the main thread; msg.what is the notice code posted by
 * ObserverNotifier.update and its helpers.
 */
class NotifierHandler extends Handler {
	final ObserverNotifier notifier;

	NotifierHandler(ObserverNotifier notifier) {
		// Binding to Looper.getMainLooper, rather than the creating thread's looper, is what makes
		// handleMessage run on the UI thread wherever the notifier is built.
		super(Looper.getMainLooper());
		this.notifier = notifier;
	}

	@Override
	public void handleMessage(Message m) {
		// If obj has the wrong type for its code, the cast throws ClassCastException. Unknown
		// codes reach default and are ignored.
		switch (m.what) {
			case 101: notifier.showUserAcceptDialog((User) m.obj); break;
			case 103: notifier.showUserDenyDialog((User) m.obj); break;
			case 104: notifier.showUserEventDialog(); break;
			case 106: notifier.showHotlineList(); break;
			case 107: notifier.showUserRemoveDialog((User) m.obj); break;
			case 112: notifier.showUserExpireDialog((User) m.obj); break;
			case 113: {
				NoticeData n = (NoticeData) m.obj;
				notifier.showArmStateDialog(n.source, n.title, n.value);
				break;
			}
			// Codes 114 and 116 share one dialog and use only the NoticeData value.
			case 114:
			case 116: notifier.showErrorCodeDialog(((NoticeData) m.obj).value); break;
			case 120: notifier.notifyUiThread(); break;
			case 122: notifier.showRemoveAuthDialog(); break;
			case 123: notifier.showErrorDialog((String) m.obj); break;
			case 124: notifier.showUpdateDialog((NoticeData) m.obj); break;
			case 125: notifier.showNoticeAlert((NoticeData) m.obj); break;
			case 126: notifier.showBatteryReminder((NoticeData) m.obj); break;
			case 127: notifier.showIncorrectPasswordDialog(); break;
			case 128: notifier.showCdaCodeDialog((String) m.obj); break;
			case 129: notifier.saveAudioPreference((String) m.obj); break;
			case 130: notifier.showActivationGuide((String) m.obj); break;
			case 131: notifier.showToast(((NoticeData) m.obj).value); break;
			case 132: notifier.showTextDialog((String) m.obj); break;
			case 133: notifier.showLowBatterySensors((String) m.obj); break;
			case 134: notifier.showAuthUserLimit((String) m.obj); break;
			case 135: notifier.showCareDevicesOutOfPlan((NoticeData) m.obj); break;
			case 136: notifier.showShareNotice((NoticeData) m.obj); break;
			case 137: notifier.showConfNotice((NoticeData) m.obj); break;
			default: break;
		}
	}
}
