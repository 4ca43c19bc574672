package com.lorrenia.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A badge showing an unread count: hidden at zero or below, "max+" above the maximum, so a large
 * count doesn't widen the badge.
 */
public class UnReadCountView extends AppCompatTextView {

    private int maxNum = 99;

    public UnReadCountView(Context context) {
        this(context, null);
    }

    public UnReadCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMaxNum() {
        return maxNum;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setUnReadNum(int num) {
        setVisibility(num > 0 ? VISIBLE : GONE);
        setText(num > maxNum ? maxNum + "+" : String.valueOf(num));
    }
}
