/*
 * An image view that blinks by switching between VISIBLE and INVISIBLE every 500 ms. A Handler on
 * the constructing thread's looper posts message 1 back to itself after each switch, so the loop
 * runs until that message is removed.
 */
package com.lorrenia.recorder.recorderlib.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RecordIndicator extends AppCompatImageView {
    private Handler blinkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getVisibility() == VISIBLE) {
                setVisibility(INVISIBLE);
            } else {
                setVisibility(VISIBLE);
            }

            // Re-arms the loop. Removing message 1 is what stops it.
            blinkHandler.sendEmptyMessageDelayed(1, 500);
        }
    };

    public RecordIndicator(Context context) {
        this(context, null);
    }

    public RecordIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startBlinking() {
        // Clears any pending message first, so repeated calls don't start parallel loops that
        // would toggle twice as fast.
        stopBlinking();
        // The first toggle happens immediately.
        blinkHandler.sendEmptyMessage(1);
    }

    public void stopBlinking() {
        // Only stops future toggles. The view keeps whatever visibility the last toggle left,
        // which may be INVISIBLE.
        blinkHandler.removeMessages(1);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop when the view leaves the window, so the handler stops posting for a
        // detached view.
        blinkHandler.removeMessages(1);
        super.onDetachedFromWindow();
    }
}
