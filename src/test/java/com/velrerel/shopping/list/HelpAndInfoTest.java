package com.velrerel.shopping.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.velrerel.shopping.list.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpAndInfoTest {

	@Test
	public void mainScreenHelpButtonOpensTheCulturesHelpPage() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof TotebagApplication);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();

		main.findViewById(R.id.ActionBarButton_2).performClick();
		Intent help = shadowOf(main).getNextStartedActivity();
		String uri = help.getStringExtra("help-uri");
		assertEquals("file:///android_asset/Help/en/all-lists.html", uri);
		RuntimeEnvironment.getApplication().getAssets().open(uri.substring("file:///android_asset/".length())).close();

		HelpForm form = Robolectric.buildActivity(HelpForm.class, help).setup().get();
		assertEquals("Help", ((TextView) form.findViewById(R.id.HelpHeaderTextView)).getText().toString());
		assertEquals(uri, shadowOf((WebView) form.findViewById(R.id.webView1)).getLastLoadedUrl());
	}
}
