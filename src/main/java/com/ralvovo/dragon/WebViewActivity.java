/*
 * Reads the title, url and FromLogin extras once in onCreate. finish then starts OGLoginActivity
 * with AutoSignIn false, so returning to the login does not sign in with saved credentials.
 */
package com.ralvovo.dragon;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.HomeClickListener;
import com.ralvovo.sharpdragon.R;

/**
 * Shows the web page of the "url" extra under the "title" extra. Opened from the login screen
 * ("FromLogin"), which closed itself, it reopens the login when it closes.
 */
public class WebViewActivity extends BaseActivity {

	private boolean fromLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		Intent intent = getIntent();
		// A missing FromLogin extra defaults to false, so other callers just see the screen close.
		fromLogin = intent.getBooleanExtra("FromLogin", false);

		ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle(intent.getStringExtra("title"));
		actionBar.setHomeListener(new HomeClickListener(this));

		WebView webView = (WebView) findViewById(R.id.webView);
		webView.loadUrl(intent.getStringExtra("url"));
	}

	@Override
	public void finish() {
		if (fromLogin) {
			// finish is overridden rather than onDestroy, so the login starts only when the screen
			// itself closes.
			startActivity(new Intent(this, OGLoginActivity.class).putExtra("AutoSignIn", false));
		}
		super.finish();
	}
}
