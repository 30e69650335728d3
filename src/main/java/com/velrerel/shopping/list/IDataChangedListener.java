/*
 * Callback with no arguments, invoked when the data changes.
 */
package com.velrerel.shopping.list;

interface IDataChangedListener {
	void onDataChanged();
}
