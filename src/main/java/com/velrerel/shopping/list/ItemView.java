/*
 * Draws one list row as an EditText that can be swiped sideways to complete or delete it, and lets
 * a GestureDetector see every touch first for taps, double taps and long presses. onTouchEvent
 * tracks the drag in raw screen coordinates, stores the horizontal offset in position and moves
 * actionState through Moving, ReadyToComplete or ReadyToDelete. On release it either notifies the
 * IItemViewListener or slides the row back with animatedReset. onMeasure must run before a drag,
 * because it turns the width fractions into pixel thresholds. Subclasses supply the colours, the
 * drawing, and the double-tap and long-press actions, and drawDeleteIcon and drawCheckIcon place
 * their icons from position.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ListView;

import com.velrerel.shopping.list.pro.R;

import java.util.EnumSet;

public abstract class ItemView extends EditText implements ITouchableItem, IEditableItem
{
	/**
	 * These are public, static and not final, so a change applies to every item view;
	 * CORNER_RADIUS is read only when the shared background drawable is first built.
	 */
	public static float STROKE_WIDTH = 2;
	public static int FILL_ALPHA = 255;
	public static float CORNER_RADIUS = 14;
	/**
	 * Dead zone in pixels: a horizontal drag shorter than this from the press point is not treated
	 * as a swipe.
	 */
	private static final float MIN_START_MOVE_X = 6;
	/**
	 * Fraction of the measured width the drag must pass before the row becomes ReadyToComplete or
	 * ReadyToDelete; onMeasure converts it to pixels.
	 */
	private static final float ALLOW_MOVING_ACTION_WIDTH = 0.2f;
	/**
	 * Fraction of the measured width past which further dragging is ignored; it is also the
	 * divisor for movingPersent.
	 */
	private static final float MAX_MOVING_PERSENT = 0.3f;
	/**
	 * Gap in pixels between the row's shifted edge and the action icon drawn beside it.
	 */
	private static final float ACTION_IMAGE_OFFSET = 10f;

	private Skin skin;

	/**
	 * Current drag offset; the shown code sets only x, and y stays 0.
	 */
	protected PointF position;
	/**
	 * Raw screen point of the ACTION_DOWN that started the gesture; dX is always measured from
	 * here.
	 */
	protected PointF startDragPos;
	/**
	 * Point of the previous move event, used to judge whether the latest step was mostly vertical.
	 */
	private PointF oldMovePos = new PointF();
	/**
	 * Colour returned by getActualBackgroundColor; while a touch is down it can differ from the
	 * view's real background.
	 */
	private int actualBgColor = Color.WHITE;
	protected ActionState actionState;
	/**
	 * This and allowMovingAction_X are pixel limits computed in onMeasure, and both stay 0 until
	 * the first measure.
	 */
	private float maxMoving_X;
	private float allowMovingAction_X;
	private int defaultItemHeight;
	protected ListItemBase item;
	protected EnumSet<PositionState> positionState;
	private GestureDetector gestureScanner;
	private IItemViewListener mItemViewListener;
	/**
	 * One instance shared by every ItemView, built lazily by getBgDrawable.
	 */
	private static GradientDrawable mBgDrawable = null;
    protected Bitmap dragBitmap;
    protected Canvas dragCanvas;
    protected RectF dragRect;
    /**
     * dX divided by maxMoving_X for the last accepted move, so it lies between -1 and 1; reset
     * sets it back to 0.
     */
    protected float movingPersent;

    protected abstract int getInicialBackgroundColor();

	protected Skin getSkin()
	{
		return this.skin;
	}

	public void setItemViewListener(IItemViewListener listener)
	{
		mItemViewListener = listener;
	}

	public int getDefaultHeight()
	{
		return defaultItemHeight;
	}

	public ListItemBase getItem()
	{
		return item;
	}

	public void setItem(ListItemBase item)
	{
		this.item = item;
		this.item.setView(this);
	}

	public EnumSet<PositionState> getPositionState()
	{
		return positionState;
	}

	public void setPositionState(EnumSet<PositionState> positionState)
	{
		this.positionState = positionState;
	}

	public void setInicialBackground()
	{
		actualBgColor = getInicialBackgroundColor();
		setBackgroundColor(actualBgColor);
		invalidate();
	}

	public ActionState getActionState()
	{
		return actionState;
	}

	public void setActionState(ActionState actionState)
	{
		this.actionState = actionState;
	}

	public ItemView(Context context)
	{
		super(context);

		Init();
	}

	public ItemView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		Init();
	}

	public ItemView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		Init();
	}

	/**
	 * Shared by all three constructors; defaultItemHeight is the item_height dimension in pixels,
	 * truncated to int.
	 */
	private void Init()
	{
		skin = Utils.getSkin(getContext());

		setFocusable(false);
		setFocusableInTouchMode(false);
		setSelectAllOnFocus(false);

		this.actionState = ActionState.None;

		position = new PointF();
		position.set(0, 0);

		startDragPos = new PointF();
		startDragPos.set(0, 0);

		// The detector calls back into this view's onTouchClick, onDoubleTap and onTouchLongClick
		// through ITouchableItem.
		gestureScanner = new GestureDetector(getContext(), new ItemViewGestureListener(this));

		int color = Utils.getSkin(getContext()).getItemTextColor();
		setTextColor(color);

		defaultItemHeight = (int) getResources().getDimension(R.dimen.item_height);
	}

	/**
	 * Draws a circle of radius 8 at the left padding edge, centred vertically, in the skin's badge
	 * colour; the passed paint keeps that colour afterwards.
	 */
	protected void drawUpdatedBadge(Canvas canvas, Paint itemPaint)
	{
		itemPaint.setColor(getSkin().getUpdatedBadgeColor());

		float dX = getPaddingLeft();
		float dY = getHeight() * 0.5f;
		float r = 8;
		canvas.drawCircle(dX, dY, r, itemPaint);
	}

	/**
	 * Builds a rounded rectangle with no colours and all eight radii equal to CORNER_RADIUS (an x
	 * and a y value for each of the four corners); every caller gets the same instance.
	 */
	protected GradientDrawable getBgDrawable()
	{
		if (mBgDrawable == null)
		{
			float d = CORNER_RADIUS;

			mBgDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, null);
			mBgDrawable.setShape(GradientDrawable.RECTANGLE);
			mBgDrawable.setCornerRadii(new float[] { d, d, d, d, d, d, d, d });
		}
		return mBgDrawable;
	}

    /**
     * Stops the parent list from taking over the gesture once a horizontal swipe starts; the
     * parent must be a ListView or null, because the cast throws otherwise.
     */
    protected void AttemptClaimDrag()
    {
        ListView parent=(ListView)getParent();
        if ( parent!=null )
        {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

	protected int getActualBackgroundColor()
	{
		return actualBgColor;
	}

	/**
	 * Puts the remove icon just past the shifted right edge, in the gap a left drag uncovers: a
	 * width of 400 and position.x of -120 give dX 290.
	 */
	protected void drawDeleteIcon(Canvas canvas, Paint itemPaint)
	{
		Bitmap bmp = skin.getRemoveIcon(getContext());
		float dX = position.x + getWidth() + ACTION_IMAGE_OFFSET;
		float dY = getHeight() / 2f - bmp.getHeight() / 2f;
		canvas.drawBitmap(bmp, dX, dY, itemPaint);
	}

	/**
	 * Puts the check icon just before the shifted left edge: position.x 120 and a 48-pixel icon
	 * give dX 62, inside the gap a right drag uncovers.
	 */
	protected void drawCheckIcon(Canvas canvas, Paint itemPaint)
	{
		Bitmap bmp = skin.getCheckIcon(getContext());
		float dX = position.x - bmp.getWidth() - ACTION_IMAGE_OFFSET;
		float dY = getHeight() / 2f - bmp.getHeight() / 2f;
		canvas.drawBitmap(bmp, dX, dY, itemPaint);
	}

	/**
	 * Screen position of the view's top-left corner, raised by half the view's height.
	 */
	public static PointF CalcScreenPositionToAnimation(View view)
	{
		PointF pos = ItemView.CalcScreenPosition(view);
		pos.y -= view.getHeight() / 2f; 
		return pos;
	}

	public static PointF CalcScreenPosition(View view)
	{
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return new PointF(location[0], location[1]);
	}

	public static RectF CalcScreenRect(View view)
	{
		PointF p = CalcScreenPosition(view);
		return new RectF(p.x, p.y, p.x + view.getWidth(), p.y + view.getHeight());
	}

	@Override
	public void onTouchLongClick()
	{
		// Ignored in any state other than None, so a long press during a swipe or an edit does
		// nothing.
		if ( actionState!=ActionState.None )
		{
			return;
		}

		OnTouchLongClick();
	}

	@Override
	public boolean onTouchClick()
	{
		// Returning false when the row is not idle tells the gesture detector the tap was not
		// consumed, so onTouchEvent goes on to its own handling.
		if ( actionState!=ActionState.None )
		{
			return false;
		}

		return onTouchClickCore();
	}

	@Override
	public boolean onDoubleTap()
	{
		if ( actionState!=ActionState.None )
		{
			return false;
		}

		return OnDoubleTap();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Example: a width of 500 pixels gives maxMoving_X 150 and allowMovingAction_X 100.
		maxMoving_X = MAX_MOVING_PERSENT * getMeasuredWidth();
		allowMovingAction_X = ALLOW_MOVING_ACTION_WIDTH * getMeasuredWidth();
	}

    @Override
    protected boolean setFrame(int l, int t, int r, int b)
    {
        // Rebuilds the drag bitmap at the new size before the frame is applied;
        // Bitmap.createBitmap needs a width and height of at least one pixel.
        createViewCanvas(r - l, b - t);
        return super.setFrame(l, t, r, b);
    }

    public void createViewCanvas(int w, int h)
    {
        // Recycles the previous bitmap first, so each view keeps at most one drag bitmap.
        dispose();

        dragBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        dragCanvas = new Canvas(dragBitmap);
        dragRect = new RectF(0, 0, w, h);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Releases the drag bitmap when the view leaves the window; setFrame creates a new one on
        // the next layout.
        dispose();
    }

    protected void dispose()
    {
        dragCanvas = null;
        if ( dragBitmap!=null )
        {
            dragBitmap.recycle();
            dragBitmap = null;
        }
    }
    
	/**
	 * Empty hook that ListAdapter calls after binding an item; subclasses may override it.
	 */
	public void updateHeight()
	{
	}

    /**
     * Snaps back at once: clears the offset, the state and movingPersent, and restores the initial
     * background.
     */
    public void reset()
    {
        position.set(0, 0);
        actionState = ActionState.None;
        movingPersent = 0;

        setInicialBackground();
    }

    public void animatedReset()
    {
        // Moves the view in x from the current offset back to 0. position is cleared right away,
        // so drawing uses no offset while the animation supplies the slide. Example: with
        // position.x 120, the row slides 120 pixels left over 200 ms.
        Animation anim = new TranslateAnimation(Animation.ABSOLUTE, position.x, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
    	position.set(0, 0);
        invalidate();

        anim.setDuration(200);
        anim.setAnimationListener(new Animation.AnimationListener()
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
				// State and background are cleared only after the slide, so they stay visible
				// while the row returns.
				reset();				
			}
		});
        startAnimation(anim);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean res = true;

        // A true result (a consumed tap or double tap) skips the drag handling below, and the
        // method returns true.
        boolean resParent = gestureScanner.onTouchEvent(event); 
        if ( !resParent )
        {
        	// While editing, every touch goes to EditText's own handling instead of the swipe
        	// logic.
        	if ( actionState == ActionState.Edit || actionState == ActionState.EditNew )
        	{
                res = super.onTouchEvent(event);
                return res;
        	}

	        int action = event.getAction();
	        // Raw screen coordinates, the same kind stored in startDragPos and oldMovePos.
	        PointF touchPos = new PointF(event.getRawX(), event.getRawY());
	        
	        switch (action)
	        {
	            case MotionEvent.ACTION_DOWN:
	            	startDragPos.set(touchPos);
	            	oldMovePos.set(startDragPos);

                    requestFocusFromTouch();

	            	// Only the stored colour changes here and the view's background is not set, so
	            	// drawing that reads getActualBackgroundColor shows the pressed shade.
	            	actualBgColor = getTouchBgColor();

	            	invalidate();
	            	// keep the touch colour until the gesture ends
	            	return res;

	            case MotionEvent.ACTION_UP:
	            	// A release past the threshold fires the swipe callback and leaves the offset
	            	// and state in place; any other release slides the row back. In both cases the
	            	// background is restored after the switch.
	            	if ( actionState == ActionState.ReadyToComplete )
	            	{
	            		onSwipeRight();
	            	}
	            	else if ( actionState == ActionState.ReadyToDelete )
	            	{
	            		onSwipeLeft();
	            	}
	            	else
	            	{
	            		actionState = ActionState.None;
	                	animatedReset();
	                }
	            	break;

                // An interrupted gesture always slides back without notifying the listener.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                	animatedReset();
                	break;

	            case MotionEvent.ACTION_MOVE:
	            	float dX = touchPos.x - startDragPos.x;

	            	// Move events make this method return false.
	            	res = false;

	            	// A rejected step still updates oldMovePos but keeps the previous offset, so
	            	// dragging past maxMoving_X holds the row at its last accepted position.
	            	if ( !allowMoving(touchPos, dX) )
	            	{
	            		oldMovePos.set(touchPos);
	            		res = false;
	            		break;
	            	}

	            	// Example with maxMoving_X 150 and allowMovingAction_X 100: dX 120 gives
	            	// movingPersent 0.8 and ReadyToComplete, dX 50 gives Moving, and dX -110 gives
	            	// ReadyToDelete.
	            	movingPersent = dX / maxMoving_X;
	            	oldMovePos.set(touchPos);

		            AttemptClaimDrag();

	            	actionState = ActionState.Moving;

	            	if ( Math.abs(dX) > allowMovingAction_X )
	            	{
	                	if ( dX > 0 )
	                	{
	                		actionState = ActionState.ReadyToComplete;		                		
	                	}
	                	else
	            		{
	                		actionState = ActionState.ReadyToDelete;
		                }
	            	}

	            	position = new PointF(dX, 0);
	            	invalidate();
	            	break;
	        }

	        // Down returns early above and move keeps the pressed colour, so this restores the
	        // background only after up, cancel, outside or any other unhandled action.
	        if ( action != MotionEvent.ACTION_MOVE )
	        {
	        	setInicialBackground();
	        }
        }

        return res;
    }

	/**
	 * Subclasses can override the pressed colour; by default Utils.LerpColor is given the initial
	 * colour, black and 0.5.
	 */
	protected int getTouchBgColor()
	{
		return Utils.LerpColor(getInicialBackgroundColor(), Color.BLACK, 0.5f);
	}

	/**
	 * Each listener hook below does nothing when no IItemViewListener is set.
	 */
	protected void onSwipeLeft()
	{
		if ( mItemViewListener!=null )
		{
			mItemViewListener.onSwipeLeftComplete(this);
		}
	}

	protected void onSwipeRight()
	{
		if ( mItemViewListener!=null )
		{
			mItemViewListener.onSwipeRightComplete(this);
		}
	}

	protected void onStartEdit()
	{
		if ( mItemViewListener!=null )
		{
			mItemViewListener.onStartEdit(this);
		}
	}

	protected void onStopEdit()
	{
		if ( mItemViewListener!=null )
		{
			mItemViewListener.onStopEdit(this);
		}
	}
	
	/**
	 * Returns false when no listener is set, so the tap counts as not consumed.
	 */
	protected boolean onTouchClickCore()
	{
		if ( mItemViewListener!=null )
		{
			return mItemViewListener.onTouchClick(this);
		}
		
		return false;
	}

	/**
	 * Rejects the move if the latest step is more vertical than horizontal, if |dX| is under
	 * MIN_START_MOVE_X, or if |dX| is over maxMoving_X; otherwise the hook for that direction
	 * decides. Example: dX 4 is rejected, and dX -30 asks allowSwipeLeft.
	 */
	private boolean allowMoving(PointF touchPos, float dX)
	{
		boolean res = true;
		
		// Only the latest step is compared, not the whole drag, so one mostly vertical step
		// rejects that event even within a horizontal swipe.
		boolean verticalMove = Math.abs(oldMovePos.x - touchPos.x) < Math.abs(oldMovePos.y - touchPos.y);
		if ( verticalMove )
		{
			res = false;
		}
		else if ( Math.abs(dX) < MIN_START_MOVE_X )
		{
			res = false;
		}
		else if ( Math.abs(dX) > maxMoving_X )
		{
			res = false;
		}
		else
		{
			if ( dX < 0 )
			{
				res = allowSwipeLeft(dX);
			}
			else if ( dX > 0 )
			{
				res = allowSwipeRight(dX);
			}
		}
		
		return res;
	}
	
	/**
	 * Hooks that let subclasses forbid one swipe direction; both allow by default.
	 */
	protected boolean allowSwipeLeft(float dX)
	{
		return true;
	}

	protected boolean allowSwipeRight(float dX)
	{
		return true;
	}

	protected abstract boolean OnDoubleTap();

	protected abstract void OnTouchLongClick();
}
