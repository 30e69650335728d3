/*
 * One popup menu entry: the action to run and the name shown.
 */
package com.velrerel.shopping.list;

class PopupListMenuItem {
	public PopupListMenuItemAction Action;
	public String Name;

	/**
	 * ArrayAdapter shows an item's toString, so the row reads the menu name.
	 */
	@Override
	public String toString() {
		return Name;
	}
}
