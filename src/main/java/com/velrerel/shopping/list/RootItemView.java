/*
 * Draws one row of a list of shopping lists as a custom text view, and handles its touch, edit and
 * popup-menu behaviour. Outside editing, onDraw hands off to onDrawCore. That method paints the
 * card background, the ellipsized name and an optional updated badge onto dragCanvas, then draws
 * dragBitmap shifted by position.x. It also draws the check or delete icon for the current action
 * state, and a circle showing the nested item count with an arrow beside it. In the Edit and
 * EditNew states only the background is custom, and the underlying TextView paints the text. A
 * long press opens a popup with move and rename entries.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.velrerel.shopping.list.pro.R;

import java.util.ArrayList;

public class RootItemView extends ItemView implements TextView.OnEditorActionListener {
    /**
     * Multiplier on the quantity width that gives the distance from the right edge to the circle
     * centre; times 1.5 it also gives the space on the right kept free of name text.
     */
    private static final float QuantityAreaXCoeff = 1.3f;
    /**
     * Nominal width of the quantity area in millimetres, converted once to pixels in Init for the
     * current display.
     */
    private static final int QuantityWidth_mm = 8;
    private int QuantityWidth_px;
    /**
     * Reused by onDraw to measure the first character on every frame instead of allocating a new
     * Rect each time.
     */
    Rect tempTextBounds = new Rect();

    public RootItemView(Context context) {
        super(context);
        Init(context);
    }

    public RootItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Init(context);
    }

    public RootItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Init(context);
    }

    /**
     * Shared by all constructors: the row is single-line, reports editor actions to this view, and
     * caches the pixel width of the quantity area.
     */
    private void Init(Context context) {
        setSingleLine(true);
        setOnEditorActionListener(this);
        QuantityWidth_px = (int)Utils.mmToPixels(context, QuantityWidth_mm);
    }

    /**
     * Odd rows take the odd colour and Even rows the even colour; a row with neither flag falls
     * back to the odd colour, the same rule as the quantity fill and stroke colours.
     */
    protected int getInicialBackgroundColor(){

        return positionState.contains(PositionState.Odd)
                    ? getSkin().getOddItemBgColor()
                    : positionState.contains(PositionState.Even)
                        ? getSkin().getEvenItemBgColor()
                        : getSkin().getOddItemBgColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = DrawHelper.Cache.getItemPaint();

        if (actionState == ActionState.Edit || actionState == ActionState.EditNew){
            drawBackground(canvas);
            // Correct text position.
            float baseline = getBaseline();

            String text = getText().toString();
            // Only the first character is measured, so the text is centred on that glyph's height;
            // the empty check keeps getTextBounds(text, 0, 1) from indexing an empty string.
            if (!TextUtils.isEmpty(text)){
                paint.getTextBounds(text, 0, 1, tempTextBounds);
                // Moves the canvas so the baseline lands at half the height plus half the glyph
                // height, the y that drawText uses outside editing. Example: height 100, glyph
                // height 20 and baseline 70 give a shift of 50 + 10 - 70 = -10.
                canvas.translate(0, getHeight() / 2.0f + tempTextBounds.height() / 2.0f - baseline);
            }
            super.onDraw(canvas);
        } else {
            onDrawCore(canvas, paint);
        }
    }

    /**
     * Do real drawing
     */
    protected void onDrawCore(Canvas canvas, Paint paint) {
        // Clears the whole view first, so any area not covered by the shifted row shows the skin
        // background.
        canvas.drawColor(getSkin().getBackgroundColor());

        // Background, text and badge go onto dragCanvas, not canvas; only the icons, dragBitmap
        // and the quantity circle are drawn to canvas directly.
        drawBackground(dragCanvas);
        drawText(dragCanvas);

        if (getItem().isUpdated()) {
            drawUpdatedBadge(dragCanvas, paint);
        }
        paint.setColor(getSkin().getItemTextColor());

        // The icons are drawn before the row bitmap, so the bitmap shifted by position.x is
        // painted over them.
        if (actionState == ActionState.ReadyToComplete){
            drawCheckIcon(canvas, paint);
        }

        if (actionState == ActionState.ReadyToDelete){
            drawDeleteIcon(canvas, paint);
        }

        canvas.drawBitmap(dragBitmap, position.x, 0, paint);
        // Drawn last, straight onto canvas, and offset by position.x inside drawQuantity so that
        // it moves with the row.
        drawQuantity(canvas);

    }

    /**
     * Draw rounded rect with stroke
     */
    protected void drawBackground(Canvas canvas) {
        final int backColor = getActualBackgroundColor();

        // The sign of movingPersent picks the target colour: a positive value means moving towards
        // check, and zero or a negative value means towards delete.
        int actualStrokeColor = movingPersent > 0.0f
                ? getSkin().getMovingToCheckColor()
                : getSkin().getMovingToDeleteColor();

        canvas.drawColor(getSkin().getBackgroundColor());
        // Draw common elements
        GradientDrawable d = getBgDrawable();
        int height = (int)dragRect.height();
        // Pairs with setFrame, which adds listPadding to the bottom in EditNew; subtracting the
        // same amount here leaves a strip of listPadding below the card with only the skin
        // background.
        if (actionState == ActionState.EditNew){
            int listPadding = (int)getResources().getDimension(R.dimen.listPadding);
            height = height - listPadding;
        }

        d.setBounds(0, 0, (int)dragRect.width(), height);

        // The blend factor is the absolute value of movingPersent, so -0.5 blends the row colour
        // with the delete colour at factor 0.5.
        d.setColor(Utils.LerpColor(backColor, actualStrokeColor, Math.abs(movingPersent)));
        d.setAlpha(FILL_ALPHA);
        // The stroke is the row colour blended 0.4 towards white.
        d.setStroke((int)STROKE_WIDTH, Utils.LerpColor(backColor, Color.WHITE, 0.4f));

        d.draw(canvas);
    }

    protected void drawText(Canvas canvas) {
        Paint paint = DrawHelper.Cache.getItemPaint();

        paint.setColor(getSkin().getItemTextColor());
        paint.setTypeface(getTypeface());
        paint.setTextSize(getTextSize());

        TextPaint paintOut = new TextPaint(paint);

        // Rows marked updated start their text at twice the left padding.
        float marginLeft = getItem().isUpdated()
                ? 2 * getPaddingLeft()
                : getPaddingLeft();

        // Cuts the name to the width left of the quantity area and puts an ellipsis at the end
        // when it does not fit.
        String outText = TextUtils.ellipsize(
                getText(),
                paintOut, CalculateMaxTextLenghtInPixels(marginLeft),
                TextUtils.TruncateAt.END).toString();

        if (!TextUtils.isEmpty(outText)){
            Rect result = new Rect();
            paint.getTextBounds(outText, 0, 1, result);
            // Same centring as onDraw: the baseline sits at half the height plus half the first
            // character's height.
            canvas.drawText(outText, marginLeft,  getHeight() / 2.0f + result.height() / 2.0f, paint);
        }
    }

    /**
     * Return max text lentgh for current product lenght
     */
    private float CalculateMaxTextLenghtInPixels(float textLeftPadding) {

        // Reserves QuantityWidth_px * 1.3 * 1.5 on the right, which is 15.6 mm for the 8 mm width;
        // a row 60 mm wide with a 2 mm margin therefore allows 42.4 mm of text.
        return getWidth() - textLeftPadding - QuantityWidth_px * QuantityAreaXCoeff * 1.5f;
    }

    private void drawQuantity(Canvas canvas){
        Paint paint = DrawHelper.Cache.getRectQuantityPaint();
        float marginCoeff = 0.7f;
        float quantitySideY =  QuantityWidth_px / 2.0f;

        // The radius is 0.7 of half the quantity width, so 8 mm gives a 2.8 mm radius. The
        // vertical center is half the view height, as for the digits and the arrow.
        float quantitySideY_WithMargin =  quantitySideY * marginCoeff;

        paint.setAntiAlias(true);
        // The centre sits QuantityWidth_px * 1.3 to the left of the right edge, which is 10.4 mm
        // for 8 mm, and shifts with position.x during a swipe.
        float circleCenterX = position.x + (getWidth() - QuantityWidth_px * QuantityAreaXCoeff);

        paint.setStyle(Paint.Style.FILL);
        int baseColor = getQuantityFillColor();
        // Fill and stroke are each blended towards the swipe colour by the same rule as the card
        // background.
        int actualStrokeColor = movingPersent > 0.0f
                ? getSkin().getMovingToCheckColor()
                : getSkin().getMovingToDeleteColor();

        paint.setColor(Utils.LerpColor(baseColor, actualStrokeColor, Math.abs(movingPersent)));

        canvas.drawCircle(circleCenterX, getHeight() / 2.0f, quantitySideY_WithMargin, paint);


        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);
        baseColor = getQuantityStrokeColor();
        actualStrokeColor = movingPersent > 0.0f
                ? getSkin().getMovingToCheckColor()
                : getSkin().getMovingToDeleteColor();
        paint.setColor(Utils.LerpColor(baseColor, actualStrokeColor, Math.abs(movingPersent)));
        canvas.drawCircle(circleCenterX,  getHeight() / 2.0f,  quantitySideY_WithMargin, paint);

        int quantityValue = getQuantity();

        Paint textQuantityPaint = DrawHelper.Cache.getItemPaint();
        textQuantityPaint.setColor(getSkin().getItemsCountTextColor());
        String value = Integer.toString(quantityValue);

        Rect result = new Rect();
        textQuantityPaint.getTextBounds(value, 0, value.length(), result);

        // Subtracting result.left and half the width centres the digits' measured bounds on the
        // circle centre, rather than their drawing origin.
        float bounding_after_align_x = circleCenterX - result.left - result.width() * 0.5f;

        canvas.drawText(value, bounding_after_align_x, getHeight() * 0.5f + result.height() * 0.5f, textQuantityPaint);

        // Draw arrow
        Bitmap arrowBitmap = getSkin().getGoIntoListIcon(getContext());

        // Places the arrow's centre QuantityWidth_px * 1.17 * 0.7 to the right of the circle
        // centre (about 6.55 mm for 8 mm); half the bitmap width is subtracted to get its left
        // edge.
        float center_x = circleCenterX + QuantityWidth_px * 1.17f * marginCoeff - arrowBitmap.getWidth() * 0.5f;
        float center_y =  getHeight() / 2.0f - arrowBitmap.getHeight() / 2.0f;

        // A LightingColorFilter that multiplies by the arrow colour and adds 0 tints the bitmap;
        // the filter is cleared afterwards so later draws with this paint are untinted.
        ColorFilter filter = new LightingColorFilter(getSkin().getGoToListArrowColor(), 0);
        paint.setColorFilter(filter);

        canvas.drawBitmap(arrowBitmap, center_x, center_y, paint);
        paint.setColorFilter(null);
    }

    private int getQuantity(){
        return getItem().getNestedItemsCount();
    }

    private int getQuantityStrokeColor(){
        return positionState.contains(PositionState.Odd)
                ? getSkin().getOddQuantityAreaStrokeColor()
                : positionState.contains(PositionState.Even)
                ? getSkin().getEvenQuantityAreaStrokeColor()
                : getSkin().getOddQuantityAreaStrokeColor();
    }

    private int getQuantityFillColor(){
        return positionState.contains(PositionState.Odd)
                ? getSkin().getOddQuantityAreaFillColor()
                : positionState.contains(PositionState.Even)
                ? getSkin().getEvenQuantityAreaFillColor()
                : getSkin().getOddQuantityAreaFillColor();
    }

    protected void OnTouchLongClick(){
        showPopupMenu(this);
    }

    /**
     * Resets the touch highlight, then defers onStartEdit to a later pass of the message loop. The
     * None check runs at that later time, so editing starts only if no other action began in
     * between.
     */
    private void startEditItem() {
        setInicialBackground();

        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (actionState == ActionState.None) {
                    onStartEdit();
                }
            }
        });
    }

    protected boolean OnDoubleTap() {
        return false;
    }

    /**
     * Runs the base click handling, then restores the normal background in place of the touch
     * highlight.
     */
    private void onPostTouchClickCore(){
        super.onTouchClickCore();

        setInicialBackground();
    }

    protected int getTouchBgColor() {
        return getSkin().getHeaderBackgroundColor();
    }

    /**
     * A click is taken only in the None state: the method returns true at once and the base
     * handling runs later through onPostTouchClickCore. In any other state it returns false and
     * does nothing.
     */
    protected boolean onTouchClickCore(){
        boolean intercept = false;

        if(actionState == ActionState.None){
            // Handle the click on the next pass of the message loop
            Handler mHandler = new Handler();
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    onPostTouchClickCore();
                }
            });

            intercept = true;
        }

        return  intercept;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;
        // Only an action accepted by Utils.CheckEditorDoneAction ends editing and consumes the
        // event; anything else returns false and is left to the TextView.
        if (Utils.CheckEditorDoneAction(actionId, event)){
            onStopEdit();
            result = true;
        }
        return result;
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean result = false;
        // While a new row is being typed, the frame is made listPadding taller than the laid-out
        // bounds.
        if(actionState == ActionState.EditNew){
            int listPadding = (int)getResources().getDimension(R.dimen.listPadding);
            result = super.setFrame(l, t, r, b + listPadding);
        } else {
            result = super.setFrame(l, t, r, b);
        }

        return result;
    }

    private void showPopupMenu(View button){
        final ListPopupWindow popupWindow = new ListPopupWindow(getContext());

        ArrayList<PopupListMenuItem> items = createPopupItems();
        PopupListMenuAdapter adapter = new PopupListMenuAdapter(getContext(), R.layout.list_popup_item, items);

        // A ColorDrawable with no colour set is fully transparent, so only the item views are
        // visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnchorView(button);
        popupWindow.setAdapter(adapter);
        // The width is in pixels, so the popup's physical size changes with screen density.
        popupWindow.setWidth(350);

        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PopupListMenuItem item = (PopupListMenuItem)parent.getItemAtPosition(position);
                switch (item.Action){
                    case MoveUp :
                        move(true);
                        break;
                    case MoveDown :
                        move(false);
                        break;
                    case Rename :
                        startEditItem();
                        break;
                }
                // The popup is dismissed after any choice, including actions that the switch does
                // not list.
                popupWindow.dismiss();
            }
        });

        popupWindow.show();
    }

    protected ArrayList<PopupListMenuItem> createPopupItems() {
        ArrayList<PopupListMenuItem> items = new ArrayList<>();
        // Move up is left out for the first row and move down for the last; Rename is always
        // added, so the menu has one to three entries.
        if(!positionState.contains(PositionState.First)){
            PopupListMenuItem item = new PopupListMenuItem();
            item.Action = PopupListMenuItemAction.MoveUp;
            item.Name = getResources().getString(R.string.list_popup_menu_up);
            items.add(item);
        }

        if(!positionState.contains(PositionState.Last)){
            PopupListMenuItem item = new PopupListMenuItem();
            item.Action = PopupListMenuItemAction.MoveDown;
            item.Name = getResources().getString(R.string.list_popup_menu_down);
            items.add(item);
        }

        PopupListMenuItem item = new PopupListMenuItem();
        item.Action = PopupListMenuItemAction.Rename;
        item.Name = getResources().getString(R.string.list_popup_menu_rename);
        items.add(item);

        return items;
    }

    private void move(boolean upDirection) {

        // The item is handled as a ShopingList, and a null item leaves the order unchanged.
        ShopingList childItem = (ShopingList)getItem();

        if(childItem != null){

            // Swaps this list with its neighbour in the content's collection, moving it up when
            // upDirection is true.
            childItem.getContent().swapLists(childItem, upDirection);

        }

    }
}
