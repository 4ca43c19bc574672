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


/** The party lobby: its tabs are the categories the server's lobby feed lists, and its search button opens the room search. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class LobbyActivityTest {

    @Test
    public void showsTheServersCategoriesAsTabsAndSearchOpensTheRoomSearch() throws Exception {
        Application app = StartApp.createApplication();
        Activity from = Robolectric.setupActivity(Activity.class);
        StandInServers.start(app);
        StandInLists.post("/api/v17/android/{flavor}/{language}/phone/{density}/ktv/recommend/feed",
                "{\"container_type\":\"category_list\",\"category_list\":[{\"type\":3,\"style\":1,\"tab\":\"Pop Rooms\"}]}");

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
