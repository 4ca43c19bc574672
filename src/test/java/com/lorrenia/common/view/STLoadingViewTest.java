package com.lorrenia.common.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.lorrenia.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class STLoadingViewTest {

    /** Hiding and showing the loading view's container again leaves its bars moving. */
    @Test
    public void animatesAgainWhenItsContainerShowsAgain() {
        ShadowChoreographer.setPaused(true); // frames come at the display's pace
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        STLoadingView loading = new STLoadingView(activity);
        container.addView(loading);
        activity.setContentView(container);
        frames(12);

        container.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
        frames(12);

        // stopped, the side bars rest at full height
        float scale = loading.findViewById(R.id.left).getScaleY();
        assertTrue("bars rest at " + scale, scale < 0.9F);
    }

    private static void frames(int count) {
        for (int frame = 0; frame < count; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }
}
