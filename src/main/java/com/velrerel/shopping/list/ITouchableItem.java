/*
 * Gestures an item reacts to; double tap and click return a boolean.
 */
package com.velrerel.shopping.list;

interface ITouchableItem {
	boolean onDoubleTap();
	void onTouchLongClick();
	boolean onTouchClick();
}
