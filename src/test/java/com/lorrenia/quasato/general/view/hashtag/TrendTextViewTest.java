package com.lorrenia.quasato.general.view.hashtag;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrendTextViewTest {

    @Test
    public void aTapOnATagOfTheSuppliedLayoutClicksItWhenTheViewHasTopPadding() {
        SpannableString text = new SpannableString("first line\n#tag");
        final int[] clicks = {0};
        text.setSpan(new BaseTagSpan() {
            @Override
            public void onClick(View widget) {
                clicks[0]++;
            }
        }, 11, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextPaint paint = new TextPaint();
        paint.setTextSize(30);
        Layout layout = new StaticLayout(text, paint, 600, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        TrendTextView view = new TrendTextView(RuntimeEnvironment.getApplication());
        // As TrendTweetViewHolder4 pads the repost text at its top.
        view.setPadding(0, 36, 0, 0);
        view.setTextLayout(layout);

        // The middle of "#tag", on the second line, where onDraw draws it.
        float x = layout.getPrimaryHorizontal(13);
        float y = (layout.getLineTop(1) + layout.getLineBottom(1)) / 2f;
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));

        assertEquals(1, clicks[0]);
    }
}
