package com.quavarex.swipeback;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeManagerTest {

    /** SwipeManager is a process-wide singleton, so the whole stack story runs in one test. */
    @Test
    public void swipeWrapsTheContentAndTracksTheActivityBelow() {
        SwipeManager manager = SwipeManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        ActivityController<Activity> below = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> top = Robolectric.buildActivity(Activity.class).setup();
        ViewGroup decor = (ViewGroup) top.get().getWindow().getDecorView();
        View content = decor.getChildAt(0);

        manager.initSwipe(top.get());

        SwipeLayout2 layout = (SwipeLayout2) decor.getChildAt(0);
        assertSame(content, layout.getChildAt(0));
        assertNotNull(manager.getHelper(top.get()));
        assertSame(below.get(), manager.getPreviousActivity(top.get()));

        // Resuming moves an activity to the front of the stack.
        below.pause().resume();
        assertSame(top.get(), manager.getPreviousActivity(below.get()));

        // Destroying drops both the activity and its helper.
        top.pause().stop().destroy();
        assertNull(manager.getPreviousActivity(below.get()));
        assertNull(manager.getHelper(top.get()));
    }
}
