/*
 * Provides an EditText for verification codes that keeps the caret pinned to the end of the text.
 * It also ignores a touch-down that arrives within 500 ms of the previous one.
 */
package com.lorrenia.quasato.user.login.phone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class VerifyCodeEditText extends AppCompatEditText {

    private long lastTouchTime = 0;

    public VerifyCodeEditText(Context context) {
        super(context);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Whatever selection the user or the framework sets, the caret is moved back to the end,
        // so characters are only appended or deleted at the end.
        setSelection(getText().length());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            long currentTime = System.currentTimeMillis();
            // The timestamp is refreshed even when the event is swallowed, so a run of taps each
            // under 500 ms apart keeps being ignored.
            if (currentTime - lastTouchTime < 500) {
                lastTouchTime = currentTime;
                return true;
            }

            lastTouchTime = currentTime;
        }
        return super.onTouchEvent(event);
    }
}
