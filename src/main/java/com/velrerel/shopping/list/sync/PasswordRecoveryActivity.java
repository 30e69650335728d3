/*
 * Shows a screen where the user enters an email address and asks the sync manager to send a
 * password reset for it. A valid address shows the progress bar and goes to the
 * SynchronizationManager with this activity as the IPasswordResetListener. The result comes back
 * through onSuccessfulReset or onResetError, which hide the bar and show a dialog. Leaving the
 * screen, by the header or by Back, always plays the same slide-down animation.
 */
package com.velrerel.shopping.list.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrerel.shopping.list.DrawHelper;
import com.velrerel.shopping.list.Skin;
import com.velrerel.shopping.list.Utils;
import com.velrerel.shopping.list.pro.R;
import com.parse.ParseException;

public class PasswordRecoveryActivity extends Activity implements IPasswordResetListener {
    /**
     * Shown while a reset request is pending and hidden again by either listener callback, so it
     * must be looked up in onCreate before any request can start.
     */
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_recovery_activity);
        setStyle();

        progressBar = (ProgressBar) findViewById(R.id.PasswordRecoveryProgressBar);

        EditText emailET = (EditText)findViewById(R.id.PasswordRecoveryEmailEditView);
        // Leading spaces are blocked at input, so an address typed into this field cannot start
        // with whitespace.
        Utils.disableFirstSpaceInput(emailET);


    }

    private void setStyle() {
        Skin skin = Utils.getSkin(this);

        RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.PasswordRecoveryParentLayout);
        parentLayout.setBackgroundColor(skin.getBackgroundColor());

        RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.PasswordRecoveryHeader);
        headerLayout.setBackgroundColor(Utils.getSkin(this).getHeaderBackgroundColor());
        // The whole header works as a back button: it closes the screen and plays the closing
        // animation.
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // overridePendingTransition only takes effect when it is called right after
                // finish, so these two calls must stay in this order.
                onChangeActivity();
            }
        });
        DrawHelper.setFilteredSelector(headerLayout, skin.getHeaderSelectorColor(), false);

        TextView headerTextView = (TextView) headerLayout.findViewById(R.id.PasswordRecoveryHeaderTextView);
        int color = Utils.getSkin(this).getHeaderTextColor();
        headerTextView.setTextColor(color);

        ImageView headerImage = (ImageView)headerLayout.findViewById(R.id.PasswordRecoveryHeaderBackImageView);
        headerImage.setColorFilter(color);

        Button recoveryButton = (Button) findViewById(R.id.PasswordRecoveryButton);
        recoveryButton.setBackgroundDrawable(skin.getLoginButtonDrawable(this));
        recoveryButton.setTextColor(skin.getItemTextColor());

        // Asks for the soft keyboard to be shown whenever this window gets focus, so the email
        // field can be typed into at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Shared by the header click and onBackPressed so that every way of leaving uses the same pair
     * of slide-down animations.
     */
    private void onChangeActivity() {
        overridePendingTransition(R.anim.movedown2, R.anim.movedown);
    }

    private void recoveryPassword(String email) {
        // An invalid address reuses the registration screen's static error dialog with the
        // EmailNotValid message, so only a valid address reaches processRecovery.
        if (!SyncUtils.isEmailValid(email)){
            RegisterUserActivity.showIncorrectFieldsRegistration(this, LoginFieldsResultType.EmailNotValid);
        }else{
            processRecovery(email);
        }
    }

    private void showRecoveryErrorDialog(String message){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(message);
        // Not cancelable, so only the OK button can dismiss the dialog; the server's message stays
        // up until it is acknowledged.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(R.string.register_user_activity_dialog_OK,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }

    private void showRecoveryDoneDialog(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(R.string.password_recovery_activity_successfully);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(R.string.register_user_activity_dialog_OK,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // After a successful reset, OK leaves the screen through onBackPressed,
                        // which also plays the closing animation.
                        onBackPressed();
                   }
                });

        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }

    private void showInvalidEmailDialog(){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(R.string.register_user_activity_email_not_valid_message);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(R.string.register_user_activity_dialog_OK,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }


    private void processRecovery(String email){
        // The bar stays visible until the sync manager answers through onSuccessfulReset or
        // onResetError.
        progressBar.setVisibility(View.VISIBLE);
        SynchronizationManager syncMgr = SyncUtils.getSynchronizationManager(this);
        // Passing this activity as the listener is what routes the server's answer back to the two
        // callbacks below.
        syncMgr.processPasswordRecovery(email, this);
    }

    private void reportSuccessfulReset(){
        progressBar.setVisibility(View.INVISIBLE);
        showRecoveryDoneDialog();
    }

    private void reportResetError(String message){
        progressBar.setVisibility(View.INVISIBLE);
        showRecoveryErrorDialog(message);
    }

    /**
     * Reads the field at click time; an address that fails SyncUtils.isEmailValid only brings up
     * the invalid-email dialog and sends no request.
     */
    public void onPasswordRecoveryClick(View v){
        EditText emailET = (EditText)findViewById(R.id.PasswordRecoveryEmailEditView);
        String email = emailET.getText().toString();

        if (!SyncUtils.isEmailValid(email)){
            showInvalidEmailDialog();
        }else{
            progressBar.setVisibility(View.VISIBLE);
            recoveryPassword(email);
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        onChangeActivity();
    }

    @Override
    public void onSuccessfulReset(){
        reportSuccessfulReset();
    }

    @Override
    public void onResetError(ParseException ex){
        // The ParseException is turned into readable text by SyncUtils.getErrorMessage before it
        // reaches the error dialog.
        reportResetError(SyncUtils.getErrorMessage(this, ex));
    }
}
