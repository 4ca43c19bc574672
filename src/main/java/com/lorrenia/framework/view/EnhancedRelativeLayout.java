/*
 * Extends RelativeLayout with three optional behaviours set from XML attributes or setters: a
 * fixed aspect ratio between width and height, upper bounds on the measured size, and rounded
 * corners made by clipping all drawing to a rounded rectangle. Measuring first lets RelativeLayout
 * size itself. When a ratio is set, one edge is then derived from the other and the layout is
 * measured again with exact specs. The clip path is rebuilt whenever the size or the radius
 * changes, and it is applied in draw before anything is painted.
 */
package com.lorrenia.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorrenia.quasato.framework.R;

public class EnhancedRelativeLayout extends RelativeLayout {
    /**
     * Chooses which edge the ratio is based on: 0 width, 1 height, 2 the shorter edge, 3 the
     * longer one.
     */
    private int baseEdge;
    private Path clipPath;
    private RectF clipRect;
    private DrawFilter drawFilter;
    /**
     * The maximums take effect only when a ratio is set, because they are applied just in the
     * second measure pass.
     */
    private float maxHeight = Float.MAX_VALUE;
    private float maxWidth = Float.MAX_VALUE;
    /**
     * A negative value (the default -1) turns the aspect ratio off; the corner radius likewise has
     * no effect unless it is above zero.
     */
    private float ratio;
    private float roundCornerRadius;

    public enum TouchAction {
        MOVE,
        CLICK
    }

    public EnhancedRelativeLayout(Context context) {
        super(context);
        this.roundCornerRadius = -1.0f;
        this.ratio = -1.0f;
        this.baseEdge = 0;
        this.clipRect = new RectF();
        // Adds anti-aliasing to everything drawn through this layout's canvas, which smooths the
        // clipped corner edges.
        this.drawFilter = new PaintFlagsDrawFilter(0, 1);
        initAttributes(null, 0);
    }

    public EnhancedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.roundCornerRadius = -1.0f;
        this.ratio = -1.0f;
        this.baseEdge = 0;
        this.clipRect = new RectF();
        this.drawFilter = new PaintFlagsDrawFilter(0, 1);
        initAttributes(attrs, 0);
    }

    public EnhancedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.roundCornerRadius = -1.0f;
        this.ratio = -1.0f;
        this.baseEdge = 0;
        this.clipRect = new RectF();
        this.drawFilter = new PaintFlagsDrawFilter(0, 1);
        initAttributes(attrs, defStyleAttr);
    }

    private void initAttributes(AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EnhancedRelativeLayout, defStyleAttr, 0);
            this.roundCornerRadius = a.getDimension(R.styleable.EnhancedRelativeLayout_er_roundCornerRadius, this.roundCornerRadius);
            this.ratio = a.getFloat(R.styleable.EnhancedRelativeLayout_er_ratio, this.ratio);
            this.baseEdge = a.getInt(R.styleable.EnhancedRelativeLayout_er_baseEdge, this.baseEdge);
            this.maxWidth = a.getDimension(R.styleable.EnhancedRelativeLayout_er_maxWidth, Float.MAX_VALUE);
            this.maxHeight = a.getDimension(R.styleable.EnhancedRelativeLayout_er_maxHeight, Float.MAX_VALUE);
            a.recycle();
        }
        // Created in every constructor path, so onSizeChanged and setRoundCornerRadius can reset
        // it unconditionally.
        this.clipPath = new Path();
    }

    @Override // android.widget.RelativeLayout, android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.ratio >= 0.0f) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            switch (this.baseEdge) {
                case 0:
                    // Example: measured width 300 and ratio 0.5 give height 150; any fraction is
                    // truncated by the int cast.
                    height = (int) (this.ratio * width);
                    break;
                case 1:
                    width = (int) (this.ratio * height);
                    break;
                case 2:
                    // With base edge 2 the shorter side drives the other, so 200 by 400 with ratio
                    // 1.5 becomes 200 by 300. On a tie, the width is derived from the height.
                    if (width < height) {
                        height = (int) (this.ratio * width);
                        break;
                    } else {
                        width = (int) (this.ratio * height);
                        break;
                    }
                case 3:
                    if (width > height) {
                        height = (int) (this.ratio * width);
                        break;
                    } else {
                        width = (int) (this.ratio * height);
                        break;
                    }
            }
            // The second pass forces the derived size exactly, clamped by the maximums. A baseEdge
            // outside 0 to 3 leaves both edges as measured but still applies the clamps.
            super.onMeasure(View.MeasureSpec.makeMeasureSpec((int) Math.min(width, this.maxWidth), 1073741824), View.MeasureSpec.makeMeasureSpec((int) Math.min(height, this.maxHeight), 1073741824));
        }
    }

    @Override // android.widget.RelativeLayout, android.view.ViewGroup, android.view.View
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.clipPath.reset();
        this.clipRect.set(0.0f, 0.0f, w, h);
        if (this.roundCornerRadius > 0.0f) {
            // With willNotDraw set, the framework can skip draw() and call dispatchDraw directly,
            // which would bypass the clip; clearing it makes the override run.
            setWillNotDraw(false);
            this.clipPath.addRoundRect(this.clipRect, this.roundCornerRadius, this.roundCornerRadius, Path.Direction.CW);
        }
    }

    @Override // android.view.View
    public void draw(Canvas canvas) {
        canvas.setDrawFilter(this.drawFilter);
        if (this.roundCornerRadius > 0.0f) {
            // Clipping before super.draw cuts the background, the content and the children all to
            // the rounded shape.
            canvas.clipPath(this.clipPath);
        }
        super.draw(canvas);
    }

    public float getRoundCornerRadius() {
        return this.roundCornerRadius;
    }

    public void setRoundCornerRadius(float roundCornerRadius) {
        if (this.roundCornerRadius != roundCornerRadius) {
            this.roundCornerRadius = roundCornerRadius;
            this.clipPath.reset();
            if (roundCornerRadius > 0.0f) {
                setWillNotDraw(false);
                // clipRect holds the last size from onSizeChanged. A radius set before the first
                // layout therefore builds an empty path, which onSizeChanged then rebuilds.
                this.clipPath.addRoundRect(this.clipRect, roundCornerRadius, roundCornerRadius, Path.Direction.CW);
            }
            requestLayout();
            invalidate();
        }
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        if (this.ratio != ratio) {
            this.ratio = ratio;
            // A ratio change alters the measured size, so a new layout pass is requested, not just
            // a redraw.
            requestLayout();
            invalidate();
        }
    }
}
