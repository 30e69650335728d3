/*
 * Draws one shopping-list product row: the name, an optional comment under it and a right-aligned
 * quantity/price block, colored by completion state and by how far the row has been swiped. On
 * each setFrame the view records its new size and runs CalculateParams, which measures the
 * quantity block first, then the name, then the comment. The resulting layouts, bitmaps and
 * rectangles go into params, and the row's bottom is set to fit the content. onDraw composes the
 * row on dragCanvas, copies dragBitmap onto the real canvas shifted by position.x, and adds the
 * check or delete icon for actionState. Swiping right toggles completion; a long press or double
 * tap starts editing.
 */
package com.velrerel.shopping.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

public class ProductItemView extends ItemView
{
    /**
     * Holds what CalculateParams measured; onDraw only reads it, so a drawing reflects the last
     * setFrame call.
     */
    private final ItemParams params = new ItemParams();
    /**
     * Frame size from the last setFrame call, used instead of getWidth/getHeight because measuring
     * runs before super.setFrame applies the new frame.
     */
    private int viewWidth;
    private int viewHeight;

    public ProductItemView(Context context)
    {
        super(context);
        Init();
    }

    public ProductItemView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        Init();
    }

    public ProductItemView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        Init();
    }

    private void Init()
    {
        setEnabled(false);
        setSingleLine(false);
    }

    @Override
    protected int getInicialBackgroundColor()
    {
        // A completed item always uses the skin's completed color, ignoring the background color
        // stored with its data.
        return item.isComplete() ? getSkin().getItemCompletedBgColor() : item.getData().getBgColor();
    }

    @Override
    protected void OnTouchLongClick()
    {
        onStartEdit();
    }

    @Override
    protected boolean OnDoubleTap()
    {
        onStartEdit();
        return true;
    }

    @Override
    protected void onStartEdit()
    {
        super.onStartEdit();
        setInicialBackground();
    }

    @Override
    protected void onSwipeRight()
    {
        // Completion is flipped before reset() and the base swipe handling, so the next draw uses
        // the new completed colors.
        item.setComplete(!item.isComplete());
        reset();
        super.onSwipeRight();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        boolean isCompleted = getItem().isComplete();

        // The shared item paint is recolored here and in drawCrossedLine, which also sets a stroke
        // width; resetItemPaint at the end of onDraw restores it for the next user.
        Paint itemPaint = DrawHelper.Cache.getItemPaint();

        if(isCompleted)
            itemPaint.setColor(getSkin().getItemCompletedTextColor());

        int fromColor = getActualBackgroundColor();

        // The sign of movingPersent picks the LerpColor target: positive means the check color and
        // negative means the delete color. Its magnitude is the weight, so a row at rest keeps
        // fromColor.
        int actualBgColor = Utils.LerpColor(
                fromColor,
                (movingPersent > 0 ? getSkin().getMovingToCheckColor() : getSkin().getMovingToDeleteColor()),
                Math.abs(movingPersent));

        // The row content goes to dragCanvas, and the real canvas later receives dragBitmap
        // shifted by position.x.
        drawBackground(dragCanvas, isCompleted, actualBgColor);

        float leftPadding = 0f;

        // For an updated item the badge sits at the left, and the name and comment shift right by
        // the left padding; the quantity block does not move.
        if(getItem().isUpdated())
        {
            leftPadding = getPaddingLeft();
            drawUpdatedBadge(dragCanvas, itemPaint);
        }

        dragCanvas.save();
        // After the translation, the StaticLayout and the strike lines are drawn in layout-local
        // coordinates; restore() undoes it before the bitmaps are placed.
        dragCanvas.translate(params.NameBounds.left + leftPadding, params.NameBounds.top);

        params.NameLayout.draw(dragCanvas);

        if(isCompleted)
            drawCrossedLine(dragCanvas, itemPaint);

        dragCanvas.restore();

        Bitmap quantityBitmap = params.getQuantityBitmap();
        // The quantity bitmap is centered vertically on the current height rather than drawn at
        // QuantityBounds.top.
        if(quantityBitmap != null)
            dragCanvas.drawBitmap(quantityBitmap,
                    params.QuantityBounds.left, getHeight() / 2f- params.QuantityBounds.height() / 2f, itemPaint);

        Bitmap commentBmp = params.getCommentBitmap();

        if(commentBmp != null)
            dragCanvas.drawBitmap(commentBmp, params.CommentBounds.left + leftPadding, params.CommentBounds.top, itemPaint);

        // The real canvas is filled with the skin background first, so the strip uncovered by the
        // swipe offset shows that color.
        canvas.drawColor(getSkin().getBackgroundColor());

        canvas.drawBitmap(dragBitmap, position.x, 0, itemPaint);

        if(actionState == ActionState.ReadyToComplete)
            drawCheckIcon(canvas, itemPaint);
        if(actionState == ActionState.ReadyToDelete)
            drawDeleteIcon(canvas, itemPaint);

        DrawHelper.Cache.resetItemPaint();
    }

    private void drawBackground(Canvas canvas, boolean isCompleted, int actualBgColor)
    {
        // The skin background goes down first, so the FILL_ALPHA fill below is composited over
        // that color.
        canvas.drawColor(getSkin().getBackgroundColor());

        GradientDrawable bgDrawable = getBgDrawable();

        bgDrawable.setBounds(0, 0, (int)dragRect.width(), (int)dragRect.height());

        // A completed row at rest is drawn as an outline only: a transparent fill and a stroke in
        // the completed text color. An incomplete or moving row gets the blended fill, with a
        // stroke lerped 20% toward opaque white.
        if ((!isCompleted) || (Math.abs(movingPersent) > 0))
        {
            bgDrawable.setColor(actualBgColor);
            bgDrawable.setAlpha(FILL_ALPHA);
            bgDrawable.setStroke((int) STROKE_WIDTH, Utils.LerpColor(getActualBackgroundColor(), 0xFFFFFFFF, 0.2f));
        } else
        {
            bgDrawable.setColor(Color.TRANSPARENT);
            bgDrawable.setStroke((int) STROKE_WIDTH, getSkin().getItemCompletedTextColor());
        }

        bgDrawable.draw(canvas);
    }

    private void drawCrossedLine(Canvas canvas, Paint paint)
    {
        StaticLayout layout = params.NameLayout;
        paint.setColor(getSkin().getItemCompletedTextColor());
        paint.setStrokeWidth(2);

        Rect bounds = new Rect();

        // Each wrapped line of the name gets its own strike line at the vertical middle of its
        // bounds, as long as that line's text, so a name wrapped onto two lines gets two strokes.
        for(int i = 0; i < layout.getLineCount(); i++)
        {
            params.NameLayout.getLineBounds(i, bounds);
            float lineY = bounds.top + (bounds.height() / 2f);
            canvas.drawLine(bounds.left, lineY, bounds.left + layout.getLineWidth(i), lineY, paint);
        }
    }

    /**
     * Renders quantity above price into one bitmap at the right edge. When both values are zero or
     * less, it stores a null bitmap and an empty Rect, whose zero width tells CalcLineWidth that
     * no space is reserved.
     */
    private void CalcQuantityBounds()
    {
        ItemInfo data = getItem().getData();

        double quantity = data.getQuantity();
        double price = data.getTotalPrice();

        Rect bounds = new Rect();
        Bitmap bmp = null;

        if(quantity > 0 || price > 0)
        {
            TextPaint quantityPaint = new TextPaint(DrawHelper.Cache.getItemPaint());

            TextPaint pricePaint = null;

            int color;

            if(data.isCompleted())
                color = getSkin().getItemCompletedTextColor();
            else
                color = getSkin().getProductTextColor();

            String quantityStr = "";
            if(quantity > 0)
            {
                quantityPaint.setColor(color);
                quantityStr = data.getQuantityString();
                quantityPaint.getTextBounds(quantityStr, 0, quantityStr.length(), bounds);
            }

            String priceStr = "";
            Rect priceBounds = new Rect();

            if(price > 0)
            {
                pricePaint = new TextPaint(DrawHelper.Cache.getItemPaint());
                pricePaint.setColor(color);
                // The price text is two thirds of the quantity size, e.g. 30px quantity text gives
                // 20px price text.
                pricePaint.setTextSize(quantityPaint.getTextSize() / 1.5f);

                priceStr = Utils.getCurrencyString(getContext(), price);
                pricePaint.getTextBounds(priceStr, 0, priceStr.length(), priceBounds);
            }

            float maxWidth = Math.max(bounds.width(), priceBounds.width());
            // Block height is the quantity height plus 1.5 price heights, which leaves a gap of
            // half a price line, e.g. 20 and 12 give 38.
            float maxHeight = bounds.height() + priceBounds.height() * 1.5f;

            float quantityY = bounds.height();

            // The block's left edge is the view width minus the block width minus the width of two
            // spaces, rounded up, e.g. 720 - 60 - 16 = 644.
            int textX = (int) Math.ceil(viewWidth - maxWidth - quantityPaint.measureText("  "));

            bounds = new Rect(textX, getPaddingTop(), (int) maxWidth + textX, getPaddingTop() + (int) maxHeight);

            // Each bitmap dimension gets 10 extra pixels, and the max with 2 keeps both sizes
            // positive for createBitmap.
            int bitmapWidth = Math.max(bounds.width() + 10, 2);
            int bitmapHeight = Math.max(bounds.height() + 10, 2);

            bmp = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);

            // The quantity is drawn left-aligned at x 0 with its baseline at its own text height,
            // so its top touches the bitmap's top; an empty quantityStr draws nothing.
            canvas.drawText(quantityStr, 0, quantityY, quantityPaint);

            float priceX = Math.max(0, maxWidth - getPaddingRight() - priceBounds.width());

            // The price baseline sits at the bottom of the block, right-aligned within maxWidth
            // less the right padding, but never left of the block's edge.
            if(pricePaint != null)
                canvas.drawText(priceStr, priceX, maxHeight, pricePaint);
        }

        params.setQuantityBitmap(bmp);
        params.QuantityBounds = bounds;
    }

    private void CalcCommentBounds()
    {
        Rect bounds = new Rect();
        Bitmap bmp = null;

        ItemInfo data = getItem().getData();
        String text = data.getComment();

        if(!TextUtils.isEmpty(text))
        {
            // The comment wraps at the same available width as the name, which excludes the
            // quantity block only because CalcQuantityBounds has already run.
            int lineWidth = CalcLineWidth();

            TextPaint paint = new TextPaint(DrawHelper.Cache.getItemPaint());

            paint.setColor(getSkin().getProductTextColor());
            paint.setTextSize(paint.getTextSize() / 1.5f);

            if(data.isCompleted())
                paint.setColor(getSkin().getItemCompletedTextColor());


            int textWidth = (int)paint.measureText(text, 0, text.length()) + 2;
            // A short comment gets a layout exactly as wide as its text plus 2, and a non-positive
            // available width falls back to that too, so the layout width here is at least 2.
            if(lineWidth <= 0 || lineWidth > textWidth)
                lineWidth = textWidth;


            StaticLayout layout = new StaticLayout(
                    text, paint, lineWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, true);

            int width = layout.getWidth();
            int height = layout.getHeight();

            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bmp);
            layout.draw(canvas);

            // The comment sits below the name with one top padding between them, because a name
            // followed by a comment starts at the top padding. This reads NameBounds, so
            // CalcNameBounds must run first.
            int top = (int)(getPaddingTop() * 2f + params.NameBounds.height());
            bounds = new Rect(getPaddingLeft(), top, width + getPaddingLeft(), top + height);
        }

        params.CommentBounds = bounds;
        params.setCommentBitmap(bmp);
    }

    private int CalcLineWidth()
    {
        // When a quantity block exists, everything from its left edge rightward is reserved, e.g.
        // 720 - (16 + (720 - 644)) = 628 for width 720, left padding 16 and block left 644.
        int reservedWidth = params.QuantityBounds.width() > 0 ? viewWidth - params.QuantityBounds.left : 0;
        return viewWidth - (getPaddingLeft() + reservedWidth);
    }

    private void CalcNameBounds()
    {
        int lineWidth = CalcLineWidth();

        ItemInfo data = getItem().getData();

        String text = data.getName();
        String comment = data.getComment();

        TextPaint paint = new TextPaint(DrawHelper.Cache.getItemPaint());
        paint.setColor(getSkin().getProductTextColor());

        int textWidth = (int) Math.ceil(paint.measureText(text, 0, text.length()));

        if(data.isCompleted())
            paint.setColor(getSkin().getItemCompletedTextColor());

        // The layout is as wide as the name when the name fits, e.g. a 200px name with 628
        // available gives a 200px layout, while a 900px name wraps at 628.
        if(lineWidth <= 0 || lineWidth > textWidth)
            lineWidth = textWidth;

        StaticLayout layout = new StaticLayout(
                text, paint, lineWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

        int width = layout.getWidth();
        int height = layout.getHeight();

        int top;
        // A name of two or more lines, or one followed by a comment, starts at the top padding. A
        // lone single-line name is centered in the frame instead, e.g. height 120 and text height
        // 40 give top 40.
        if((layout.getLineCount() >= 2) || !TextUtils.isEmpty(comment))
            top = getPaddingTop();
        else
            top = (int)((float)viewHeight / 2 - (float)height / 2);

        params.NameLayout = layout;
        params.NameBounds = new Rect(getPaddingLeft(), top, getPaddingLeft() + width, top + height);
    }

    /**
     * The order matters: the quantity bounds feed CalcLineWidth for the name and the comment, and
     * the comment is placed from the name's height.
     */
    private void CalculateParams()
    {
        CalcQuantityBounds();
        CalcNameBounds();
        CalcCommentBounds();
        // The comment height is 0 when there is no comment; the quantity block does not count
        // toward the row height.
        params.Height = params.NameBounds.height() + params.CommentBounds.height() + getPaddingTop() + getPaddingBottom();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b)
    {
        viewWidth = r - l;
        viewHeight = b - t;
        int height = invalidateAndCalcHeight();
        // The requested bottom b is replaced by t plus the content height, never less than
        // getDefaultHeight(), so the row follows its text.
        return super.setFrame(l, t, r, t + height);
    }

    @Override
    public void updateHeight()
    {
        invalidateHeight();
    }

    private void invalidateHeight()
    {
        // Only the requested height is zeroed here; the height actually laid out still comes from
        // setFrame, which recomputes it from the content.
        setHeight(0);
    }

    private int invalidateAndCalcHeight()
    {
        // Every measuring method copies its TextPaint from the shared paint, so the paint is reset
        // and given this view's text size and typeface first.
        DrawHelper.Cache.resetItemPaint();

        Paint itemPaint = DrawHelper.Cache.getItemPaint();
        itemPaint.setTextSize(getTextSize());
        itemPaint.setTypeface(getTypeface());

        CalculateParams();
        return Math.max(getDefaultHeight(), params.Height);
    }

}
