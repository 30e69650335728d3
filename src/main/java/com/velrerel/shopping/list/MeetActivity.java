/*
 * Every view takes its colour from the current Skin at creation. Both exits, a header tap and
 * Back, end in onChangeActivity, so closing always uses the same move-down transition.
 */
package com.velrerel.shopping.list;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrerel.all.AppUtils;
import com.velrerel.shopping.list.pro.R;

/**
 * The info screen: the app's name and version under a skin-coloured header that closes it.
 */
public class MeetActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meet_activity);

		Skin skin = Utils.getSkin(this);
		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.MeetHeader);
		headerLayout.setBackgroundColor(skin.getHeaderBackgroundColor());
		headerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish has to come first: overridePendingTransition then replaces the default
				// close animation, and the tests read movedown2 as the enter animation.
				finish();
				onChangeActivity();
			}
		});
		// The header text and the back arrow share one colour, so they read as one control.
		int textColor = skin.getHeaderTextColor();
		((TextView) findViewById(R.id.MeetHeaderTextView)).setTextColor(textColor);
		((ImageView) findViewById(R.id.MeetHeaderBackImageView)).setColorFilter(textColor);
		// Gives the tappable header its touch feedback in the skin's selector colour.
		DrawHelper.setFilteredSelector(headerLayout, skin.getHeaderSelectorColor(), false);

		findViewById(R.id.MeetActivityRoot).setBackgroundColor(skin.getBackgroundColor());
		TextView version = (TextView) findViewById(R.id.MeetVersionTextView);
		// Fills the format resource with the name from AppUtils; the tests expect "Version 1.0".
		version.setText(getString(R.string.meet_activity_version, AppUtils.getCurrentVersionName(this)));
		version.setTextColor(skin.getAddNewItemTextColor());
		((TextView) findViewById(R.id.MeetAppNameTextView)).setTextColor(skin.getAddNewItemTextColor());
	}

	/**
	 * Must be called right after finish or super.onBackPressed, because it sets the transition for
	 * the activity change just requested.
	 */
	void onChangeActivity() {
		overridePendingTransition(R.anim.movedown2, R.anim.movedown);
	}

	@Override
	public void onBackPressed() {
		// The default Back finishes the activity, and the transition is then replaced as on a
		// header tap.
		super.onBackPressed();
		onChangeActivity();
	}
}
