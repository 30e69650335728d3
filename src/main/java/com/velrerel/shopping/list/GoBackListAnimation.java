package com.velrerel.shopping.list;

import android.graphics.PointF;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;

/**
 * Slides the layout down to fromPos.y, fades it out, resets its position, and then tells the
 * provider the go-out animation finished.
 */
class GoBackListAnimation extends ListAnimationBase
{
	public GoBackListAnimation(IShoppingListAnimatorProvider provider)
	{
		super(provider);
	}
	
	private void beginAnimate()
	{
		startTranslateAnimation();
	}
	
	private void startTranslateAnimation()
	{
		// The slide ends fromPos.y less the initial y from the layout's initial position, that is
		// at fromPos, where the layout is then fixed.
		Animation translate = new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0,
				TranslateAnimation.ABSOLUTE, fromPos.y - inicialPos.y);
		
		translate.setDuration(TranslateDuration);
		translate.setAnimationListener(new AnimationListener()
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
						// Fix the layout at fromPos before fading, so the fade starts where the
						// slide ended.
						setLayoutPos(fromPos);
						
						startAlphaAnimation();
					}
				});
		
		targetLayout.startAnimation(translate);
	}
	
	private void startAlphaAnimation()
	{
		Animation animation = new AlphaAnimation(1, 0);
		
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
				// Back at the origin once hidden, so the layout is in place for later use.
				setLayoutPos(new PointF());
				
				provider.onEndGoOutAnimation();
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
		
		saveInicialPos();
		
		beginAnimate();
	}
}
