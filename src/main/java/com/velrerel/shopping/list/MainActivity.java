/*
 * onCreate builds Content over the shared DB adapter, makes it the shake callback and routes the
 * five buttons to it. It then starts SyncService and runs the rate check. onResume and onPause
 * pair the shake listener with the sync lock, so both are active only while the screen is resumed.
 * Touches and Back go to Content first and reach the default handling only when Content declines
 * them.
 */
package com.velrerel.shopping.list;

import android.app.Activity;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.velrerel.all.AppRater;
import com.velrerel.shopping.list.pro.R;
import com.velrerel.shopping.list.sync.SyncService;
import com.velrerel.shopping.list.sync.SyncUtils;

/**
 * The main screen: hosts Content, hands it the screen's events and feeds it the shake detector.
 * Sync may run only while it is in front (the manager's lock starts held): other screens hold it off.
 */
public class MainActivity extends Activity {
	private Content mContent;
	private ShakeDetector mShakeDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Built first, because every listener below and onStart dereference mContent.
		mContent = new Content(this, Utils.getDBAdapter(this));
		Utils.registerContent(this, mContent);
		// Content is the shake Callback, so shake start and stop events reach it directly.
		mShakeDetector = new ShakeDetector(mContent);

		// Buttons 1 and 3 each have two meanings; the tests show button 1 opening the recycle bin
		// at the root and sending the list from inside one.
		findViewById(R.id.ActionBarButton_1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContent.onActionRecycleOrSendClick();
			}
		});
		findViewById(R.id.ActionBarButton_2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContent.showHelp();
			}
		});
		findViewById(R.id.ActionBarButton_3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContent.onActionSettingsOrRemoveClick();
			}
		});
		findViewById(R.id.mainLoginButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContent.onLoginClick();
			}
		});
		findViewById(R.id.mainSmileButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContent.onSmileClick();
			}
		});

		// Runs on every creation; if the service is already running, Android just delivers it
		// another start command.
		startService(new Intent(this, SyncService.class));

		// onAppLaunch runs before showRateDialogIfNeeded, so the check already counts this launch.
		AppRater.INSTANCE.onAppLaunch(this);
		AppRater.INSTANCE.showRateDialogIfNeeded(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mContent.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered only while resumed; onPause unregisters it, so no sensor events arrive in the
		// background.
		mShakeDetector.start((SensorManager) getSystemService(SENSOR_SERVICE));
		// Pairs with lockSync in onPause; an unpaired call would leave sync allowed or blocked
		// with the screen in the wrong state.
		SyncUtils.unLockSync(this);
	}

	@Override
	protected void onPause() {
		// stop resets the shake state without calling onShakingStopped, so Content gets no stop
		// event for a shake that a pause cut short.
		mShakeDetector.stop();
		SyncUtils.lockSync(this);
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mContent.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Content returns true when it handled Back itself, for example by leaving an open list in
		// the tests; only otherwise does the activity close.
		if (!mContent.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Content sees every touch before any view; when it returns true the short-circuit
		// consumes the event and the views never get it.
		return mContent.onScreenTouch(ev) || super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		// Content is disposed while the activity is still alive, before super.onDestroy.
		mContent.dispose();
		super.onDestroy();
	}
}
