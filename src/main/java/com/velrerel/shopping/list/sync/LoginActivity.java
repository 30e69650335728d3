/*
 * Screen for logging in to and out of the sync account. It shows either the credential fields with
 * registration links or a logged-in message, depending on PreferencesHelper.isLogined, and
 * refreshes this in onStart and after each button press. Login goes through
 * SynchronizationManager, and its answer arrives in onLogInAnswer because the activity is
 * registered as a synchronization listener between onCreate and onDestroy. A successful login
 * closes the screen; a failure shows an error dialog.
 */
package com.velrerel.shopping.list.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrerel.shopping.list.DataBase.Element;
import com.velrerel.shopping.list.DataBase.UserList;
import com.velrerel.shopping.list.DrawHelper;
import com.velrerel.shopping.list.PreferencesHelper;
import com.velrerel.shopping.list.Skin;
import com.velrerel.shopping.list.Utils;
import com.velrerel.shopping.list.pro.R;
import com.parse.ParseException;

import java.util.List;

public class LoginActivity extends Activity implements ISynchronizationListener
{
	/**
	 * Shown while a login request is pending; hidden on the answer, on logout, or when the
	 * logged-in view is drawn.
	 */
	private ProgressBar progressBar;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_activity);

		setStyle();

		progressBar = (ProgressBar)findViewById(R.id.LogInProgressBar);

		// Paired with the unregister call in onDestroy.
		Utils.registerSynchronizationListener(this, this);
	}

	private void fillDebugInfo()
	{
		EditText
			text;

		text = (EditText) findViewById(R.id.LoginLoginEditView);
		text.setText("demo_user");

		text = (EditText) findViewById(R.id.LoginPassEditView);
		text.setText("demo_password");
	}

	@Override
	protected void onStart()
	{
		// Refreshing on every start keeps the view correct after returning from registration or
		// password recovery.
		updateLoginFields();
		super.onStart();
	}

	private void updateLoginFields()
	{
		boolean
			isLogined = PreferencesHelper.isLogined(this);

		updateLoginButtonText(isLogined);
		updateLoginField(isLogined);
		updatePasswField(isLogined);
		updateRegisterStrings(isLogined);
	}

	private void updateRegisterStrings(boolean isLogined)
	{
		// The two link texts from setStyle are hidden once the user is logged in.
		int
			visibility = getVisibilityFlag(isLogined);

		TextView
			registrationText = (TextView)findViewById(R.id.textView1);

		registrationText.setVisibility(visibility);

		registrationText = (TextView)findViewById(R.id.textView2);
		registrationText.setVisibility(visibility);
	}

	private int getVisibilityFlag(boolean isLogined)
	{
		// GONE rather than INVISIBLE, so hidden inputs take up no space.
		return isLogined ? View.GONE : View.VISIBLE;
	}

	private void updatePasswField(boolean isLogined)
	{
		EditText
			text = (EditText) findViewById(R.id.LoginPassEditView);

		text.setVisibility(getVisibilityFlag(isLogined));

		Utils.disableFirstSpaceInput(text);
	}

	private void updateLoginField(boolean isLogined)
	{
		EditText
			text = (EditText) findViewById(R.id.LoginLoginEditView);

		Utils.disableFirstSpaceInput(text);

		RelativeLayout
			layout = (RelativeLayout) findViewById(R.id.LoggedInfo);

		// Logged in: shows the stored name in the info block and drops any leftover progress
		// indicator.
		if (isLogined)
		{
			LogInInfo
				info = PreferencesHelper.getLogInInfo(this);
			TextView
				textView = (TextView) layout.findViewById(R.id.LoggedInfoMessage);

			textView.setTextColor(Color.BLACK);
			textView.setText(createLoggedMessage(info.getName()));
			layout.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
		else
		{
			layout.setVisibility(View.GONE);
			// Logged out: focuses the login field; together with SOFT_INPUT_STATE_ALWAYS_VISIBLE,
			// this brings up the keyboard.
			text.setFocusableInTouchMode(true);
			text.requestFocus();
		}

		text.setVisibility(getVisibilityFlag(isLogined));
	}

	private Spannable createLoggedMessage(String name)
	{
		Spannable
			message;

		// TextUtils.isEmpty also covers a null name, which gives an empty message.
		if (TextUtils.isEmpty(name))
			message = new SpannableString("");
		else
		{
			String
				format = getResources().getString(R.string.login_activity_current_login_name);
			String
				loginMessage = String.format(format, name);
			// Bolds the name inside the formatted text. For the format "Logged in as %s" and the
			// name "Ann", start is 13 and end is 16. The offsets are right only when "%s" is the
			// sole placeholder and nothing before it changes length when formatted.
			int
				start = format.indexOf("%s"),
				end = start + name.length();

			message = new SpannableString(loginMessage);
			message.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return message;
	}

	private void updateLoginButtonText(boolean isLogined)
	{
		Button
			text;

		text = (Button) findViewById(R.id.LoginButton);
		// The same button toggles between logout and login, depending on the current state.
		text.setText(isLogined ? R.string.login_activity_logout_button_text : R.string.login_activity_login_button_text);
	}

	@Override
	protected void onDestroy()
	{
		Utils.unRegisterSynchronizationListener(this, this);

		super.onDestroy();
	}

	private void setStyle()
	{
		Skin
			skin = Utils.getSkin(this);
		RelativeLayout
			layout = (RelativeLayout)findViewById(R.id.LoginParentLayout);

		layout.setBackgroundColor(skin.getBackgroundColor());

		layout = (RelativeLayout)findViewById(R.id.LoginHeader);
		layout.setBackgroundColor(Utils.getSkin(this).getHeaderBackgroundColor());

		layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The header acts as a back control: it finishes, then applies the downward
				// transition.
				finish();
				onChangeActivity();
			}
		});
		DrawHelper.setFilteredSelector(layout, skin.getHeaderSelectorColor(), false);

		TextView
			textView = (TextView)layout.findViewById(R.id.LoginHeaderTextView);
		int
			color = Utils.getSkin(this).getHeaderTextColor();

		textView.setTextColor(color);

		ImageView
			imageView = (ImageView)layout.findViewById(R.id.LoginHeaderBackImageView);

		imageView.setColorFilter(color);

		TextView
			text = (TextView) findViewById(R.id.textView1);

		// Lets links inside these texts respond to taps.
		text.setMovementMethod(LinkMovementMethod.getInstance());
		text.setTextColor(getColorStateList(skin));

		text = (TextView) findViewById(R.id.textView2);
		text.setMovementMethod(LinkMovementMethod.getInstance());
		text.setTextColor(getColorStateList(skin));

		Button
			button = (Button)findViewById(R.id.LoginButton);

		button.setBackgroundDrawable(skin.getLoginButtonDrawable(this));
		button.setTextColor(skin.getItemTextColor());

		getWindow().setSoftInputMode (
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
		);
	}

	private ColorStateList getColorStateList(Skin skin)
	{
		int
		colors[] = {Color.BLUE, skin.getAddNewItemTextColor()};

		// The first matching state wins, so the empty catch-all state must stay last; pressed
		// links turn blue, and all others use the skin colour.
		int[][] states = new int[][] {
			new int[] { android.R.attr.state_pressed},
			new int[] {}
		};

		ColorStateList myList = new ColorStateList(states, colors);

		return myList;
	}

	public void onLoginClick(View v)
	{
		// When logged in, the button logs out and clears both fields; otherwise it starts an
		// asynchronous login.
		if (PreferencesHelper.isLogined(this))
		{
			logOut();
			resetPassText();
			setLoginText("");
			progressBar.setVisibility(View.INVISIBLE);
		}
		else
			logIn();

		// Runs in both cases; after logout, the inputs and links reappear.
		updateLoginFields();
	}

	private void resetPassText()
	{
		EditText
			loginET = (EditText) findViewById(R.id.LoginPassEditView);
		loginET.setText("");
	}

	private void setLoginText(String str)
	{
		EditText
			loginET = (EditText) findViewById(R.id.LoginLoginEditView);
		loginET.setText(str);
	}

	private void logOut()
	{
		// Clears the stored login state first, so the updateLoginFields call in onLoginClick
		// already sees the user as logged out.
		PreferencesHelper.logOut(this);

		SynchronizationManager
			syncMgr = SyncUtils.getSynchronizationManager(this);

		syncMgr.logOut();
	}

	private void logIn()
	{
		LogInInfo
			logInInfo = makeLoginInfo();
		LoginFieldsResultType
			result = logInInfo.checkFields();

		// The request is sent and the progress bar shown only when checkFields returns Ok; any
		// other result shows the field error dialog instead.
		if (result == LoginFieldsResultType.Ok)
		{
			processLogin(logInInfo);
			progressBar.setVisibility(View.VISIBLE);
		}
		else
			RegisterUserActivity.showIncorrectFieldsRegistration(this, result);
	}

	private LogInInfo makeLoginInfo()
	{
		LogInInfo
			res = new LogInInfo();
		EditText
			loginET = (EditText)findViewById(R.id.LoginLoginEditView),
			passET = (EditText)findViewById(R.id.LoginPassEditView);

		res.setName(loginET.getText().toString());
		res.setPassword(passET.getText().toString());

		return res;
	}

	private void processLogin(LogInInfo logInInfo)
	{
		SynchronizationManager
			syncMgr = SyncUtils.getSynchronizationManager(this);

		syncMgr.logIn(logInInfo);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 4 matches onRegisterClick. A successful registration also closes this
		// screen.
		if (4 == requestCode && RegisterUserActivity.Registration_OK == resultCode)
			onBackPressed();
	}

	public void onRegisterClick(View v)
	{
		Intent
			intent = new Intent(this, RegisterUserActivity.class);
		startActivityForResult(intent, 4);
		overridePendingTransition(R.anim.moveup, R.anim.moveupper);
	}

	public void onLoginPasswordRecoveryClick(View v)
	{
		Intent
			intent = new Intent(this, PasswordRecoveryActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.moveup, R.anim.moveupper);
	}

	/**
	 * Registration answers are not used on this screen.
	 */
	@Override
	public void onRegisterUserAnswer(boolean result, RegistrationInfo regInfo, ParseException ex)
	{
	}

	@Override
	public void onLogInAnswer(boolean result, LogInInfo logInInfo, ParseException ex)
	{
		// The progress bar is hidden for both outcomes before the result is handled.
		progressBar.setVisibility(View.INVISIBLE);

		if (result)
			onSuccessfullyLogIn(logInInfo);
		else
			showLogInFailedMessage(ex);
	}

	private void showLogInFailedMessage(ParseException ex)
	{
		AlertDialog.Builder
			dialogBuilder;
		AlertDialog
			alert;

		dialogBuilder = new AlertDialog.Builder(LoginActivity.this);
		dialogBuilder.setMessage(SyncUtils.getErrorMessage(this, ex));

		// Not cancelable, so the user must tap OK; the empty listener relies on the button's
		// default dismissal.
		dialogBuilder.setCancelable(false);

		dialogBuilder.setPositiveButton(R.string.register_user_activity_dialog_OK,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
					}
				}
		);

		alert = dialogBuilder.create();
		alert.show();
	}

	private void onSuccessfullyLogIn(LogInInfo logInInfo)
	{
		// Going through onBackPressed also plays the closing transition.
		onBackPressed();
	}

	/**
	 * Sync results, server ID updates and logout events need no handling here.
	 */
	@Override
	public void onSyncCompleted(List<UserList> updatedLists, List<Element> updatedElements)
	{
	}

	@Override
	public void onUpdateServerID(SyncUpdateType type, List<UpdateSyncData> IdArray)
	{
	}

	@Override
	public void onLogOut()
	{
	}

	void onChangeActivity()
	{
		// Downward exit animation used after finish and after back presses.
		overridePendingTransition(R.anim.movedown2, R.anim.movedown);
	}

	@Override
	public void onBackPressed()
	{
		// Overrides the transition after the activity is finished, so the screen slides down
		// instead of using the default animation.
		super.onBackPressed();
		onChangeActivity();
	}
}
