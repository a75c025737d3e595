/*
 * Full-screen screen showing a terms page in a WebView, with refresh and close buttons. onCreate
 * sets up the layout, the listeners and a no-cache mode. onResume loads the page each time the
 * screen returns to the foreground, so it is fetched again without the cache. onPause and onResume
 * also notify SessionTracker when EffectInitializer reports enabled, and onDestroy destroys the
 * WebView.
 */
package com.torvedor.realvideo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.xvckonb.xs98fdh.R;

import unnamed.EffectInitializer;
import unnamed.SessionTracker;

public class ProtocolActivity extends Activity implements View.OnClickListener {

	@SuppressWarnings("unused")
	private static final String TAG = ProtocolActivity.class.getSimpleName();
	private WebView webView;
	private ImageButton refreshButton, closeButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which comes later in this
		// method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// set no title
		View decorView = getWindow().getDecorView();
		// Hides the navigation bar. The sticky immersive flag lets a swipe show the bar briefly
		// before it hides again.
		int uioptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_IMMERSIVE
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

		decorView.setSystemUiVisibility(uioptions);

		setContentView(R.layout.protocol_activity);
		webView = (WebView) findViewById(R.id.protocol_show_page);
		refreshButton = (ImageButton) findViewById(R.id.refresh_protocol_page);
		closeButton = (ImageButton) findViewById(R.id.destroy_protocol_page);
		refreshButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.destroy_protocol_page:
			finish();
			break;

		case R.id.refresh_protocol_page:
			webView.reload();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The null check and the cleared field keep a second pass from destroying the same WebView
		// twice.
		if (this.webView != null) {
			this.webView.destroy();
			this.webView = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (EffectInitializer.getInstance(this).enabled)
			SessionTracker.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Placed here instead of onCreate, so each resume loads the page again from the start.
		webView.loadUrl("http://terms.example/clause/clause.html");

		if (EffectInitializer.getInstance(this).enabled)
			SessionTracker.onResume(this);
	}
}
