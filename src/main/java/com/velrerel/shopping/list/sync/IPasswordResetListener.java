/*
 * Result of a password reset: success, or the Parse error it failed with.
 */
package com.velrerel.shopping.list.sync;

import com.parse.ParseException;

interface IPasswordResetListener {
	void onSuccessfulReset();
	void onResetError(ParseException ex);
}
