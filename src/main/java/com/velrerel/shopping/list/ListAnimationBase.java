/*
 * Base for list animations that move the RelativeLayout holding the provider's ListView by
 * changing its top margin. The ListView's parent must be a RelativeLayout whose layout params are
 * RelativeLayout.LayoutParams, or the casts throw. fromPos is the provider's last touch point at
 * construction, and saveInicialPos records the current margins for a subclass to return to.
 */
package com.velrerel.shopping.list;

import android.graphics.PointF;
import android.widget.RelativeLayout;

abstract class ListAnimationBase
{
	protected IShoppingListAnimatorProvider provider;
	static final int AlphaDuration = 200;
	static final int TranslateDuration = 200;

	protected RelativeLayout targetLayout;
	protected PointF inicialPos = new PointF();
	protected PointF fromPos;

	protected ListAnimationBase(IShoppingListAnimatorProvider provider)
	{
		this.targetLayout = (RelativeLayout)provider.getListView().getParent();
		this.fromPos = provider.getLastTouchPos();
		this.provider = provider;
	}

	public abstract void start();

	/**
	 * Sets the top margin to pos.y truncated and the left, right and bottom margins to 0; pos.x is
	 * ignored.
	 */
	protected void setLayoutPos(PointF pos)
	{
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) targetLayout.getLayoutParams();
		params.setMargins(0,(int)pos.y,0,0);
		targetLayout.setLayoutParams(params);
	}

	protected void saveInicialPos()
	{
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) targetLayout.getLayoutParams();
		inicialPos.set(params.leftMargin, params.topMargin);
	}
}
