/*
 * A RelativeLayout used as a top bar. At construction it applies a background resource read from
 * its attribute, with a default drawable, and a top padding taken from a dimension. onMeasure then
 * forces its height to the top_bar_height dimension whenever that value is positive.
 */
package com.lorrenia.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorrenia.common.R;

public class TranslucentTopBar extends RelativeLayout {

    private int backgroundResId;
    private int topBarHeight;

    public TranslucentTopBar(Context context) {
        this(context, null);
    }

    public TranslucentTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranslucentTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // A positive topBarHeight replaces the parent's height spec with an exact one, so the
            // bar ignores wrap or match heights; the width spec passes through unchanged.
            super.onMeasure(widthMeasureSpec, topBarHeight > 0
                    ? MeasureSpec.makeMeasureSpec(topBarHeight, MeasureSpec.EXACTLY) : heightMeasureSpec);
        } catch (Exception e) {
        }
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TranslucentTopBar);
        // discover_bar_bg is used when the attribute is absent.
        backgroundResId = ta.getResourceId(R
                .styleable.TranslucentTopBar_translucenttopbar_backgroud, R.drawable.discover_bar_bg);
        ta.recycle();
        // The height comes from resources, not from an attribute, so every instance gets the same
        // bar height.
        topBarHeight = getResources().getDimensionPixelSize(R.dimen.top_bar_height);
        // This replaces any padding set in XML, because it runs after the superclass constructor
        // has applied it, and it leaves left, right and bottom padding at 0.
        setPadding(0, getResources().getDimensionPixelSize(R.dimen.top_bar_padding_top), 0, 0);
        setBackgroundResource(backgroundResId);
    }
}
