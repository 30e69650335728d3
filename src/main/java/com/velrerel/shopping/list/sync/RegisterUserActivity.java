/*
 * Runs user sign-up: it collects login, password and email from three fields, validates them, and
 * sends a RegistrationInfo to the SynchronizationManager. The answer arrives through the
 * ISynchronizationListener registered in onCreate and removed in onDestroy; onRegisterUserAnswer
 * is the only callback it acts on. On success an OK dialog saves the credentials, sets the
 * Registration_OK result and closes the screen. The activity's result is Registration_Failed from
 * creation onward, so any other way out reports failure to the caller. Its static incorrect-fields
 * dialog is also used by the password recovery screen.
 */
package com.velrerel.shopping.list.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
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

public class RegisterUserActivity extends Activity implements ISynchronizationListener{
    /**
     * Result codes returned to the activity that started this screen.
     */
    public static final int Registration_OK = 1;
    public static final int Registration_Failed = 2;
    private ProgressBar progressBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_user_activity);

        progressBar = (ProgressBar) findViewById(R.id.RegistrationProgressBar);

        setStyle();

        // Registering here and unregistering in onDestroy ties the sync callbacks to this
        // activity's lifetime, so answers stop arriving once it is destroyed.
        Utils.registerSynchronizationListener(this, this);

        customizeInputs();
    }

    private void customizeInputs(){
        EditText loginET = (EditText)findViewById(R.id.RegLoginEditView);
        EditText passET = (EditText)findViewById(R.id.RegPassEditView);
        EditText emailET = (EditText)findViewById(R.id.RegEmailEditView);

        // All three credential fields reject a leading space at input.
        Utils.disableFirstSpaceInput(loginET);
        Utils.disableFirstSpaceInput(passET);
        Utils.disableFirstSpaceInput(emailET);
    }

    @Override
    protected void onDestroy(){
        Utils.unRegisterSynchronizationListener(this, this);
        super.onDestroy();
    }

    private void setStyle() {
        Skin skin = Utils.getSkin(this);

        RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.RegisterParentLayout);
        parentLayout.setBackgroundColor(skin.getBackgroundColor());

        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.RegisterHeader);
        headerLayout.setBackgroundColor(Utils.getSkin(this).getHeaderBackgroundColor());
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header doubles as a back button; finish must come before onChangeActivity
                // for the transition to apply.
                finish();
                onChangeActivity();
            }
        });
        DrawHelper.setFilteredSelector(headerLayout, skin.getHeaderSelectorColor(), false);


        TextView headerTextView = (TextView) headerLayout.findViewById(R.id.RegisterHeaderTextView);
        int color = Utils.getSkin(this).getHeaderTextColor();
        headerTextView.setTextColor(color);

        ImageView headerImage = (ImageView)headerLayout.findViewById(R.id.RegisterHeaderBackImageView);
        headerImage.setColorFilter(color);

        Button syncButton = (Button) findViewById(R.id.RegisterButton);
        syncButton.setBackgroundDrawable(skin.getLoginButtonDrawable(this));
        syncButton.setTextColor(skin.getItemTextColor());

        // Failure is the default result; only login replaces it with Registration_OK, so Back, the
        // header or a failed sign-up all report Registration_Failed.
        setResult(Registration_Failed);

        // Keeps the soft keyboard open whenever the window is focused, so the fields can be typed
        // into at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void onRegisterClick(View view){
        RegistrationInfo regInfo = makeRegInfo();
        // Validation runs on the client first; any result other than Ok shows a message and sends
        // nothing to the server.
        LoginFieldsResultType result = regInfo.checkFields();
        if (result == LoginFieldsResultType.Ok){
            processRegistration(regInfo);
            // The bar is hidden again in onRegisterUserAnswer whatever the outcome.
            progressBar.setVisibility(View.VISIBLE);
        }else{
            showIncorrectFieldsRegistration(this, result);
        }
    }

    /**
     * Static and given a Context so that other screens can show the same field-error dialog; its
     * OK button only closes it.
     */
    public static void showIncorrectFieldsRegistration(Context context, LoginFieldsResultType result){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setMessage(createIncorrectTextMessage(context, result));
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(R.string.register_user_activity_dialog_OK,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Do nothing
                    }
                });

        AlertDialog alert = dialogBuilder.create();
        alert.show();

    }

    private static CharSequence createIncorrectTextMessage(Context context, LoginFieldsResultType result){
        String res;
        Resources resources = context.getResources();

        // The three field-specific results get their own text; any other value, including Ok,
        // falls to the generic incorrect-fields message.
        switch (result){
            case LoginNotValid:
                res = resources.getString(R.string.register_user_activity_login_not_valid_message); break;
            case PasswordNotValid:
                res = resources.getString(R.string.register_user_activity_password_not_valid_message); break;
            case EmailNotValid:
                res = resources.getString(R.string.register_user_activity_email_not_valid_message); break;
            default:
                res = resources.getString(R.string.register_user_activity_incorrect_fields_message); break;
        }

        return res;
    }

    /**
     * Reads the current field text each time it is called, so each click validates what is typed
     * at that moment.
     */
    private RegistrationInfo makeRegInfo(){
        RegistrationInfo regInfo = new RegistrationInfo();

        EditText loginET = (EditText)findViewById(R.id.RegLoginEditView);
        EditText passET = (EditText)findViewById(R.id.RegPassEditView);
        EditText emailET = (EditText)findViewById(R.id.RegEmailEditView);

        regInfo.setName(loginET.getText().toString());
        regInfo.setPassword(passET.getText().toString());
        regInfo.setEmail(emailET.getText().toString());

        return regInfo;
    }

    private void processRegistration(RegistrationInfo regInfo){
        SynchronizationManager syncMgr = SyncUtils.getSynchronizationManager(this);
        syncMgr.signUp( regInfo);
    }

    @Override
    public synchronized void onRegisterUserAnswer(boolean result, RegistrationInfo regInfo, ParseException ex) {
        progressBar.setVisibility(View.INVISIBLE);
        if (result){
             onSuccessfullyRegistration(regInfo);
        }else{
            showRegistrationFailedMessage(ex);
        }

    }

    @Override
    public void onLogInAnswer(boolean result, LogInInfo logInInfo, ParseException ex) {

    }

    @Override
    public void onLogOut(){}

    @Override
    public void onSyncCompleted( List<UserList> updatedLists, List<Element> updatedElements) {
    }

    @Override
    public void onUpdateServerID(SyncUpdateType type, List<UpdateSyncData> IdArray) {

    }

    /**
     * The success dialog cannot be cancelled, so the user must press OK; only that press saves the
     * credentials and closes the screen.
     */
    private void onSuccessfullyRegistration(final RegistrationInfo regInfo){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(R.string.register_user_activity_successfully_registration);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(R.string.register_user_activity_dialog_OK,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        login(regInfo);
                    }
                });

        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }

    /**
     * A RegistrationInfo is also a LogInInfo, so the new account's name and password are stored as
     * log-in data. setResult must run before exit, because the result is read when the activity
     * finishes.
     */
    private void login(LogInInfo logInInfo){
        PreferencesHelper.saveLogInInfo(RegisterUserActivity.this, logInInfo);
        setResult(Registration_OK);
        exit();
    }

    private void exit(){
        onBackPressed();
    }

    private void showRegistrationFailedMessage(ParseException ex){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // The server's exception is turned into user-facing text by SyncUtils.getErrorMessage.
        dialogBuilder.setMessage(SyncUtils.getErrorMessage(this, ex));
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(R.string.register_user_activity_dialog_OK,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Do nothing
                    }
                });

        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }

    private void onChangeActivity() {
        overridePendingTransition(R.anim.movedown2, R.anim.movedown);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        onChangeActivity();
    }

}
