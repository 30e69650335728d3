/*
 * Checks that the help button opens HelpForm on the asset page for the current screen and culture,
 * and that HelpForm loads exactly that URI into its WebView. It also checks that the smile button
 * opens the info screen, that its header closes it, and that every seeded culture has all three
 * help pages. startedHelp takes the last started intent, checks its target and help-uri extra, and
 * opens the asset to prove the page exists.
 */
package com.velrerel.shopping.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrerel.shopping.list.DataBase.Culture;
import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.UserList;
import com.velrerel.shopping.list.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HelpAndInfoTest {
	/**
	 * Prefix for packaged assets; stripping it gives the path AssetManager expects.
	 */
	private static final String ASSETS = "file:///android_asset/";

	/** The help screen the activity started last: it must show a page of the assets. */
	private static Intent startedHelp(Activity from, String page) throws Exception {
		// getNextStartedActivity removes the intent it returns, so each call sees the next one
		// started; with none left it returns null and the next line throws.
		Intent help = shadowOf(from).getNextStartedActivity();
		assertEquals(HelpForm.class.getName(), help.getComponent().getClassName());
		String uri = help.getStringExtra("help-uri");
		assertEquals(ASSETS + "Help/" + page, uri);
		// AssetManager.open throws IOException for a missing file, which fails the test; the
		// stream is closed at once.
		RuntimeEnvironment.getApplication().getAssets().open(uri.substring(ASSETS.length())).close();
		return help;
	}

	@Test
	public void mainScreenHelpButtonOpensTheCulturesHelpPage() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof TotebagApplication);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		Screens.idle(0);

		main.findViewById(R.id.ActionBarButton_2).performClick();
		// At the root of lists the page is all-lists, in the en culture of a fresh install.
		Intent help = startedHelp(main, "en/all-lists.html");

		HelpForm form = Robolectric.buildActivity(HelpForm.class, help).setup().get();
		assertEquals("Help", ((TextView) form.findViewById(R.id.HelpHeaderTextView)).getText().toString());
		assertEquals(help.getStringExtra("help-uri"), shadowOf((WebView) form.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void helpInsideAListAndInTheProductFormFollowsTheChosenLanguage() throws Exception {
		DBAdapter db = Utils.getDBAdapter(RuntimeEnvironment.getApplication());
		// Stored before the screen opens, so the root shows it as child 1, under the add row at
		// child 0.
		db.addUserList(new UserList(db, 0, "Weekend", false, false, 0));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		// German is chosen before the list opens, so both help pages below must come from de.
		Screens.chooseSetting("CultureID", "Deutsch");
		// The root title is set 500 ms after the lists load: the user looks before tapping.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		Screens.tap(((ListView) main.findViewById(R.id.TouchListView)).getChildAt(1));
		assertEquals("Weekend", ((TextView) main.findViewById(R.id.headerTextView)).getText().toString());
		main.findViewById(R.id.ActionBarButton_2).performClick();
		startedHelp(main, "de/shopping-list.html");

		// Inside a list the add header opens the product form; Robolectric does not start it, so
		// the test builds it from the fired intent.
		main.findViewById(R.id.AddItemHeader).performClick();
		Intent form = shadowOf(main).getNextStartedActivity();
		AddProductActivity addProduct = Robolectric.buildActivity(AddProductActivity.class, form).setup().visible().get();
		addProduct.findViewById(R.id.HelpImageView).performClick();
		startedHelp(addProduct, "de/product.html");
	}

	@Test
	public void smileButtonOpensTheInfoScreenWhoseHeaderClosesIt() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		main.findViewById(R.id.mainSmileButton).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(MeetActivity.class.getName(), intent.getComponent().getClassName());

		MeetActivity info = Robolectric.buildActivity(MeetActivity.class, intent).setup().visible().get();
		assertEquals("Shopping List", ((TextView) info.findViewById(R.id.MeetAppNameTextView)).getText().toString());
		// The format resource is filled with the app's version name, 1.0 in the test build.
		assertEquals("Version 1.0", ((TextView) info.findViewById(R.id.MeetVersionTextView)).getText().toString());
		// One header tap both finishes the screen and sets the move-down transition.
		Screens.tap(info.findViewById(R.id.MeetHeader));
		assertTrue(info.isFinishing());
		// Only the enter animation, movedown2, is checked.
		assertEquals(R.anim.movedown2, shadowOf(info).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void everyCultureOfTheSeedHasEveryHelpPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Cultures come from the seed, so a new culture also needs all three pages under
		// Help/<name>/.
		for (Culture culture : Utils.getDBAdapter(app).getCultures()) {
			for (String page : new String[] {"all-lists.html", "shopping-list.html", "product.html"}) {
				app.getAssets().open("Help/" + culture.getName() + "/" + page).close();
			}
		}
	}
}
