/*
 * Hosts a VerticalSeekBar as its first child and lays it out either upright or rotated, choosing
 * by the child's isRuntime(). When that returns false, the child gets the padded height and is
 * centred horizontally with a left margin. When it returns true, the child is measured with the
 * wrapper's height as its width and turned by its rotation angle, with pivot and translation
 * offsets. In that mode onMeasure swaps the child's measured width and height, so the wrapper
 * reports the rotated footprint. A first child of any other type is left to plain FrameLayout
 * behaviour.
 */
package com.lorrenia.quasato.general.recorder.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

public class VerticalSeekBarWrapper extends FrameLayout {

    public VerticalSeekBarWrapper(Context context) {
        this(context, null);
    }

    public VerticalSeekBarWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalSeekBarWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Vertical mode follows the child's isRuntime(), so the choice is made again on
        // every size change.
        if (isVerticalMode()) {
            layoutChildVertical(w, h, oldw, oldh);
        } else {
            layoutChildHorizontal(w, h, oldw, oldh);
        }
    }

    /**
     * Gives the child the padded height, reads its natural width, then remeasures it within the
     * padded width and centres it with a left margin.
     */
    private void layoutChildHorizontal(int w, int h, int oldw, int oldh) {
        VerticalSeekBar child = getChildSeekBar();
        if (child != null) {
            int horPadding = getPaddingLeft() + getPaddingRight();
            int verPadding = getPaddingTop() + getPaddingBottom();

            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = Math.max(0, h - verPadding);
            child.setLayoutParams(layoutParams);

            // Zero specs are UNSPECIFIED, so childWidth is the child's unconstrained natural
            // width, which is used for centring.
            child.measure(0, 0);
            int childWidth = child.getMeasuredWidth();
            child.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0, w - horPadding), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY)
            );

            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            // The margin is measured within the padded area and turns negative when the child is
            // wider than that area. Example: w 100, paddings 10 and 10, childWidth 40 gives (80 -
            // 40) / 2 = 20.
            layoutParams.leftMargin = (Math.max(0, w - horPadding) - childWidth) / 2;
            child.setLayoutParams(layoutParams);
        }

        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * The specs are swapped because the child will be turned a quarter turn: its width spec is the
     * padded height and its height spec is the padded width. rotateChild then positions it.
     */
    private void layoutChildVertical(int w, int h, int oldw, int oldh) {
        VerticalSeekBar child = getChildSeekBar();
        if (child != null) {
            int horPadding = getPaddingLeft() + getPaddingRight();
            int verPadding = getPaddingTop() + getPaddingBottom();

            child.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0, h - verPadding), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, w - horPadding), MeasureSpec.AT_MOST)
            );
        }

        rotateChild(w, h);

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        VerticalSeekBar child = getChildSeekBar();

        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        // With an EXACTLY width, or when there is no seek bar child, FrameLayout's own measuring
        // is used.
        if (child != null && wMode != MeasureSpec.EXACTLY) {
            int horPadding = getPaddingLeft() + getPaddingRight();
            int verPadding = getPaddingTop() + getPaddingBottom();

            int cMeasuredWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, wSize - horPadding), wMode);
            int cMeasuredHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, hSize - verPadding), hMode);

            int measuredWidth;
            int measuredHeight;

            // In vertical mode the specs go in swapped and the measured sizes come out swapped. A
            // child measured 300 wide and 40 tall makes the wrapper 40 plus the horizontal padding
            // wide, and 300 plus the vertical padding tall.
            if (isVerticalMode()) {
                child.measure(cMeasuredHeightSpec, cMeasuredWidthSpec);
                measuredWidth = child.getMeasuredHeight();
                measuredHeight = child.getMeasuredWidth();
            } else {
                child.measure(cMeasuredWidthSpec, cMeasuredHeightSpec);
                measuredWidth = child.getMeasuredWidth();
                measuredHeight = child.getMeasuredHeight();
            }

            setMeasuredDimension(
                    resolveSizeAndState(measuredWidth + horPadding, widthMeasureSpec, 0),
                    resolveSizeAndState(measuredHeight + verPadding, heightMeasureSpec, 0)
            );
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    // Rotates the child by its rotation angle and shifts it back into the padded area
    private void rotateChild(int w, int h) {
        // Only angles 90 and 270 set a rotation and translation. For any other angle the child is
        // still resized and pivoted, but its rotation and translation stay as they were.
        VerticalSeekBar child = getChildSeekBar();
        if (child != null) {
            boolean isLtr = ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_LTR;

            int rotationAngle = child.getRotationAngle();

            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();

            int horPadding = getPaddingLeft() + getPaddingRight();
            int verPadding = getPaddingTop() + getPaddingBottom();

            // This offset centres the rotated bar, whose on-screen width is its measured height.
            // Example: w 100, padding 20, childH 40 gives (80 - 40) * 0.5 = 20.
            float leftMargin = (Math.max(0, w - horPadding) - childH) * 0.5f;

            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            layoutParams.width = Math.max(0, h - verPadding);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            child.setLayoutParams(layoutParams);

            // The pivot sits on the top edge: at x = 0 for LTR, or at x = padded height for RTL.
            // The translations below are worked out relative to this pivot.
            child.setPivotX(isLtr ? 0 : Math.max(0, h - verPadding));
            child.setPivotY(0);

            switch (rotationAngle) {
                case 90:
                    // A clockwise 90 degree turn about the top-left corner puts the bar at x in
                    // [-childH, 0]. LTR therefore shifts it right by childH plus the centring
                    // margin.
                    child.setRotation(90);
                    if (isLtr) {
                        child.setTranslationX(leftMargin + childH);
                        child.setTranslationY(0);
                    } else {
                        child.setTranslationX(-leftMargin);
                        child.setTranslationY(childW);
                    }
                    break;
                case 270:
                    // A 270 degree turn about the top-left corner puts the bar at y in [-childW,
                    // 0]. LTR therefore shifts it down by childW and right by the centring margin.
                    child.setRotation(270);
                    if (isLtr) {
                        child.setTranslationX(leftMargin);
                        child.setTranslationY(childW);
                    } else {
                        child.setTranslationX(-leftMargin - childH);
                        child.setTranslationY(0);
                    }
                    break;
            }
        }
    }

    /**
     * Returns null unless the first child is a VerticalSeekBar, which makes every custom sizing
     * and rotation step skip.
     */
    private VerticalSeekBar getChildSeekBar() {
        View child = null;
        if (getChildCount() > 0) {
            child = getChildAt(0);
        }

        if (child instanceof VerticalSeekBar) {
            return (VerticalSeekBar) child;
        } else {
            return null;
        }
    }

    /**
     * Returns false when there is no seek bar child, which sends onSizeChanged down the horizontal
     * path.
     */
    private boolean isVerticalMode() {
        VerticalSeekBar child = getChildSeekBar();
        if (child != null) {
            return child.isRuntime();
        } else {
            return false;
        }
    }
}
