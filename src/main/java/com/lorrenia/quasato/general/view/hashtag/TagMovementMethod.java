/*
 * Handles touches on tag spans in a TextView: ACTION_DOWN on a span selects it, moving off that
 * span clears the selection, and ACTION_UP on the same span clears it and calls the span's
 * onClick. findSpanAt maps the touch point to a text offset through the view's layout. The pressed
 * span is kept in activeSpan between events, and one instance is shared by every caller of
 * getInstance.
 */
package com.lorrenia.quasato.general.view.hashtag;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class TagMovementMethod extends LinkMovementMethod {

    private static TagMovementMethod instance;
    private BaseTagSpan activeSpan;

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static TagMovementMethod getInstance() {
        if (instance == null) {
            instance = new TagMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activeSpan = findSpanAt(widget, buffer, event);
                // Consuming the down event keeps the rest of the gesture coming here; with no span
                // under the finger, the event is not consumed.
                if (activeSpan != null) {
                    activeSpan.setSelected(true);
                    widget.invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                BaseTagSpan span = findSpanAt(widget, buffer, event);
                // Leaving the span cancels the press, so a later ACTION_UP no longer counts as a
                // click.
                if (activeSpan != null && span != activeSpan) {
                    activeSpan.setSelected(false);
                    widget.invalidate();
                    activeSpan = null;
                }
                break;
            case MotionEvent.ACTION_UP:
                span = findSpanAt(widget, buffer, event);
                // Clicks only when the finger lifts over the span that was pressed.
                if (activeSpan != null && span == activeSpan) {
                    activeSpan.setSelected(false);
                    widget.invalidate();
                    activeSpan.onClick(widget);
                    return true;
                }
                break;
            default:
                // Other actions, such as a cancel, clear any pressed span.
                if (activeSpan != null) {
                    activeSpan.setSelected(false);
                    widget.invalidate();
                    activeSpan = null;
                    return true;
                }
                return false;
        }
        return false;
    }

    private BaseTagSpan findSpanAt(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Converts view coordinates to layout coordinates by removing the padding and adding the
        // scroll.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        if (layout != null) {
            int line = layout.getLineForVertical(y);
            int off = 0;
            try {
                off = layout.getOffsetForHorizontal(line, x);
            } catch (IndexOutOfBoundsException e) {
                return null;
            }
            // Finds the spans that touch the offset; when several do, the first one returned wins.
            BaseTagSpan[] link = buffer.getSpans(off, off, BaseTagSpan.class);
            BaseTagSpan linkResult = null;
            if (link.length > 0) {
                linkResult = link[0];
            }
            return linkResult;
        }
        return null;
    }

}
