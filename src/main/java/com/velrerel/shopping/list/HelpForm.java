/*
 * Shows a help page in a WebView, loading the URL passed in the intent extra "help-uri", under a
 * skinned header that acts as a back button. Tapping the header or pressing back finishes the
 * activity and plays the same slide-down transition.
 */
package com.velrerel.shopping.list;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrerel.shopping.list.pro.R;

public class HelpForm extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_form);
		
		// setStyle must run after setContentView, because it looks up views in the inflated
		// layout.
		setStyle();
		
		String strUri = getIntent().getStringExtra("help-uri");
		setBrowserData(strUri);
	}

	private void setBrowserData(String strUri)
	{
		WebView webView = (WebView)findViewById(R.id.webView1);
		// Overview mode with a wide viewport zooms out so the page's full width fits on the
		// screen.
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webView.loadUrl(strUri);
	}
	
	private void setStyle()
	{
		RelativeLayout headerLayout = (RelativeLayout)findViewById(R.id.HelpHeader);
		headerLayout.setBackgroundColor(Utils.getSkin(this).getHeaderBackgroundColor());
		
		TextView headerTextView = (TextView)findViewById(R.id.HelpHeaderTextView);
		headerTextView.setText(getResources().getString(R.string.help_activity_header));
		
		headerLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// overridePendingTransition is called right after finish, which is when Android
				// applies it to the closing transition.
				finish();
				onChangeActivity();
			}
		});
		
		int textColor = Utils.getSkin(this).getHeaderTextColor();
		
		headerTextView.setTextColor(textColor);
		
		ImageView headerImage = (ImageView) headerLayout.findViewById(R.id.HelpHeaderBackImageView);
		headerImage.setColorFilter(textColor);
		
		// Passes false so the touch listener does not consume events and the header's click
		// listener still runs.
		DrawHelper.setFilteredSelector(headerLayout, Utils.getSkin(this).getHeaderSelectorColor(), false);
	}
	
	void onChangeActivity()
	{
		overridePendingTransition(R.anim.movedown2, R.anim.movedown);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		onChangeActivity();
	}
}
