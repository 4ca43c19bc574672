package com.lorrenia.common.view.bubbleseekbar;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BubbleSeekBarTest {

    private final List<String> events = new ArrayList<>();

    private BubbleSeekBar bar() {
        BubbleSeekBar bar = new BubbleSeekBar(RuntimeEnvironment.getApplication());
        new FrameLayout(RuntimeEnvironment.getApplication()).addView(bar);
        // The track runs between the dragging thumb's radius (10px at mdpi) from each edge: 10..210.
        bar.layout(0, 0, 220, 60);
        bar.setOnProgressChangedListener(new BubbleSeekBar.ProgressListenerAdapter() {
            @Override
            public void onProgressChanged(BubbleSeekBar b, int progress, float progressFloat, boolean fromUser) {
                events.add("changed " + progress + " " + fromUser);
            }

            @Override
            public void onProgressFinished(BubbleSeekBar b, int progress, float progressFloat, boolean fromUser) {
                events.add("finished " + progress + " " + fromUser);
            }
        });
        return bar;
    }

    private static MotionEvent touch(int action, float x) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, 30, 0);
    }

    /** A drag moves the progress to where the finger is, from the user; release finishes it. */
    @Test
    public void dragSetsProgressFromUser() {
        BubbleSeekBar bar = bar();

        bar.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 110));
        bar.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 160));
        bar.onTouchEvent(touch(MotionEvent.ACTION_UP, 160));

        assertEquals(75, bar.getProgress());
        assertEquals("[changed 50 true, changed 75 true, finished 75 true]", events.toString());
    }

    @Test
    public void setProgressKeepsWithinRangeAndIsNotFromUser() {
        BubbleSeekBar bar = bar();

        bar.setProgress(150);

        assertEquals(100, bar.getProgress());
        assertEquals("[changed 100 false]", events.toString());
    }
}
