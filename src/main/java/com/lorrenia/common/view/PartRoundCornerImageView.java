/*
 * Clips the image to a rectangle whose four corners each have their own radius, read from
 * attributes with all_radius as the fallback. After reading, start and end values are swapped when
 * the layout is right-to-left, so from then on the start fields hold the physical left corners and
 * the end fields the right ones, and onDraw builds the clip path from them.
 */
package com.lorrenia.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lorrenia.common.R;
import com.lorrenia.framework.utils.ResourceUtils;

/**
 * 可以分别设置四个角的圆角大小
 * 从右到左布局时左右圆角互换
 */

public class PartRoundCornerImageView extends AppCompatImageView {
    private int startTopRadius;
    private int endTopRadius;
    private int startBottomRadius;
    private int endBottomRadius;
    /**
     * Direction the radius fields currently match; false means left-to-right, the order the
     * attributes are read in.
     */
    private boolean lastLayoutDirection = false;

    public PartRoundCornerImageView(Context context) {
        // Attributes are not read here, so all radii stay 0 and the clip is a plain rectangle.
        super(context);
    }

    public PartRoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public PartRoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Part_Round_Corner_Image_View);
        int allRadius = typedArray.getDimensionPixelOffset(R.styleable.Part_Round_Corner_Image_View_all_radius, 0);
        startTopRadius = typedArray.getDimensionPixelOffset(R.styleable.Part_Round_Corner_Image_View_start_top_radius, 0);
        endTopRadius = typedArray.getDimensionPixelOffset(R.styleable.Part_Round_Corner_Image_View_end_top_radius, 0);
        endBottomRadius = typedArray.getDimensionPixelOffset(R.styleable.Part_Round_Corner_Image_View_end_bottom_radius, 0);
        startBottomRadius = typedArray.getDimensionPixelOffset(R.styleable.Part_Round_Corner_Image_View_start_bottom_radius, 0);
        // A per-corner radius of 0 counts as unset and takes all_radius, so a corner cannot be
        // made square while all_radius is non-zero.
        if (startTopRadius == 0)
            startTopRadius = allRadius;
        if (endTopRadius == 0)
            endTopRadius = allRadius;
        if (endBottomRadius == 0)
            endBottomRadius = allRadius;
        if (startBottomRadius == 0)
            startBottomRadius = allRadius;
        swapRadiiForDirection();
        typedArray.recycle();
    }

    private void swapRadiiForDirection() {
        // Only called from readAttributes, so a direction change after construction is not
        // reapplied.
        final boolean needSwap = lastLayoutDirection != ResourceUtils.isLayoutRtl();
        if (needSwap) {
            lastLayoutDirection = ResourceUtils.isLayoutRtl();
            int temp = startTopRadius;
            startTopRadius = endTopRadius;
            endTopRadius = temp;
            temp = startBottomRadius;
            startBottomRadius = endBottomRadius;
            endBottomRadius = temp;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int maxDrawableWidth = Math.max(startTopRadius, startBottomRadius) + Math.max(endTopRadius, endBottomRadius);
        int maxDrawableHeight = Math.max(startTopRadius, endTopRadius) + Math.max(startBottomRadius, endBottomRadius);

        int width = getWidth();
        int height = getHeight();
        // Clipping is skipped when the corners would not fit: radii 10 and 20 on top with 5 and 15
        // on the bottom need at least 30 px width and more than 35 px height.
        if (width >= maxDrawableWidth && height > maxDrawableHeight) {
            Path path = new Path();
            path.moveTo(startTopRadius, 0);
            path.lineTo(width - endTopRadius, 0);
            // Corners are quadratic curves with the rectangle corner as control point, not
            // circular arcs.
            path.quadTo(width, 0, width, endTopRadius);
            path.lineTo(width, height - endBottomRadius);
            path.quadTo(width, height, width - endBottomRadius, height);
            path.lineTo(startBottomRadius, height);
            path.quadTo(0, height, 0, height - startBottomRadius);
            path.lineTo(0, startTopRadius);
            path.quadTo(0, 0, startTopRadius, 0);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);

    }
}
