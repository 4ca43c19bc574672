/*
 * A view that draws a Layout supplied by the caller instead of laying out its own text, and sizes
 * itself to that layout. Touch handling mirrors TagMovementMethod: a pressed tag span is kept in
 * activeSpan, deselected when the finger leaves it, and clicked on ACTION_UP over it. The layout's
 * text must be Spannable, since touch handling casts it.
 */
package com.lorrenia.quasato.general.view.hashtag;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

public class TrendTextView extends AppCompatTextView {
    //保存布局
    private Layout layout = null;
    //保存布局宽高
    private int layoutWidth, layoutHeight;
    /**
     * The span pressed by the current gesture, or null.
     */
    private BaseTagSpan activeSpan;

    public TrendTextView(Context context) {
        this(context, null);
    }

    public TrendTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrendTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 提供外部手动设置布局
     */
    public void setTextLayout(Layout layout) {
        // A null layout hides the view and leaves the stored layout unchanged.
        if (layout == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        this.layout = layout;
        // Asks for a new layout pass only when the size differs from the size last stored; both
        // fields start at 0, so the first layout with a non-zero size triggers one.
        if (this.layout.getWidth() != layoutWidth || this.layout.getHeight() != layoutHeight) {
            layoutWidth = this.layout.getWidth();
            layoutHeight = this.layout.getHeight();
            //动态修改布局后需要手动调用 requestLayout 方式才能成功调用 onMeasure 和 onLayout 方法
            requestLayout();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (layout != null) {
            // Draws the layout at the view's origin with no highlight, after the view's own
            // drawing.
            layout.draw(canvas, null, null, 0);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no layout set, touches are not consumed.
        if (layout == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activeSpan = findSpanAt((Spannable) layout.getText(), event);
                // Consumes the down event only when it lands on a span.
                if (activeSpan != null) {
                    activeSpan.setSelected(true);
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                BaseTagSpan span = findSpanAt((Spannable) layout.getText(), event);
                // Moving off the pressed span cancels it.
                if (activeSpan != null && span != activeSpan) {
                    activeSpan.setSelected(false);
                    invalidate();
                    activeSpan = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                span = findSpanAt((Spannable) layout.getText(), event);
                // Clicks only when the finger lifts over the span pressed at ACTION_DOWN, passing
                // this view as the widget.
                if (activeSpan != null && span == activeSpan) {
                    activeSpan.setSelected(false);
                    invalidate();
                    activeSpan.onClick(this);
                    return true;
                }
                break;
            default:
                // Other actions, such as a cancel, clear the pressed span.
                if (activeSpan != null) {
                    activeSpan.setSelected(false);
                    invalidate();
                    activeSpan = null;
                    return true;
                }
                return false;
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the layout's width and height exactly and ignores the measure specs; without a
        // layout, normal text view measuring applies.
        if(layout != null) {
            setMeasuredDimension(layout.getWidth(), layout.getHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private BaseTagSpan findSpanAt(Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Converts view coordinates to layout coordinates by adding scroll before asking the layout
        // for a line and offset; padding is not removed, as onDraw draws the layout at the origin.
        x += getScrollX();
        y += getScrollY();

        int line = layout.getLineForVertical(y);
        int off = 0;
        try {
            off = layout.getOffsetForHorizontal(line, x);
        } catch (IndexOutOfBoundsException e) {
            // An offset the layout cannot resolve counts as no span.
            return null;
        }
        // Takes the first span touching the offset, if any.
        BaseTagSpan[] link = buffer.getSpans(off, off, BaseTagSpan.class);
        BaseTagSpan linkResult = null;
        if (link.length > 0) {
            linkResult = link[0];
        }
        return linkResult;
    }

}
