/*
 * Outcome of a field check: ok, or which field failed.
 */
package com.velrerel.shopping.list.sync;

enum LoginFieldsResultType {
	Ok,
	LoginNotValid,
	PasswordNotValid,
	EmailNotValid
}
