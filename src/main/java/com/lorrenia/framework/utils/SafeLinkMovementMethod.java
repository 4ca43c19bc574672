package com.lorrenia.framework.utils;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link taps as LinkMovementMethod handles them, except that a link no app can open (or any other
 * failure of the tap) is dropped instead of crashing the screen.
 */
public class SafeLinkMovementMethod extends LinkMovementMethod {

    private static SafeLinkMovementMethod instance;

    public static SafeLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new SafeLinkMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        try {
            return super.onTouchEvent(widget, buffer, event);
        } catch (Exception e) {
            LogUtils.warn("SafeLinkMovementMethod", "link tap failed: " + e);
            return true;
        }
    }
}
