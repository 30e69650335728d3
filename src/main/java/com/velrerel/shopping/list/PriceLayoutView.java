/*
 * Draws a dashed horizontal line along the top edge of a RelativeLayout, on top of its children
 * because it is drawn after them. The path is rebuilt on each size change to span the width inside
 * the horizontal padding. The paint stays transparent, drawing nothing visible, until updateSkin
 * gives it a colour.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PriceLayoutView extends RelativeLayout{

	private Paint mPaint;
	private Path mLine;

	
	public PriceLayoutView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public PriceLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public PriceLayoutView(Context context) {
		super(context);
		init();
	}
	
	private void init()
	{
		mPaint = new Paint();
		// Draws dashes 3 pixels long separated by 2-pixel gaps, starting at phase 0.
		mPaint.setPathEffect(new DashPathEffect(new float[]{3, 2}, 0));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2);

		mLine = new Path();
		mPaint.setColor(Color.TRANSPARENT);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		mLine.reset();
		mLine.moveTo(getPaddingLeft(), 0);
		mLine.lineTo(w - getPaddingRight(), 0);
	}
	
	public void updateSkin(Skin skin){
		mPaint.setColor(skin.getAddNewItemTextColor());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		
		canvas.drawPath(mLine, mPaint);
	}
	
	
}
