/*
 * Gives an animator the list view, the last touch point and a go-out end hook.
 */
package com.velrerel.shopping.list;

import android.graphics.PointF;
import android.widget.ListView;

interface IShoppingListAnimatorProvider {
	ListView getListView();
	PointF getLastTouchPos();
	void onEndGoOutAnimation();
}
