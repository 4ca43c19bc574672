package com.lorrenia.livelib.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.flyco.tablayout.SlidingTabLayout;
import com.lorrenia.livelib.LiveNavigator;
import com.lorrenia.livelib.R;

import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A broadcaster's gift ranking seen by a viewer: today's and all-time tabs, and the send-gifts button reports back to the room. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class LiveContributeRankActivityTest {

    @Test
    public void showsItsTabsAndTheSendGiftsButtonReportsBackToTheRoom() {
        Application app = StartApp.createApplication();
        Activity room = Robolectric.setupActivity(Activity.class);
        LiveNavigator.jumpToContributeRank(room, "2002", 1);
        Intent opened = shadowOf(room).getNextStartedActivity();
        assertEquals(LiveContributeRankActivity.class.getName(), opened.getComponent().getClassName());

        Activity rank = Robolectric.buildActivity(LiveContributeRankActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SlidingTabLayout tabs = rank.findViewById(R.id.live_contribute_tab_layout);
        assertEquals(app.getString(R.string.party_rank_today), tabs.getTitleView(0).getText().toString());
        assertEquals(app.getString(R.string.party_rank_total), tabs.getTitleView(1).getText().toString());

        rank.findViewById(R.id.txt_jump).performClick();
        assertEquals(10001, shadowOf(rank).getResultCode());
        assertTrue(rank.isFinishing());
    }
}
