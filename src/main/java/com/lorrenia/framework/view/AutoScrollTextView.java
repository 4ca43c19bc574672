package com.lorrenia.framework.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Single-line text view whose text, once scrolling is turned on, runs as an endless marquee
 * without needing focus; with scrolling off it is cut with an ellipsis at the end.
 */
public class AutoScrollTextView extends AppCompatTextView {
    private boolean textScrolled;

    public AutoScrollTextView(Context context) {
        super(context);
        init();
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setMarqueeRepeatLimit(-1);
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public boolean isTextScrolled() {
        return textScrolled;
    }

    public void setTextScrolled(boolean scrolled) {
        textScrolled = scrolled;
        setEllipsize(scrolled ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        // The marquee of a TextView runs only while it is selected (or focused).
        setSelected(scrolled);
    }

    /**
     * Reports focus while scrolling, so the marquee keeps running when another view takes focus.
     */
    @Override
    public boolean isFocused() {
        return textScrolled || super.isFocused();
    }
}
