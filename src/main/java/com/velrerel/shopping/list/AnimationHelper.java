/*
 * Applies a list animation chosen by ListAnimationType to the provider's ListView, or a slide-in
 * to a single new row. Reload animations set a LayoutAnimationController on the list and start it,
 * so rows animate one after another. GO_INSIDE and GO_OUT are handed to InsideListAnimation and
 * GoBackListAnimation objects, and NONE does nothing.
 */
package com.velrerel.shopping.list;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

public class AnimationHelper
{	
	private static void reloadListAnimation(final IShoppingListAnimatorProvider _animationProvider)	{
		
		AnimationSet set = new AnimationSet(true);
		
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
	    animation.setDuration(150);
	    set.addAnimation(animation);
	    
	    // Each row starts one own height below its place and moves up while fading in over 150 ms;
	    // the slide itself takes 25 ms.
	    animation = new TranslateAnimation(
	                     Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
	                     Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f   // from below
	               );
        animation.setDuration(25);
        set.addAnimation(animation);
        
        // A delay of 0.5 staggers each row's start by half the animation's duration.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        
        ListView listView = _animationProvider.getListView();
        listView.setLayoutAnimation(controller);
        listView.startLayoutAnimation();
	}
	
	static void goInsideAnimation(IShoppingListAnimatorProvider _animationProvider){
		final InsideListAnimation animation = new InsideListAnimation(_animationProvider);
		animation.start();		
	}
	
	static void goOutAnimation(IShoppingListAnimatorProvider _animationProvider){
		final GoBackListAnimation animation = new GoBackListAnimation(_animationProvider);
		animation.start();
	}
	
	public static void setListAnimation(IShoppingListAnimatorProvider _animationProvider, final ListAnimationType type)	{
	
		// The checks are separate ifs, but one type value matches at most one of them.
		if (type == ListAnimationType.NONE)
			return;
		
		if (type == ListAnimationType.RELOAD)
			reloadListAnimation(_animationProvider);
		
		if (type == ListAnimationType.GO_INSIDE)
			goInsideAnimation(_animationProvider);	
		
		if (type == ListAnimationType.GO_OUT)
			goOutAnimation(_animationProvider);	
		
		if (type == ListAnimationType.RELOAD_AFTER_SYNC)
			reloadAfterSyncListAnimation(_animationProvider);	
		
	}
	
	private static void reloadAfterSyncListAnimation(IShoppingListAnimatorProvider _animationProvider)	{		
		AnimationSet set = new AnimationSet(true);
		
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
	    animation.setDuration(500);
	    set.addAnimation(animation);	    
        // With the single 500 ms fade, rows start about 250 ms apart.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        
        ListView listView = _animationProvider.getListView();
        listView.setLayoutAnimation(controller);
        listView.startLayoutAnimation();
	}
	
	public static void setInsertItemAnimation( View _itemView)	{
		// Slides the row in from one own width to the right over 250 ms, with no vertical move.
		Animation animation = new TranslateAnimation(
			       Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f,
			       Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			 animation.setDuration(250);
			  
			 _itemView.startAnimation(animation);
	}
}
