/*
 * Callbacks from an ItemView: a swipe finishing either way, edit start and stop, and a click
 * returning whether it was handled.
 */
package com.velrerel.shopping.list;

interface IItemViewListener {
	void onSwipeLeftComplete(ItemView view);
	void onSwipeRightComplete(ItemView view);
	void onStartEdit(ItemView view);
	void onStopEdit(ItemView view);
	boolean onTouchClick(ItemView view);
}
