/*
 * Turns taps and presses on LongClickableSpan text into click and long-click calls. On ACTION_DOWN
 * and ACTION_UP it maps the touch point to a character offset in the TextView's layout and looks
 * up spans there. A DOWN on a span schedules a long-click 500 ms later. A matching UP either
 * cancels it and clicks, or, if the long-click already ran, only clears the flag. One instance
 * comes from getInstance, so its pending callback and longPressed flag are shared by every
 * TextView that uses it.
 */
package com.lorrenia.quasato.online.badge;

import android.os.Handler;
import android.text.Layout;
import android.text.Spannable;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lorrenia.framework.utils.SafeLinkMovementMethod;
import com.lorrenia.quasato.general.span.LongClickableSpan;

public class SpanTouchHandler extends SafeLinkMovementMethod {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static SpanTouchHandler instance;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the instance, and the
     * delayed long-click runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Set by the delayed runnable, read on ACTION_UP to suppress the click, and cleared on UP and
     * CANCEL so the next press starts fresh.
     */
    private boolean longPressed = false;
    private Long touchDownTime = 0L;
    private int lastX = 0;
    private int lastY = 0;

    @Override
    public boolean onTouchEvent(final TextView textView, final Spannable spannable, final MotionEvent event) {
        int action = event.getAction();
        try {
            // Only DOWN and UP are handled here. Move and cancel go to the superclass; a cancelled
            // touch also drops any pending long-press callback.
            if (action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacksAndMessages(null);
                longPressed = false;
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                lastX = x;
                lastY = y;

                // Moves from view coordinates into layout coordinates: remove padding, then add
                // scroll. Example: x 120, total left padding 20, scrollX 30 gives 130.
                x -= textView.getTotalPaddingLeft();
                y -= textView.getTotalPaddingTop();

                x += textView.getScrollX();
                y += textView.getScrollY();

                Layout layout = textView.getLayout();
                int line = layout.getLineForVertical(y);
                // Stays 0 if getOffsetForHorizontal throws, so the lookup below then checks the
                // start of the text.
                int off = 0;
                try {
                    off = layout.getOffsetForHorizontal(line, x);
                } catch (IndexOutOfBoundsException e) {

                }
                // A zero-length range returns spans that cover this offset; when several overlap,
                // only the first element is used.
                final LongClickableSpan[] link = spannable.getSpans(off, off, LongClickableSpan.class);
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        // Drop the pending long-click first so it cannot fire after the finger has
                        // lifted.
                        handler.removeCallbacksAndMessages(null);
                        // If the 500 ms runnable already ran, the long-click has been delivered
                        // and no click follows.
                        if (!longPressed) {
                            link[0].onClick(textView);
                        }
                        longPressed = false;
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        touchDownTime = System.currentTimeMillis();
                        // Posted on each DOWN over a span; it runs only if no UP or CANCEL removes
                        // it within 500 ms.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                longPressed = true;
                                link[0].onLongClick(textView);

                            }
                        }, 500); //延迟500毫秒执行

                    }
                    // Span touches are consumed here and never reach the superclass.
                    return true;
                } else if (action == MotionEvent.ACTION_UP) {
                    // An UP away from any span still cancels a long-click scheduled by a DOWN on a
                    // span, so nothing fires late and the flag does not leak into the next press.
                    handler.removeCallbacksAndMessages(null);
                    longPressed = false;
                }
            }
            // Every other action, and any DOWN or UP that hits no span, gets the superclass's
            // default handling.
            return super.onTouchEvent(textView, spannable, event);
        } catch (Exception ex) {
            // Any exception is printed and the event is reported as not handled.
            ex.printStackTrace();
            return false;
        }
    }
    /**
     * Lazy and unsynchronized, so the first call should come from the thread whose Looper the
     * handler should use.
     */
    public static SpanTouchHandler getInstance() {
        if (instance == null) {
            instance = new SpanTouchHandler();
        }
        return instance;
    }

    /** The same handler under the name the message binders call. */
    public static SpanTouchHandler getInstance6() {
        return getInstance();
    }


}
