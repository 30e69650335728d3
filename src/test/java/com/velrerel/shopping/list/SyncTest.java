/*
 * Runs sync and account flows end to end against a running Parse server, checking local storage
 * through DBAdapter and server objects through REST queries. sync() starts SyncService once and
 * treats a rise in the sync revision as the sign that the sync finished. all() and one() read the
 * current user's objects of a class in creation order. Each test makes a fresh user whose name
 * includes the current time, so repeated runs against the same server do not collide. logInOrOut()
 * drives the login screen, whose one button either logs in or logs out.
 */
package com.velrerel.shopping.list;

import static com.velrerel.shopping.list.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.parse.ParseUser;
import com.velrerel.shopping.list.DataBase.CustomProduct;
import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.Element;
import com.velrerel.shopping.list.DataBase.UserList;
import com.velrerel.shopping.list.pro.R;
import com.velrerel.shopping.list.sync.LoginActivity;
import com.velrerel.shopping.list.sync.SyncService;
import com.velrerel.shopping.list.sync.SyncUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.net.URLEncoder;
import java.time.Instant;
import java.util.Arrays;

/** Sync and the automatic login at start against the Parse server of stubs/parse-server (it must be running). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SyncTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The millisecond timestamp keeps user names unique between runs, because the server keeps its
	 * data.
	 */
	private final String name = "sync_" + System.currentTimeMillis();

	@Test
	public void listsAndProductsGoUpAndComeDownToASecondInstall() throws Exception {
		createUser(name);
		MainActivity main = start();
		logInOrOut(main, true);
		createList(main, "Groceries");
		addProduct(main, "Apples", "3", null);
		addProduct(main, "Dragon fruit", null, null);
		sync();

		DBAdapter db = Utils.getDBAdapter(app);
		UserList list = db.getLists().get(0);
		JSONObject serverList = one("List");
		assertEquals("Groceries", serverList.getString("Name"));
		assertEquals(serverList.getString("objectId"), list.getServerID());
		CustomProduct custom = db.getCustomProduct("Dragon fruit");
		assertEquals(one("Product").getString("objectId"), custom.getServerID());
		JSONArray elements = all("Element");
		assertEquals(2, elements.length());
		for (int i = 0; i < 2; i++) {
			JSONObject e = elements.getJSONObject(i);
			Element local = db.getElementByServerID(e.getString("objectId"));
			assertEquals(list.getID(), local.getListID());
			assertEquals(list.getServerID(), e.getString("ListID"));
			// Catalog products upload an empty CustomProductID, and only the custom Dragon fruit
			// points at its Product object.
			assertEquals(local.getProduct().isCustom() ? custom.getServerID() : "", e.getString("CustomProductID"));
		}

		// An edit holds the sync lock: a timer step then syncs nothing.
		leave(main);
		pickFromMenu(row(main, "Groceries"), "Rename");
		ItemView renamed = row(main, "Groceries");
		SyncUtils.getSynchronizationManager(app).sync(PreferencesHelper.getLogInInfo(app));
		// isBusy is checked right after the sync call, and false shows that the call started
		// nothing while the rename editor was open.
		assertFalse(SyncUtils.isBusy(app));
		idle(1000); // the user types for a while
		typeAndConfirm(renamed, "Weekly");
		sync();
		assertEquals("Weekly", one("List").getString("Name"));

		// The second install: the same user after a logout, which clears the local data.
		logInOrOut(main, false);
		// An empty list of names after logging out shows that the logout cleared the local data.
		assertEquals(Arrays.asList(), names(main));
		logInOrOut(main, true);
		sync();
		assertEquals(Arrays.asList("Weekly"), names(main));
		open(main, "Weekly");
		assertEquals(Arrays.asList("Apples", "Dragon fruit"), names(main));

		// A swipe to one side marks Apples bought and a swipe to the other deletes Dragon fruit,
		// and the loop below checks that each flag reached the right server element.
		swipe(row(main, "Apples"), true);
		swipe(row(main, "Dragon fruit"), false);
		sync();
		JSONObject apples = null;
		elements = all("Element");
		for (int i = 0; i < 2; i++) {
			JSONObject e = elements.getJSONObject(i);
			assertEquals(!e.getBoolean("IsCustomProduct"), e.getBoolean("IsBought"));
			assertEquals(e.getBoolean("IsCustomProduct"), e.getBoolean("IsRemoved"));
			// The Apples element is kept so its deletion can be made directly on the server below.
			if (!e.getBoolean("IsCustomProduct")) apples = e;
		}

		// The first install renames the list and deletes Apples (its upload, made here over REST).
		server("PUT", "classes/List/" + one("List").getString("objectId"), "{\"Name\":\"Party\"}");
		server("PUT", "classes/Element/" + apples.getString("objectId"), "{\"IsRemoved\":true}");
		sync();
		assertEquals("Party", text(main, R.id.headerTextView));
		// Apples, removed on the server, disappears from the open list, and the header takes the
		// name given on the server.
		assertEquals(Arrays.asList(), names(main));
		leave(main);
		assertEquals(Arrays.asList("Party"), names(main));

		// The first install recycles Party while this one shows another list, and its upload of
		// Dragon fruit carries no comment.
		String party = one("List").getString("objectId");
		createList(main, "Extra");
		server("PUT", "classes/List/" + party, "{\"IsRecycled\":true}");
		// Parse's REST "Delete" operation removes the Comment field from the Product object.
		server("PUT", "classes/Product/" + one("Product").getString("objectId"), "{\"Comment\":{\"__op\":\"Delete\"}}");
		sync();
		// This install stays on Extra, and the list recycled on the server moves into the old
		// lists.
		assertEquals("Extra", text(main, R.id.headerTextView));
		leave(main);
		assertEquals(Arrays.asList("Extra"), names(main));
		assertEquals(1, Utils.getDBAdapter(app).getOldLists().size());
	}

	@Test
	public void aStartWithStoredCredentialsLogsInAndThenSyncs() throws Exception {
		createUser(name);
		// These keys in "ads_settings" are where the app's start looks for stored credentials.
		app.getSharedPreferences("ads_settings", Context.MODE_PRIVATE).edit()
				.putString("RegLogin", name).putString("RegPassword", "secret").commit();
		// The restart: the stored credentials are read by the app's own start.
		((TotebagApplication) app).onCreate();
		waitUntil(() -> PreferencesHelper.isLogined(app));
		assertEquals(name, ParseUser.getCurrentUser().getUsername());
		start();
		sync();
	}

	@Test
	public void aNewStartOfTheServiceAddsNoSyncsToItsTimer() throws Exception {
		createUser(name);
		logInOrOut(start(), true);
		int revision = Utils.getCurrentSyncRevision(app);
		// Flags 0 and start id 1, which is the same first start that sync() makes.
		ServiceController<SyncService> service = Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
		waitUntil(() -> Utils.getCurrentSyncRevision(app) > revision);
		service.startCommand(0, 2); // the main screen is created again
		// For three seconds of real time, the main looper is run every 20 ms so that any extra
		// timer syncs get the chance to run.
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		service.destroy();
		// Exactly one revision step shows that the second start added no sync.
		assertEquals(revision + 1, Utils.getCurrentSyncRevision(app));
	}

	@Test
	public void onlyObjectsUpdatedAfterTheStoredSyncTimeAreLoaded() throws Exception {
		createUser(name);
		MainActivity main = start();
		logInOrOut(main, true);
		// A JSON prefix for a list owned by this user, and each POST below completes it with a
		// name.
		String user = "{\"UserID\":\"" + ParseUser.getCurrentUser().getObjectId() + "\",\"IsRecycled\":false,\"IsRemoved\":false,\"Name\":";
		server("POST", "classes/List", user + "\"Old\"}");
		// The stored sync time is set to Old's updatedAt, so only New, which is created
		// afterwards, counts as updated.
		PreferencesHelper.setCurrentSyncTime(app, updatedAt(one("List")));
		server("POST", "classes/List", user + "\"New\"}");
		sync();
		assertEquals(Arrays.asList("New"), names(main));
		// After the sync, the stored time moves to New's updatedAt, the second object in creation
		// order.
		assertEquals(updatedAt(all("List").getJSONObject(1)), PreferencesHelper.getCurrentSyncTime(app));
	}

	@Test
	public void revisionsTellWhatIsNewOrChangedAndChangesDuringASyncGoWithTheNext() {
		DBAdapter db = Utils.getDBAdapter(app);
		UserList sent = new UserList(db, -1L, "Sent", false, false, 0);
		UserList changed = new UserList(db, -1L, "Changed", false, false, 0);
		db.addUserList(sent);
		db.addUserList(changed);
		// Both new lists count as new or updated for revision 0, and neither does for revision 1.
		assertEquals(2, db.getNewAndUpdatedLists(0).size());
		assertEquals(0, db.getNewAndUpdatedLists(1).size());

		// A sync at revision 0 sends both; meanwhile a list is renamed and a product created, and
		// a list comes from the server.
		db.startSyncMode();
		changed.setName("Renamed");
		db.addCustomProduct(new CustomProduct(db, -1L, 10, 6, 6, "Dragon fruit", ""));
		db.addUserList(new UserList(db, -1L, "Loaded", false, "abc", 0, 0, false, 0), true);
		Utils.increaseRevision(app);
		db.stopSyncMode(true);
		// Only the rename made during the sync is left for revision 1; Sent is not, and neither is
		// Loaded, which was added from the server.
		assertEquals("[Renamed]", db.getNewAndUpdatedLists(1).toString());
		assertEquals(1, db.getNewAndUpdatedCustomProducts(1).size());
	}

	/**
	 * The same button logs in or out, depending on whether a user is already logged in.
	 */
	private void logInOrOut(MainActivity main, boolean in) throws Exception {
		main.findViewById(R.id.mainLoginButton).performClick();
		LoginActivity login = opened(main, LoginActivity.class);
		if (in) {
			((EditText) login.findViewById(R.id.LoginLoginEditView)).setText(name);
			((EditText) login.findViewById(R.id.LoginPassEditView)).setText("secret");
		}
		login.findViewById(R.id.LoginButton).performClick();
		// After a logout the login screen stays open, so a back press closes it.
		if (!in) login.onBackPressed();
		waitUntil(login::isFinishing);
		closed(main, login);
	}

	private static long updatedAt(JSONObject object) throws Exception {
		// Converts the server's ISO-8601 updatedAt string to epoch milliseconds, the unit
		// PreferencesHelper stores.
		return Instant.parse(object.getString("updatedAt")).toEpochMilli();
	}

	/** One run of SyncService's timer step; waits until the sync it starts has ended. */
	private void sync() throws Exception {
		// Each finished sync raises the revision, so a revision above the one read here means the
		// started sync has ended.
		int revision = Utils.getCurrentSyncRevision(app);
		ServiceController<SyncService> service = Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
		try {
			waitUntil(() -> Utils.getCurrentSyncRevision(app) > revision);
		} finally {
			// The service is destroyed even if waitUntil fails, so no timer carries over into
			// later steps.
			service.destroy();
		}
		idle(1000);
	}

	/** The objects of this class that the current user owns on the server. */
	private static JSONArray all(String className) throws Exception {
		// Limits the query to objects whose UserID is the current user, and ordering by createdAt
		// makes index 0 the oldest object.
		String where = URLEncoder.encode("{\"UserID\":\"" + ParseUser.getCurrentUser().getObjectId() + "\"}", "UTF-8");
		return new JSONObject(server("GET", "classes/" + className + "?order=createdAt&where=" + where, null)).getJSONArray("results");
	}

	private static JSONObject one(String className) throws Exception {
		JSONArray objects = all(className);
		assertEquals(1, objects.length());
		return objects.getJSONObject(0);
	}
}
