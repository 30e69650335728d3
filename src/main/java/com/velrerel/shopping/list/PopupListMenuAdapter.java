/*
 * Plain ArrayAdapter over the menu items; it adds no behaviour of its own.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Rows of a list's popup menu; each row is the layout's TextView showing the item's name.
 */
class PopupListMenuAdapter extends ArrayAdapter<PopupListMenuItem> {

	public PopupListMenuAdapter(Context context, int layoutRes, ArrayList<PopupListMenuItem> items) {
		// With no field ID given, ArrayAdapter needs the layout's root to be a TextView, or
		// getView throws.
		super(context, layoutRes, items);
	}
}
