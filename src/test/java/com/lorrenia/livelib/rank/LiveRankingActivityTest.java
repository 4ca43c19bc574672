package com.lorrenia.livelib.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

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

/** A broadcaster's live ranking, as LiveNavigator opens it: the diamonds and gifts tabs, a tap on the second turns to it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class LiveRankingActivityTest {

    @Test
    public void showsItsRankingTabsAndTurnsToTheOneTapped() {
        Application app = StartApp.createApplication();
        Activity room = Robolectric.setupActivity(Activity.class);
        LiveNavigator.jumpToRanking(room, "2002");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveRankingActivity.class.getName(), opened.getComponent().getClassName());

        Activity ranking = Robolectric.buildActivity(LiveRankingActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SlidingTabLayout tabs = ranking.findViewById(R.id.live_rank_tab_layout);
        assertEquals(app.getString(R.string.live_rank_diamonds_got), tabs.getTitleView(0).getText().toString());
        assertEquals(app.getString(R.string.live_rank_gifts_sent), tabs.getTitleView(1).getText().toString());

        ((android.view.View) tabs.getTitleView(1).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) ranking.findViewById(R.id.live_rank_view_pager)).getCurrentItem());
    }
}
