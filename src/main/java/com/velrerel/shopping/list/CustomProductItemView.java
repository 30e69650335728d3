/*
 * Row view for a custom product in the editor. Only a left swipe is allowed, and the popup menu
 * holds a single Rename entry. The starting background is the row item's own color, or gray when
 * no item is attached. Drawing puts the row's background and text on dragCanvas and then draws
 * dragBitmap shifted horizontally by position.x.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.velrerel.shopping.list.pro.R;

import java.util.ArrayList;

public class CustomProductItemView extends RootItemView
{
	public CustomProductItemView(Context context) {
		super(context);		
	}
	
	public CustomProductItemView(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}
	
	public CustomProductItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected boolean allowSwipeRight(float _dX){
		 return false;  
	}

	@Override
	protected boolean allowSwipeLeft(float _dX){
		 return true;  
	}		

	@Override
	protected int getInicialBackgroundColor() 
	{
		ListItemBase item = getItem();
		if (item != null)
			return item.getData().getBgColor();
		else
			return Color.GRAY;
		 
	}

	@Override
	protected void onDrawCore(Canvas canvas, Paint itemPaint) {
		// Order matters: the skin background goes first, then the check or delete icon for the
		// current action state, then dragBitmap last at x = position.x, over the icons.
		canvas.drawColor(getSkin().getBackgroundColor());
		drawBackground(dragCanvas);
		drawText(dragCanvas);
		itemPaint.setColor(getSkin().getItemTextColor());
		if (actionState == ActionState.ReadyToComplete)
			drawCheckIcon(canvas,itemPaint);
		if (actionState == ActionState.ReadyToDelete)
			drawDeleteIcon(canvas, itemPaint);
		
		canvas.drawBitmap(dragBitmap, position.x, 0, itemPaint); 		
	}
	
	@Override
	protected ArrayList<PopupListMenuItem> createPopupItems() 
	{
		ArrayList<PopupListMenuItem> itemsModel = new ArrayList<PopupListMenuItem>();
    	
    	PopupListMenuItem model;
    	
    	model = new PopupListMenuItem();
    	model.Action = PopupListMenuItemAction.Rename;
    	model.Name = getResources().getString(R.string.list_popup_menu_rename);    	
    	itemsModel.add(model);
		return itemsModel;
	}
}
