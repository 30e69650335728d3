/*
 * Animates a layout into view in two steps: start moves it to fromPos, a fade-in plays there, and
 * when the fade ends the layout goes back to its saved initial position and a slide from fromPos
 * down to it plays.
 */
package com.velrerel.shopping.list;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;

class InsideListAnimation extends ListAnimationBase
{
	public InsideListAnimation(IShoppingListAnimatorProvider provider)
	{
		super(provider);
	}
	
	// Inside Animation
	
	private void beginAnimate()
	{
		startAlphaAnimation();
	}
	
	private void startTranslateAnimation()
	{
		// The slide starts fromPos.y less the initial y from the layout's initial position, so it
		// begins where the fade left the layout.
		TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, fromPos.y - inicialPos.y,
				TranslateAnimation.ABSOLUTE, 0);
		
		animation.setDuration(TranslateDuration);
		targetLayout.startAnimation(animation);
	}
	
	private void startAlphaAnimation()
	{
		Animation animation = new AlphaAnimation(0, 1);
		
		animation.setDuration(AlphaDuration);
		animation.setAnimationListener(new AnimationListener()
        {
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// The slide's offsets are relative to the layout's position, so it must be back at
				// inicialPos first: with inicialPos.y 100 and fromPos.y 400, the slide starts 300
				// below, at 400, and ends at 100.
				setLayoutPos(inicialPos);
				
				startTranslateAnimation();
				
			}
		});
		
		targetLayout.startAnimation(animation);	
	}
	
	// Handler
	
	@Override
	public void start()
	{
		if (targetLayout == null)
			return;
		
		// The initial position must be saved before the layout moves to fromPos, or the later
		// restore would return it to fromPos.
		saveInicialPos();
		
		setLayoutPos(fromPos);
		
		beginAnimate();
	}
}
