package com.lorrenia.ktvlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.lorrenia.framework.network.interceptor.PlaceholderInterceptor;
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

/** The party lobby: its tabs are the categories the server's lobby feed lists, and its search button opens the room search. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class LobbyActivityTest {

    @Test
    public void showsTheServersCategoriesAsTabsAndSearchOpensTheRoomSearch() throws Exception {
        Application app = StartApp.createApplication();
        Activity from = Robolectric.setupActivity(Activity.class);
        URL feed = new URL(PlaceholderInterceptor.replacePlaceholders(StandInServers.start(app).api.url()
                + "/api/v17/android/%7Bflavor%7D/%7Blanguage%7D/phone/%7Bdensity%7D/ktv/recommend/feed"));
        HttpURLConnection post = (HttpURLConnection) feed.openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = post.getOutputStream()) {
            out.write("{\"container_type\":\"category_list\",\"category_list\":[{\"type\":3,\"style\":1,\"tab\":\"Pop Rooms\"}]}"
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());

        ActivityJumpUtil.openLobby(from);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LobbyActivity.class.getName(), opened.getComponent().getClassName());
        LobbyActivity lobby = Robolectric.buildActivity(LobbyActivity.class, opened).setup().get();
        assertEquals(app.getString(R.string.party_lobby_title), ((TextView) lobby.findViewById(R.id.title_tv)).getText().toString());
        ViewPager pager = lobby.findViewById(R.id.ktv_hall_viewpager);
        for (int i = 0; i < 300 && (pager.getAdapter() == null || pager.getAdapter().getCount() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, pager.getAdapter().getCount());
        SlidingTabLayout tabs = lobby.findViewById(R.id.ktv_hall_tab_layout);
        assertEquals("Pop Rooms", tabs.getTitleView(0).getText().toString());

        lobby.findViewById(R.id.search_iv).performClick();
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchRoomActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(!lobby.isFinishing());
    }
}
