/*
 * Mutable holder for a name and password. isEmpty rejects a missing field, and checkFields
 * validates both through SyncUtils, reporting the first field that fails.
 */
package com.velrerel.shopping.list.sync;

import android.text.TextUtils;

public class LogInInfo {
	private String mName;
	private String mPassword;

	/**
	 * Leaves both fields null, which isEmpty treats as empty.
	 */
	public LogInInfo() {
	}

	public LogInInfo(String name, String password) {
		mName = name;
		mPassword = password;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	public boolean isEmpty() {
		// TextUtils.isEmpty is true for both null and "", so one missing field makes the whole
		// info empty.
		return TextUtils.isEmpty(mName) || TextUtils.isEmpty(mPassword);
	}

	/**
	 * The name is checked first, so a bad name and a bad password report LoginNotValid.
	 */
	public LoginFieldsResultType checkFields() {
		if (!SyncUtils.checkAlphaNumeric(mName)) {
			return LoginFieldsResultType.LoginNotValid;
		}
		if (!SyncUtils.checkPassword(mPassword)) {
			return LoginFieldsResultType.PasswordNotValid;
		}
		// Only Ok, LoginNotValid or PasswordNotValid come back from here; EmailNotValid never
		// does.
		return LoginFieldsResultType.Ok;
	}
}
