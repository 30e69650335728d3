/*
 * Colours the splash from the current Skin. After a fixed delay it opens MainActivity on the main
 * thread and finishes itself.
 */
package com.velrerel.shopping.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrerel.shopping.list.pro.R;

/**
 * The launcher: shows the skin's splash with the app's name, then opens the main screen.
 */
public class SplashScreenActivity extends Activity {
	/**
	 * Delay in milliseconds before the main screen opens.
	 */
	private static final long SPLASH_DURATION_MS = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);

		Skin skin = Utils.getSkin(this);
		RelativeLayout root = (RelativeLayout) findViewById(R.id.SplashRootLayout);
		root.setBackgroundDrawable(skin.getSplashScreenBackground(this));
		TextView title = (TextView) findViewById(R.id.SplashTitleTextView);
		title.setTextColor(skin.getSplashScreenTitleTextColor());

		// new Handler() binds to the looper of onCreate's thread, the main one, so the runnable
		// runs on the UI thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashScreenActivity.this, MainActivity.class));
				// finish after startActivity takes the splash off the back stack, so Back from the
				// main screen does not return here.
				finish();
			}
		}, SPLASH_DURATION_MS);
	}
}
