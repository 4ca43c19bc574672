package com.lorrenia.livelib.level;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.lorrenia.framework.network.interceptor.PlaceholderInterceptor;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.livelib.LiveNavigator;
import com.lorrenia.livelib.R;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StandInServers;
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
import java.nio.charset.StandardCharsets;

/**
 * The broadcaster level page, as the live room's anchor card opens it: it shows the server's level upgrades, one tab
 * each, and a tab's tap turns to its page; a level that does not load shows the reload warning.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class BroadcasterLevelActivityTest {

    @Test
    public void showsTheBroadcastersLevelUpgrades() throws Exception {
        Application app = StartApp.createApplication();
        Activity room = Robolectric.setupActivity(Activity.class);
        // the level the server has for broadcaster 42: two upgrades, each with its privileges
        StandInServers.start(app);
        StandInLists.post("/api/v17/android/{flavor}/{language}/phone/{density}/live/user/broadcaster-level?user_id=42",
                "{\"level_privileges\":[{\"title\":\"Rising star\",\"privileges\":[{\"name\":\"Gold frame\",\"level\":\"3\"}]},"
                        + "{\"title\":\"Super star\",\"privileges\":[{\"name\":\"Diamond frame\",\"level\":\"9\"}]}]}");

        // as AnchorInfoDelegate opens it for the broadcaster
        LiveNavigator.jumpToLevel(room, 42);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(BroadcasterLevelActivity.class.getName(), opened.getComponent().getClassName());
        BroadcasterLevelActivity screen = Robolectric.buildActivity(BroadcasterLevelActivity.class, opened).setup().get();
        StandInLists.awaitText(screen, "Rising star");
        StandInLists.awaitText(screen, "Gold frame");
        StandInLists.awaitText(screen, "Super star");

        ViewPager pages = screen.findViewById(R.id.live_level_viewpager);
        SlidingTabLayout tabs = screen.findViewById(R.id.live_level_tab_layout);
        assertEquals(0, pages.getCurrentItem());
        assertEquals("Super star", tabs.getTitleView(1).getText().toString());
        ((View) tabs.getTitleView(1).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void aLevelThatDoesNotLoadShowsTheReloadWhichLoadsItAgain() throws Exception {
        Application app = StartApp.createApplication();
        Activity room = Robolectric.setupActivity(Activity.class);
        StandInServers.start(app);
        // the live server refuses the level for now (its envelope's dm_error)
        answer("{\"dm_error\":1,\"error_msg\":\"Busy\"}");
        LiveNavigator.jumpToLevel(room, 43);
        BroadcasterLevelActivity screen = Robolectric.buildActivity(BroadcasterLevelActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        StandInLists.awaitText(screen, "Network error");

        answer("{\"data\":{\"level_privileges\":[{\"title\":\"Rising star\",\"privileges\":[{\"name\":\"Gold frame\",\"level\":\"3\"}]}]}}");
        StandInLists.click(screen, "Reload");
        StandInLists.awaitText(screen, "Gold frame");
    }

    /** The live server's whole answer to a broadcaster's level, as the API stand-in serves a file put at its path. */
    private static void answer(String json) throws Exception {
        String path = PlaceholderInterceptor.replacePlaceholders("/api/v17/android/%7Bflavor%7D/%7Blanguage%7D/phone/%7Bdensity%7D/live/user/broadcaster-level");
        HttpURLConnection put = (HttpURLConnection) new URL(AppPreferences2.INSTANCE.getTestUrl() + path).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("Content-Type", "application/octet-stream");
        try (OutputStream out = put.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, put.getResponseCode());
    }
}
