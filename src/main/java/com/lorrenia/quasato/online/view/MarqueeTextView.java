/*
 * A TextView that always reports itself focused. Android scrolls marquee-ellipsized text only on a
 * focused or selected view, so this lets the marquee run without real focus.
 */
package com.lorrenia.quasato.online.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯TextView
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        // Only the reported focus state changes here. Real focus handling and key events stay as
        // in TextView.
        return true;
    }
}
