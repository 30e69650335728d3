/*
 * Covers registration, login, logout and password recovery against a running Parse server. The
 * helpers click a view, take the intent it started, and open that activity in Robolectric, so each
 * screen is reached the way a user would reach it. Replies from Parse arrive as dialogs on the
 * main looper, so waitForDialog polls for a message instead of asserting at once. Checks on the
 * server go through Screens.server, and sent mail is read from the file the stub server writes.
 */
package com.velrerel.shopping.list.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.velrerel.shopping.list.Screens.createUser;
import static com.velrerel.shopping.list.Screens.server;
import static com.velrerel.shopping.list.Screens.text;
import static com.velrerel.shopping.list.Screens.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.velrerel.shopping.list.MainActivity;
import com.velrerel.shopping.list.PreferencesHelper;
import com.velrerel.shopping.list.Utils;
import com.velrerel.shopping.list.DataBase.DBAdapter;
import com.velrerel.shopping.list.DataBase.UserList;
import com.velrerel.shopping.list.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Log in and out, registration and password recovery against the Parse server of stubs/parse-server (it must be running); the automatic login is in SyncTest. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The time suffix gives each test run a user name the server has not seen before.
	 */
	private final String name = "user_" + System.currentTimeMillis();

	@Test
	public void registerFromTheLoginScreen() throws Exception {
		LoginActivity login = openLoginScreen();
		// textView1 on the login screen starts registration.
		RegisterUserActivity register = open(RegisterUserActivity.class, clickAndGetStarted(login, R.id.textView1));
		type(register, R.id.RegLoginEditView, name, R.id.RegPassEditView, "secret", R.id.RegEmailEditView, name + "@example.com");
		register.findViewById(R.id.RegisterButton).performClick();
		waitForDialog(R.string.register_user_activity_successfully_registration).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the OK button's handler so the register screen can finish.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(register.isFinishing());
		assertTrue(PreferencesHelper.isLogined(app));
		// Looks the new user up by username on the server and checks the stored e-mail address.
		assertTrue(server("GET", "users?where=" + URLEncoder.encode("{\"username\":\"" + name + "\"}", "UTF-8"), null).contains("\"email\":\"" + name + "@example.com\""));
		// Hands the register screen's result back to the login screen, which then closes as well.
		shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, shadowOf(register).getResultCode(), null);
		assertTrue(login.isFinishing());

		register = open(RegisterUserActivity.class, new Intent(app, RegisterUserActivity.class));
		// Same name with a different e-mail address, so the server rejects the name as taken.
		type(register, R.id.RegLoginEditView, name, R.id.RegPassEditView, "secret", R.id.RegEmailEditView, "other_" + name + "@example.com");
		register.findViewById(R.id.RegisterButton).performClick();
		waitForDialog(R.string.register_user_activity_error_username_taken);
	}

	@Test
	public void logInAndOut() throws Exception {
		createUser(name);
		DBAdapter db = Utils.getDBAdapter(app);
		// A local list made before login, so the logout below can be seen to clear it.
		db.addUserList(new UserList(db, 0, "Groceries", false, null, 0, 0, false, 0));
		LoginActivity login = openLoginScreen();
		type(login, R.id.LoginLoginEditView, name, R.id.LoginPassEditView, "wrong");
		login.findViewById(R.id.LoginButton).performClick();
		// A wrong password produces the user-not-found message.
		waitForDialog(R.string.register_user_activity_user_not_found);

		type(login, R.id.LoginLoginEditView, name, R.id.LoginPassEditView, "secret");
		login.findViewById(R.id.LoginButton).performClick();
		waitUntil(login::isFinishing);
		assertEquals(name, PreferencesHelper.getLogInInfo(app).getName());
		assertEquals("secret", PreferencesHelper.getLogInInfo(app).getPassword());
		assertEquals(name, ParseUser.getCurrentUser().getUsername());

		login = openLoginScreen();
		assertEquals("Logged in as " + name, text(login, R.id.LoggedInfoMessage));
		assertEquals("Log out", text(login, R.id.LoginButton));
		assertEquals(View.GONE, login.findViewById(R.id.LoginLoginEditView).getVisibility());
		// When a user is logged in, the same button logs out and the fields are hidden.
		login.findViewById(R.id.LoginButton).performClick();
		assertFalse(PreferencesHelper.isLogined(app));
		assertNull(ParseUser.getCurrentUser());
		// Logging out removes local lists, so the one added earlier is gone.
		assertEquals(0, Utils.getDBAdapter(app).getLists().size());
		assertEquals("Log in", text(login, R.id.LoginButton));
	}

	@Test
	public void passwordRecoverySendsTheResetMail() throws Exception {
		createUser(name);
		LoginActivity login = openLoginScreen();
		PasswordRecoveryActivity recovery = open(PasswordRecoveryActivity.class, clickAndGetStarted(login, R.id.textView2));
		// "nomail" fails local e-mail validation before any request is sent.
		type(recovery, R.id.PasswordRecoveryEmailEditView, "nomail");
		recovery.findViewById(R.id.PasswordRecoveryButton).performClick();
		waitForDialog(R.string.register_user_activity_email_not_valid_message);

		type(recovery, R.id.PasswordRecoveryEmailEditView, name + "@example.com");
		recovery.findViewById(R.id.PasswordRecoveryButton).performClick();
		waitForDialog(R.string.password_recovery_activity_successfully);
		// Delivery is confirmed only once the stub server has written a mail addressed to the
		// user.
		waitUntil(() -> mails().contains("\"to\":\"" + name + "@example.com\""));
	}

	@Test
	public void invalidFieldsShowTheirMessageBeforeAnyRequest() throws Exception {
		// Each row holds a name, a password, an e-mail address and the expected message. The first
		// row has both a bad name and a bad password and expects the name message, which shows
		// that the name is checked first.
		String[][] cases = {
				{"bad name", "bad pass", "a@example.com", "The user name may contain only Latin letters, digits and underscores."},
				{name, "abc", "a@example.com", "The password must be 4 to 20 characters long, without spaces."},
				{name, "secret", "a@example", "Please enter a valid e-mail address."},
		};
		RegisterUserActivity register = open(RegisterUserActivity.class, new Intent(app, RegisterUserActivity.class));
		for (String[] c : cases) {
			type(register, R.id.RegLoginEditView, c[0], R.id.RegPassEditView, c[1], R.id.RegEmailEditView, c[2]);
			register.findViewById(R.id.RegisterButton).performClick();
			assertEquals(c[0] + "/" + c[1] + "/" + c[2], c[3], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// A hidden progress bar shows that no request was started.
			assertTrue(register.findViewById(R.id.RegistrationProgressBar).getVisibility() != View.VISIBLE);
		}
		LoginActivity login = openLoginScreen();
		// A password containing a space is rejected on the login screen too.
		type(login, R.id.LoginLoginEditView, name, R.id.LoginPassEditView, "a b");
		login.findViewById(R.id.LoginButton).performClick();
		assertEquals("The password must be 4 to 20 characters long, without spaces.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(login.findViewById(R.id.LogInProgressBar).getVisibility() != View.VISIBLE);
	}

	@Test
	public void serverErrorsShowTheirMessages() {
		assertEquals("This e-mail address is already in use.", SyncUtils.getErrorMessage(app, new ParseException(ParseException.EMAIL_TAKEN, "")));
		assertEquals("No account uses this e-mail address.", SyncUtils.getErrorMessage(app, new ParseException(ParseException.EMAIL_NOT_FOUND, "")));
		assertEquals("Could not reach the server. Please check your Internet connection.", SyncUtils.getErrorMessage(app, new ParseException(ParseException.CONNECTION_FAILED, "")));
		// For a limit error, the exception's own text is shown as it stands.
		assertEquals("Too many requests", SyncUtils.getErrorMessage(app, new ParseException(ParseException.REQUEST_LIMIT_EXCEEDED, "Too many requests")));
		// A null exception gets the generic failure message.
		assertEquals("The request failed. Please try again later.", SyncUtils.getErrorMessage(app, null));
	}

	private LoginActivity openLoginScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		return open(LoginActivity.class, clickAndGetStarted(main, R.id.mainLoginButton));
	}

	private static Intent clickAndGetStarted(Activity activity, int viewId) {
		activity.findViewById(viewId).performClick();
		// Peeking leaves the intent recorded, so it can still be taken later by
		// getNextStartedActivityForResult.
		return shadowOf(activity).peekNextStartedActivity();
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// Fails early if the click started a different screen than expected.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().visible().get();
	}

	/**
	 * Takes alternating view ids and texts, so the argument count must be even.
	 */
	private static void type(Activity activity, Object... idsAndTexts) {
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			((EditText) activity.findViewById((Integer) idsAndTexts[i])).setText((String) idsAndTexts[i + 1]);
		}
	}

	/** Waits (20 s at most) for the dialog with this message, which Parse's callbacks open on the main looper. */
	private AlertDialog waitForDialog(int messageId) throws InterruptedException {
		String message = app.getString(messageId);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String mails() {
		try {
			return new String(Files.readAllBytes(Paths.get("stubs/parse-server/mails.jsonl")), StandardCharsets.UTF_8);
		} catch (java.io.IOException e) {
			// Until the stub server has written the file, an empty string lets waitUntil keep
			// polling.
			return "";
		}
	}
}
