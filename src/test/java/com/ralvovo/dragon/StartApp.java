/*
 * Launches the login screen under Robolectric and follows it to the screen it opens, then prints
 * that screen's visible texts and renders its view tree into a PNG. If both user and pwd
 * properties are set, they are written to the default shared preferences before the login screen
 * is built, so they are in place when it sets up. The main loop drains the main looper for about
 * two seconds, and on any round it follows the first activity the login screen starts. printTexts
 * then walks the final screen's decor view depth first.
 */
package com.ralvovo.dragon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Start command (not a test): runs the app in Robolectric with the cloud stand-in from the
 * launcher OGLoginActivity, follows the login to the screen it opens, prints that screen's texts
 * and saves it as target/start-screen.png (native graphics only here, so the PNG shows it).
 * With -Duser=... -Dpwd=... those are the saved credentials, so the app signs in by itself.
 * Run: mvn -q test -Dtest=StartApp [-Duser=5550100 -Dpwd=secret1]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void run() throws Exception {
		String user = System.getProperty("user");
		String pwd = System.getProperty("pwd");
		// Both properties must be present; with only one set, nothing is written and the login
		// screen sees whatever preferences already exist.
		if (user != null && pwd != null) {
			// commit() writes synchronously, so the values are stored before the next line builds
			// the login activity.
			PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
					.putString("uname", user).putString("pwd", pwd).commit();
		}
		Activity activity = Robolectric.buildActivity(OGLoginActivity.class).setup().get();
		// Forty rounds of idle plus a 50 ms sleep give background work about two seconds of wall
		// time to post its results to the main looper.
		for (int i = 0; i < 40; i++) {
			Intent next = shadowOf(activity).getNextStartedActivity();
			// Only a start from the login screen is followed, so once the next screen is built,
			// later starts are ignored. The check runs every round, so a login that navigates
			// after a delay is still caught.
			if (activity instanceof OGLoginActivity && next != null && next.getComponent() != null) {
				// The class is loaded by name, and the original intent is passed on so the next
				// screen receives its extras.
				activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName());
		printTexts(root);
		// A view that was never laid out reports zero width or height, and clamping both to 1
		// keeps createBitmap from rejecting the size.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen saved to " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// A hidden container returns here, so none of its children are printed either.
		if (!view.isShown())
			return;
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			CharSequence text = tv.getText();
			// Masked password fields print asterisks instead of their content, and empty fields
			// fall back to their hint in brackets.
			if (text.length() > 0)
				System.out.println(tv.getTransformationMethod() instanceof PasswordTransformationMethod ? "****" : text);
			else if (tv.getHint() != null)
				System.out.println("[" + tv.getHint() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}
