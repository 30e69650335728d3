/*
 * Extends the log-in credentials with an email address for sign-up. Both isEmpty and checkFields
 * add the email as a further condition after the parent's own checks.
 */
package com.velrerel.shopping.list.sync;

import android.text.TextUtils;

public class RegistrationInfo extends LogInInfo {
    private String mEmail;

    public  String getEmail(){
        return mEmail;
    }

    public void setEmail(String email){
        mEmail = email;
    }

    @Override
    public boolean isEmpty(){
        // Empty when the parent's name or password check fails or when the email is null or "".
        return super.isEmpty() || TextUtils.isEmpty(mEmail);
    }

    public RegistrationInfo(){
        super();
    }

    public RegistrationInfo(String name, String password, String email){
        super(name, password);
        mEmail = email;
    }

    @Override
    public LoginFieldsResultType checkFields(){
        // The parent's field errors take priority; the email is checked only after those pass, so
        // one bad login and one bad email report the login problem.
        LoginFieldsResultType res = super.checkFields();

        if (res == LoginFieldsResultType.Ok){
            if (!SyncUtils.isEmailValid(getEmail())){
                res = LoginFieldsResultType.EmailNotValid;
            }else{
                res = LoginFieldsResultType.Ok;
            }
        }

        return res;
    }
}
