/*
 * A seek bar that ignores all touch input, so its progress changes only when code sets it.
 */
package com.lorrenia.quasato.online.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

public class PKSeekBar extends AppCompatSeekBar {

    public PKSeekBar(Context context) {
        this(context, null);
    }

    public PKSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 禁止拖动，仅展示进度
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the touch unconsumed, so it passes on to the parent views and the
        // thumb never moves.
        return false;
    }
}
