package com.lorrenia.quasato.trend.tabchannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lorrenia.quasato.R;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/** The tab editor loads the tab config; with no tabs returned it offers a retry, and its close icon leaves unchanged tabs and closes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class DiyTabCategoryActivityTest {

    @Test
    public void noTabsReturnedOffersARetryAndCloseLeaves() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        // nothing in the app starts it (nor did the first commit): opened by its class, as -Dopen does
        Activity tabs = Robolectric.buildActivity(DiyTabCategoryActivity.class, new Intent(app, DiyTabCategoryActivity.class)).setup().get();
        View loading = tabs.findViewById(R.id.loading_view);
        for (int i = 0; i < 300 && loading.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // the stand-in's tab config holds no tabs
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.no_content_view).getVisibility());
        assertEquals(View.INVISIBLE, tabs.findViewById(R.id.rcy_lyt).getVisibility());

        assertFalse(tabs.isFinishing());
        tabs.findViewById(R.id.icon_delete_category).performClick();
        assertTrue(tabs.isFinishing());
    }
}
