/*
 * Draws a two-handle range selector: two thumb bitmaps, top and bottom lines spanning the selected
 * part, and optional shadows over the unselected ends. onSizeChanged builds the thumbs and derives
 * every rectangle. Touch drags, setRangeOffset and animateThumbs each set a thumb's start
 * position, recompute its drawn position through updateThumbAt, refresh the rectangles and
 * invalidate. Drags keep the thumbs inside the edge padding and at least pixelRangeMin plus one
 * thumb width apart. Listeners hear the initial range on each size change, touch start, each
 * dragged change and touch stop; animated moves are never reported.
 */
package com.quasato.lorrenia.capturelib.trimmer;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.quasato.lorrenia.capturelib.R;
import com.quasato.lorrenia.capturelib.media.MediaUtils;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

public class RangeSeekBarView extends View {

    private static final int THUMB_LEFT_DEFAULT = R.drawable.capturelib_video_trim_handle_start;

    private static final int THUMB_RIGHT_DEFAULT = R.drawable.capturelib_video_trim_handle_end;

    /**
     * Thickness in pixels of the top and bottom lines (2dp), converted once when the class loads.
     */
    private static final int lineWidth = MediaUtils.INSTANCE.dpToPx(2);

    /**
     * Horizontal margin in pixels (13dp): the left thumb is never placed below it, and the right
     * thumb never beyond viewWidth - edgePadding - thumbWidth.
     */
    private static final int edgePadding = MediaUtils.INSTANCE.dpToPx(13);

    private int viewWidth;

    private int viewHeight;

    /**
     * Width taken from the thumb list on each size change; used for line and shadow edges, the
     * minimum gap and the touch hit radius.
     */
    private int thumbWidth;

    /**
     * 当前被选中(被拖动)的Thumb的下标，-1是代表不存在
     */
    private int activeThumbIndex = 0;

    private int thumbLeftRes = 0;

    private int thumbRightRes = 0;

    private int lineColor = ResourceUtils.getColor2(R.color.capturelib_top_bottom);

    /**
     * Defaults here are replaced by the XML attributes read in initAttributes.
     */
    private boolean hasUnselectShadow = true;

    private int unselectShadowColor = ResourceUtils.getColor2(R.color.capturelib_shadow_color);

    /**
     * Null until the first onSizeChanged; the code reads indices 0 (left) and 1 (right), so the
     * list must hold at least two thumbs.
     */
    private List<Thumb> thumbs;

    /**
     * Created on the first addRangeListener; while null, every notify method returns without doing
     * anything.
     */
    private List<RangeSeekBarListener> listeners;

    private final Paint thumbPaint = new Paint();
    private final Paint linePaint = new Paint();
    private final Paint shadowPaint =  new Paint();

    /**
     * Distance between the two thumbs' start positions when the thumbs were last built;
     * setRangeOffset measures its shift against it.
     */
    private int initialRange;

    /**
     * Minimum pixel gap kept between thumbs, besides one thumb width; it starts equal to
     * initialRange until setPixelRangeMin changes it.
     */
    private int pixelRangeMin;

    private Rect topLineRect = new Rect();
    private Rect bottomLineRect = new Rect();
    private Rect leftShadowRect = new Rect();
    private Rect rightShadowRect = new Rect();

    /**
     * Kept so that a new animateThumbs call can cancel a running one; otherwise two animations
     * would set the thumbs at the same time.
     */
    private ValueAnimator animator;
    private int paddingLeftOrRight = edgePadding;

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Each attribute falls back to the same default as the field initializers; the TypedArray
        // is recycled once read.
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBarView);
        lineColor = attr.getColor(R.styleable.RangeSeekBarView_capturelib_top_or_bottom_line_color, ResourceUtils.getColor2(R.color.capturelib_top_bottom));
        hasUnselectShadow = attr.getBoolean(R.styleable.RangeSeekBarView_capturelib_has_unselect_shadow, true);
        unselectShadowColor = attr.getColor(R.styleable.RangeSeekBarView_capturelib_unselect_shadow_color, ResourceUtils.getColor2(R.color.capturelib_shadow_color));
        thumbLeftRes = attr.getResourceId(R.styleable.RangeSeekBarView_capturelib_thumb_left, THUMB_LEFT_DEFAULT);
        thumbRightRes = attr.getResourceId(R.styleable.RangeSeekBarView_capturelib_thumb_right, THUMB_RIGHT_DEFAULT);
        attr.recycle();

        setFocusable(true);
        setFocusableInTouchMode(true);

        linePaint.setFilterBitmap(true);
        linePaint.setDither(true);
        linePaint.setAntiAlias(true);
        linePaint.setColor(lineColor);

        shadowPaint.setFilterBitmap(true);
        shadowPaint.setDither(true);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(unselectShadowColor);

        thumbPaint.setFilterBitmap(true);
        thumbPaint.setDither(true);
        thumbPaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        viewWidth = w;
        viewHeight = h;
        // Rebuilding on every size change resets both thumbs, dropping any drag or animated
        // positions.
        thumbs = Thumb.createFrames(getResources(), w, edgePadding, thumbLeftRes, thumbRightRes);
        thumbWidth = Thumb.getFirstWidth(thumbs);
        // Reports the new layout right away, but only to listeners already registered at this
        // point.
        notifyRangeChanged(this, thumbs.get(0).getStartX(), thumbs.get(1).getStartX(), thumbWidth);
        initialRange = thumbs.get(1).getStartX() - thumbs.get(0).getStartX();
        pixelRangeMin = initialRange;
        updateShadowRects();
        updateLineRects();
    }

    private void updateLineRects() {
        // Lines run from the right edge of the left thumb (position + thumbWidth) to the right
        // thumb's position, along the top and bottom edges.
        topLineRect.set(thumbs.get(0).getEndX() + thumbWidth, 0, thumbs.get(1).getEndX(), lineWidth);
        bottomLineRect.set(thumbs.get(0).getEndX() + thumbWidth, viewHeight - lineWidth, thumbs.get(1).getEndX(), viewHeight);
    }

    private void updateShadowRects() {
        // The shadows cover everything outside the thumbs, so only the area between them stays
        // uncovered.
        leftShadowRect.set(0, 0, thumbs.get(0).getEndX() + thumbWidth, viewHeight);
        rightShadowRect.set(thumbs.get(1).getEndX(), 0, viewWidth, viewHeight);
    }

    public int getPaddingLeftOrRight() {
        return paddingLeftOrRight;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(hasUnselectShadow) {
            drawShadows(canvas);
        }
        drawLines(canvas);
        // Thumbs are drawn last so their bitmaps sit on top of the lines and shadows.
        drawThumbs(canvas);
    }

    private void drawShadows(Canvas canvas) {
        canvas.drawRect(leftShadowRect, shadowPaint);
        canvas.drawRect(rightShadowRect, shadowPaint);
    }

    private void drawThumbs(Canvas canvas) {
        if(!thumbs.isEmpty()) {
            for(Thumb thumb: thumbs) {
                // Each bitmap is drawn at the thumb's end x, the drawn position that updateThumbAt
                // computes, at the top of the view.
                canvas.drawBitmap(thumb.getBitmap(), thumb.getEndX(), 0, thumbPaint);
            }
        }
    }

    private void drawLines(Canvas canvas) {
        canvas.drawRect(topLineRect, linePaint);
        canvas.drawRect(bottomLineRect, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final float coordinateX = event.getX();
        final float coordinateY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activeThumbIndex = getClosestThumbIndex(coordinateX);
                // Returning false on a down that hits no thumb leaves the rest of the gesture to
                // other views.
                if (activeThumbIndex == -1) {
                    return false;
                }
                final Thumb thumb = thumbs.get(activeThumbIndex);
                thumb.setTouchX(coordinateX);
                notifyThumbDragged(this, activeThumbIndex, thumb.getStartX());
                break;
            case MotionEvent.ACTION_MOVE:
                if (activeThumbIndex == -1) {
                    return false;
                }
                Thumb thumbA = thumbs.get(activeThumbIndex);
                Thumb thumbB = thumbs.get(activeThumbIndex == 0 ? 1 : 0);
                // Candidate position: the touch x, less the thumb's stored touch offset, plus its
                // current drawn position; it is clamped below.
                float move_deltaX = coordinateX - thumbA.getTouchOffsetX();
                move_deltaX += thumbA.getEndX();
                final float pixelMinEnd;
                if (activeThumbIndex == 0) {
                    pixelMinEnd = thumbB.getEndX() - pixelRangeMin - thumbWidth;
                    // With edgePadding 39, thumbWidth 30, pixelRangeMin 200 and the right thumb at
                    // 600, the left thumb is held in 39..370, so 400 becomes 370 and 10 becomes
                    // 39; min runs last, so the gap bound wins if the two conflict.
                    move_deltaX = Math.min(Math.max(edgePadding, move_deltaX), pixelMinEnd);
                } else {

                    pixelMinEnd = thumbB.getEndX() + thumbWidth + pixelRangeMin;
                    // With viewWidth 1000, edgePadding 39, thumbWidth 30, the left thumb at 100
                    // and pixelRangeMin 200, the right thumb is held in 330..931; max runs last,
                    // so the minimum gap wins when both bounds can't hold.
                    move_deltaX = Math.max(Math.min(viewWidth - edgePadding - thumbWidth, move_deltaX), pixelMinEnd);
                }

                // The cast truncates the fractional pixel.
                moveThumb(activeThumbIndex, (int) move_deltaX);
                // Storing the new touch x makes the next move measured from this event, not from
                // the down.
                thumbA.setTouchX(coordinateX);
                break;
            case MotionEvent.ACTION_UP:
                if (activeThumbIndex == -1) {
                    return false;
                }
                Thumb thumb1 = thumbs.get(activeThumbIndex);
                notifyThumbReleased(this, activeThumbIndex, thumb1.getStartX());
                break;
            default:
                // Other actions, such as cancel, return false and leave activeThumbIndex as it is.
                return false;
        }

        return true;
    }

    /**
     * Takes effect on the next drag or setRangeOffset clamp; it does not move thumbs already
     * closer than the new gap.
     */
    public void setPixelRangeMin(final int pixelRangeMin) {
        this.pixelRangeMin = pixelRangeMin;
    }

    private void updateThumbAt(final int index, final boolean notify) {
        if (index >= thumbs.size() || thumbs.isEmpty()) {
            return;
        }
        Thumb thumb = thumbs.get(index);
        // Only thumb 0 adds its offset to the start position; for thumb 1 the drawn position
        // equals the start position.
        thumb.setEndX(computeThumbX(index, thumb.getStartX(), (int) thumb.getOffset()));
        if (notify) {
            notifyThumbChanged(this, index, thumb.getStartX());
        }
    }

    /**
     * Rects are updated after updateThumbAt, so they use the position from this move and stay
     * aligned with the thumb.
     */
    private void moveThumb(final int index, final int coordinate) {
        AppLog.debug(index + "位置游标移动到了： " + coordinate);
        Thumb thumb = thumbs.get(index);
        thumb.setStartX(coordinate);
        updateThumbAt(index, true);
        updateShadowRects();
        updateLineRects();
        invalidate();
    }

    private int computeThumbX(final int index, final int coordinate, final int absoluteMinValue) {
        // For example, index 0 with start 100 and offset 15 draws at 115, while index 1 with start
        // 100 draws at 100.
        return index == 0 ? (coordinate + absoluteMinValue) : coordinate;
    }

    private int getClosestThumbIndex(float coordinate) {
        int index = -1;
        if (!thumbs.isEmpty()) {
            for (int i = 0; i < thumbs.size(); i++) {
                float tcoordinate = thumbs.get(i).getEndX();
                LogUtils.debug("trim_dev", "getClosestThumb coordinate:" + coordinate + ", tcoordinate:" + tcoordinate + ", mThumbWidth:" + thumbWidth);
                // A touch counts as a hit within two thumb widths of a thumb's drawn position:
                // with thumbWidth 30 and a thumb at 100, touches from 40 to 160 select it. The
                // left thumb is checked first, so it wins where the zones overlap.
                if (Math.abs(tcoordinate - coordinate) <= thumbWidth * 2) {
                    // The thumb's own index is returned, not the loop position.
                    index = thumbs.get(i).getIndex();
                    break;
                }
            }
            AppLog.debug("ClosestThumbIndex:" + index);
        }
        return index;
    }

    public void addRangeListener(RangeSeekBarListener listener) {
        if(listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    private void notifyRangeChanged(RangeSeekBarView rangeSeekBarView, int index, int coordinate, int thumbWidth) {
        if(this.listeners == null) {
            return;
        }
        for(RangeSeekBarListener listener: listeners) {
            listener.onRangeChangedAt(rangeSeekBarView, index, coordinate, thumbWidth);
        }
    }

    private void notifyThumbChanged(RangeSeekBarView rangeSeekBarView, int index, int coordinate) {
        if(this.listeners == null) {
            return;
        }
        for(RangeSeekBarListener listener: listeners) {
            listener.onRangeChanged(rangeSeekBarView, index, coordinate);
        }
    }

    private void notifyThumbDragged(RangeSeekBarView rangeSeekBarView, int index, int coordinate) {
        if(this.listeners == null) {
            return;
        }
        for(RangeSeekBarListener listener: listeners) {
            listener.onStartTouch(rangeSeekBarView, index, coordinate);
        }
    }

    private void notifyThumbReleased(RangeSeekBarView rangeSeekBarView, int index, int coordinate) {
        if (this.listeners == null) {
            return;
        }
        for (RangeSeekBarListener listener : listeners) {
            listener.onStopTouch(rangeSeekBarView, index, coordinate);
        }
    }


    /**
     * Shifts the right thumb (the left one in RTL) by initialRange - newRange, then clamps it like
     * a drag. In LTR with initialRange 500, newRange 300 and the right thumb at 800, it moves to
     * 600; a newRange above initialRange moves it outward. Listeners are told only when
     * reportOffset is true. It needs thumbs, so it must follow the first size pass.
     */
    public void setRangeOffset(int newRange, final boolean reportOffset) {
        int index, coordinate;
        if (ResourceUtils.isLayoutRtl()) {
            index = 0;
            int coordinate_old = thumbs.get(index).getEndX() + (initialRange - newRange);
            coordinate = Math.min(Math.max(edgePadding, coordinate_old), thumbs.get(1).getEndX() - pixelRangeMin - thumbWidth);
        } else {
            index = 1;
            int coordinate_old = thumbs.get(index).getEndX() - (initialRange - newRange);
            coordinate = Math.max(Math.min(viewWidth - edgePadding - thumbWidth, coordinate_old), thumbs.get(0).getEndX() + thumbWidth + pixelRangeMin);
        }
        thumbs.get(index).setStartX(coordinate);
        updateThumbAt(index, reportOffset);
        updateShadowRects();
        updateLineRects();
        invalidate();
    }

    /**
     * Returns positions centred on the view, offset pixels apart plus one thumb width. With
     * viewWidth 1000, offset 400 and thumbWidth 30, LTR gives (270, 700) and RTL gives (700, 270);
     * an odd offset loses a pixel per side to integer division.
     */
    public Pair<Integer, Integer> getPixelRange(int offset) {
        final int min, max;
        final int mid = viewWidth / 2;
        if (ResourceUtils.isLayoutRtl()) {
            // In RTL the first value is the right-hand position
            min = mid + ((offset / 2));
            max = mid - ((offset / 2)) - thumbWidth;
        } else {
            min = mid - ((offset / 2)) - thumbWidth;
            max = mid + ((offset / 2));
        }
        AppLog.debug("setPixelRange:" + mid + "<--->" + min + "<--->" + max);
        return new Pair<>(min, max);
    }

    /**
     * Animates the two drawn positions to end and end1 over 150 ms. In RTL the first value belongs
     * to thumb 1, matching applyThumbPositions. Like setRangeOffset it needs thumbs to be built.
     */
    public void animateThumbs(final int end, final int end1) {
        if (animator != null) {
            animator.cancel();
        }
        int start, pos;
        if (ResourceUtils.isLayoutRtl()) {
            start = thumbs.get(1).getEndX();
            pos = thumbs.get(0).getEndX();
        } else {
            start = thumbs.get(0).getEndX();
            pos = thumbs.get(1).getEndX();
        }
        // The named int properties are read back by name in onAnimatedValues, so the two names
        // must match there.
        animator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofInt("startPos", start, end), PropertyValuesHolder.ofInt("endPos", pos, end1));
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(150);
        animator.addUpdateListener(valueAnimator -> {
            onAnimatedValues(valueAnimator);
        });
        if (animator != null) {
            animator.start();
        }
    }

    private void onAnimatedValues(ValueAnimator valueAnimator) {
        applyThumbPositions(((Integer) valueAnimator.getAnimatedValue("startPos")).intValue(), ((Integer) valueAnimator.getAnimatedValue("endPos")).intValue());
    }

    /**
     * Sets only start positions; updateThumbAt then derives each drawn position, so thumb 0 still
     * gets its offset added.
     */
    private void applyThumbPositions(final int newStart, final int newEnd) {
        if (ResourceUtils.isLayoutRtl()) {
            thumbs.get(1).setStartX(newStart);
            thumbs.get(0).setStartX(newEnd);
        } else {
            thumbs.get(0).setStartX(newStart);
            thumbs.get(1).setStartX(newEnd);
        }
        // notify is false, so animation frames don't reach onRangeChanged listeners.
        updateThumbAt(0, false);
        updateThumbAt(1, false);
        updateShadowRects();
        updateLineRects();
        invalidate();
    }
}
