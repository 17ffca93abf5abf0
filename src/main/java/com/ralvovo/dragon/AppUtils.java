/*
 * Static helpers for dialogs, toasts, wait spinners, notifications and text styling. Every dialog
 * path ends in buildDialog, which fills an AlertDialog.Builder. The create and build variants
 * return the dialog for the caller to show, while the show variants go through showText, which
 * adds one OK button and shows the dialog at once. String resource ids are resolved with getString
 * before they reach buildDialog, so buildDialog always receives text.
 */
package com.ralvovo.dragon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvovo.sharpdragon.R;


/**
 * Dialog, message and styling helpers. The many builder names the screens use all go through
 * buildDialog (dialogs, returned unshown) and showText (message boxes, shown at once).
 */
public final class AppUtils {

	/** Name order for User.getDisplayName: first name first, or last name first. */
	public static final int FIRST_LAST = 0;
	/**
	 * The two values only need to differ; getNameFormat returns one of them.
	 */
	public static final int LAST_FIRST = 1;

	/**
	 * Private, so the class is never instantiated.
	 */
	private AppUtils() {
	}

	/**
	 * The one dialog builder: title -1 = none, secondButton -1 = one button only. A null listener
	 * only closes the dialog.
	 */
	static AlertDialog buildDialog(Context ctx, int title, CharSequence message, int firstButton, int secondButton,
			DialogInterface.OnClickListener first, DialogInterface.OnClickListener second) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		// -1 is the "no title" value; any other id is set as the title resource.
		if (title != -1)
			builder.setTitle(title);
		// A null message leaves the dialog body empty, as the two-button createDialog without a
		// message does.
		if (message != null)
			builder.setMessage(message);
		// The first button is always added, as the positive button.
		builder.setPositiveButton(firstButton, first);
		if (secondButton != -1)
			builder.setNegativeButton(secondButton, second);
		// create() builds without showing, so callers of the create and build methods must call
		// show() themselves.
		return builder.create();
	}

	private static String text(Context ctx, int resId) {
		// Resolves the string through the given context's resources.
		return ctx.getString(resId);
	}

	public static AlertDialog createDialog(Context ctx, int title, String message, int button, DialogInterface.OnClickListener l) {
		// Passing -1 as the second button makes a one-button dialog, and l runs for that button.
		return buildDialog(ctx, title, message, button, -1, l, null);
	}

	public static AlertDialog createDialog(Context ctx, int title, int message, int button, DialogInterface.OnClickListener l) {
		return buildDialog(ctx, title, text(ctx, message), button, -1, l, null);
	}

	/** Asks to go on: OK runs the listener, cancel only closes. */
	public static AlertDialog createDialog(Context ctx, DialogInterface.OnClickListener l) {
		// Fixed notic title with OK and cancel. The cancel listener is null, so only OK runs l.
		return buildDialog(ctx, R.string.notic, null, R.string.ok, R.string.cancel, l, null);
	}

	public static AlertDialog createResDialog(Context ctx, int title, int message, int button, DialogInterface.OnClickListener l) {
		// Delegates unchanged to the createDialog overload that takes a message id.
		return createDialog(ctx, title, message, button, l);
	}

	public static AlertDialog createAlertDialog(Context ctx, int title, int message, int button, DialogInterface.OnClickListener l) {
		// Delegates unchanged to the createDialog overload that takes a message id.
		return createDialog(ctx, title, message, button, l);
	}

	public static AlertDialog showAlertDialog(Context ctx, int title, String message, int button, DialogInterface.OnClickListener l) {
		// Builds and returns the dialog without showing it, like createDialog.
		return createDialog(ctx, title, message, button, l);
	}

	public static AlertDialog createMessageDialog(Context ctx, int title, String message, int button, DialogInterface.OnClickListener l) {
		// Delegates unchanged to the createDialog overload that takes a string message.
		return createDialog(ctx, title, message, button, l);
	}

	public static AlertDialog createConfirmDialog(Context ctx, int title, String message, int firstButton, int secondButton,
			DialogInterface.OnClickListener first, DialogInterface.OnClickListener second) {
		// Two buttons, each with its own listener; -1 as secondButton drops the second.
		return buildDialog(ctx, title, message, firstButton, secondButton, first, second);
	}

	public static AlertDialog createConfirmDialog(Context ctx, int title, int message, int firstButton, int secondButton,
			DialogInterface.OnClickListener first) {
		// The second listener is null, so the negative button only closes.
		return buildDialog(ctx, title, text(ctx, message), firstButton, secondButton, first, null);
	}

	public static AlertDialog createConfirmDialog(Context ctx, int title, int message, int button, DialogInterface.OnClickListener l) {
		// Builds a one-button dialog through createDialog.
		return createDialog(ctx, title, message, button, l);
	}

	public static AlertDialog createResConfirmDialog(Context ctx, int title, int message, int firstButton, int secondButton,
			DialogInterface.OnClickListener first, DialogInterface.OnClickListener second) {
		// Resolves the message id, then builds both buttons with their listeners.
		return buildDialog(ctx, title, text(ctx, message), firstButton, secondButton, first, second);
	}

	public static AlertDialog buildConfirmDialog(Context ctx, int title, int message, int firstButton, int secondButton,
			DialogInterface.OnClickListener first, DialogInterface.OnClickListener second) {
		// Delegates unchanged to createResConfirmDialog.
		return createResConfirmDialog(ctx, title, message, firstButton, secondButton, first, second);
	}

	/** The one message box: shown at once with an OK button; cancelable as asked. */
	static AlertDialog showText(Context ctx, int title, String message, boolean cancelable) {
		// OK has a null listener, so pressing it only closes the box.
		AlertDialog dialog = buildDialog(ctx, title, message, R.string.ok, -1, null, null);
		// With false, the back key and taps outside do not close the box; only OK does.
		dialog.setCancelable(cancelable);
		// Shown before returning, so the caller gets a visible dialog it can dismiss later.
		dialog.show();
		return dialog;
	}

	public static void showAlert(Context ctx, String message, boolean cancelable) {
		// showAlert, showMessage, showNotice and showConfirm all show the same app-titled box and
		// differ only by name.
		showText(ctx, R.string.app_title, message, cancelable);
	}

	public static void showMessage(Context ctx, String message, boolean cancelable) {
		showText(ctx, R.string.app_title, message, cancelable);
	}

	public static void showNotice(Context ctx, String message, boolean cancelable) {
		showText(ctx, R.string.app_title, message, cancelable);
	}

	public static void showConfirm(Context ctx, String message, boolean cancelable) {
		showText(ctx, R.string.app_title, message, cancelable);
	}

	public static void showErrorMessage(Activity activity, String message) {
		// Always cancelable, with the app title.
		showText(activity, R.string.app_title, message, true);
	}

	public static void showCannotSignIn(Activity activity) {
		// Resolves the text through the activity, then shows it as an error box.
		showErrorMessage(activity, activity.getString(R.string.cannot_sign_in));
	}

	public static void showVersionNotSupported(Activity activity) {
		showErrorMessage(activity, activity.getString(R.string.version_not_supported));
	}

	/** Service-plan notices of a unit (or list of units): shown as a notice. */
	public static void showMessage(Context ctx, String message, String opuUid) {
		// Titled notic and always cancelable.
		showText(ctx, R.string.notic, message, true);
	}

	public static void showMessage(Context ctx, int message, String opuUid) {
		// Resolves the id, then uses the string overload.
		showMessage(ctx, ctx.getString(message), opuUid);
	}

	public static void showPlanNotice(Context ctx, int message, String opuUid) {
		showMessage(ctx, message, opuUid);
	}

	public static void showDeviceMessage(Activity activity, int title, String message, String opuUid, boolean cancelable) {
		// Uses the caller's title; cancelable as passed.
		showText(activity, title, message, cancelable);
	}

	public static void showPlanAlert(Activity activity, int title, String message, String opuList) {
		// Uses the caller's title; always cancelable.
		showText(activity, title, message, true);
	}

	public static void showPlanChangeAlert(Activity activity, int title, int message, String ids) {
		// Resolves the message id through the activity; always cancelable.
		showText(activity, title, activity.getString(message), true);
	}

	public static void showToast(Context ctx, String message, boolean longer) {
		// longer picks LENGTH_LONG, otherwise LENGTH_SHORT.
		Toast.makeText(ctx, message, longer ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static ProgressDialog showWaitDialog(Context ctx, String message, boolean cancelable) {
		// Indeterminate spinner with no title; the caller must dismiss the returned dialog.
		return ProgressDialog.show(ctx, null, message, true, cancelable);
	}

	/** Grey title of a unit that is offline. */
	public static void applyOfflineStyle(Context ctx, TextView view) {
		// Nothing here restores the earlier color, so the view stays grey until something sets its
		// color again.
		view.setTextColor(Color.GRAY);
	}

	/** Italic title of a unit the user does not own. */
	public static void markNotMine(Context ctx, TextView view) {
		// A null typeface keeps the default family and applies only the italic style.
		view.setTypeface(null, Typeface.ITALIC);
	}

	/** Narrow screens show the short labels. */
	public static boolean isCompactMode(Context ctx) {
		// e.g. a 320 dp wide screen is compact, while 360 dp is not.
		return ctx.getResources().getConfiguration().screenWidthDp < 360;
	}

	/** Family name first in Chinese, Japanese, Korean and Hungarian. */
	public static int getNameFormat(Context ctx) {
		// Reads only the first locale of the list, and getLocales needs API 24 or later.
		String lang = ctx.getResources().getConfiguration().getLocales().get(0).getLanguage();
		// The length check drops substrings that are no language, e.g. "" or "h"; "ko" gives
		// LAST_FIRST and "en" gives FIRST_LAST.
		return ("zh ja ko hu".contains(lang) && lang.length() == 2) ? LAST_FIRST : FIRST_LAST;
	}

	/** Plays the notification sound for a new event. */
	public static void notifyUser(Context ctx) {
		Ringtone tone = RingtoneManager.getRingtone(ctx, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		// getRingtone can return null, e.g. when no sound can be resolved, so it is checked before
		// play.
		if (tone != null)
			tone.play();
	}

	/** Status-bar notice of an event that came while the app was in the background. */
	public static void showEventNotification(Context ctx, com.ralvovo.model.Event event) {
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel that already exists changes nothing but its name, so it is safe to do
		// on every call; channels need API 26 or later.
		nm.createNotificationChannel(new NotificationChannel("events", ctx.getString(R.string.event), NotificationManager.IMPORTANCE_HIGH));
		Notification n = new Notification.Builder(ctx, "events")
				.setSmallIcon(android.R.drawable.stat_sys_warning)
				.setContentTitle(ctx.getString(R.string.app_title))
				.setContentText(event.getSourceName() + " " + event.getOccurredAt())
				.setAutoCancel(true)
				.build();
		// The fixed id 1 makes each event notification replace the one before it instead of
		// stacking.
		nm.notify(1, n);
	}
}
