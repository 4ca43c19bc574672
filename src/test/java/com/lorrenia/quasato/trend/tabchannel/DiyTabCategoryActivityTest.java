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

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.cache.DataCache;
import com.lorrenia.quasato.R;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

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

    @Test
    public void aTabAddedBeforeTheRefreshArrivesShowsOnlyOnceAsSelected() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        try {
            // a first visit keeps the server's two channels in the app's cache
            StandInLists.post("moment/tab-config", "{\"tabs\":[{\"id\":11,\"name\":\"Pop\"},{\"id\":12,\"name\":\"Rock\"}]}");
            StandInLists.awaitText(Robolectric.buildActivity(DiyTabCategoryActivity.class).setup().get(), "Rock");
            // the server has a third channel by the next visit
            StandInLists.post("moment/tab-config", "{\"tabs\":[{\"id\":11,\"name\":\"Pop\"},{\"id\":12,\"name\":\"Rock\"},{\"id\":13,\"name\":\"Jazz\"}]}");

            // a slow network: the API answers nothing until a request it is reading ends
            HttpURLConnection slow = (HttpURLConnection) new URL(AppPreferences2.INSTANCE.getTestUrl() + "/slow").openConnection();
            slow.setRequestMethod("POST");
            slow.setDoOutput(true);
            slow.setChunkedStreamingMode(0);
            OutputStream body = slow.getOutputStream();
            body.write('{');
            body.flush();
            Thread.sleep(200);
            Activity tabs = Robolectric.buildActivity(DiyTabCategoryActivity.class).setup().get();
            // the cached tabs show; the user adds Pop
            StandInLists.awaitText(tabs, "Pop");
            ArrayList<View> pop = new ArrayList<>();
            tabs.findViewById(R.id.rcy_category).findViewsWithText(pop, "Pop", View.FIND_VIEWS_WITH_TEXT);
            ((View) pop.get(0).getParent()).findViewById(R.id.tv_trend_category_add).performClick();
            body.write('}');
            body.close();
            assertEquals(200, slow.getResponseCode());

            // the refreshed list arrives: Pop stays among the selected tabs, not again among the defaults
            StandInLists.awaitText(tabs, "Jazz");
            assertEquals(StartApp.texts(tabs.getWindow().getDecorView()).toString(),
                    1, Collections.frequency(StartApp.texts(tabs.getWindow().getDecorView()), "Pop"));
        } finally {
            // the server and the app's cache are left with no tabs, as the other case finds them
            StandInLists.post("moment/tab-config", "{\"tabs\":[]}");
            DataCache.getInstance().remove("trend_tabs");
        }
    }
}
