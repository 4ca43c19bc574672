package com.lorrenia.ktvlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.quasato.ktv.bean.RoomBean;

import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The room's star list, as the room's information panel opens it: the stars and gifters tabs, a tap on the second turns to it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class PartyStarActivityTest {

    @Test
    public void showsTheStarsAndGiftersTabsAndTurnsToTheOneTapped() {
        Application app = StartApp.createApplication();
        Activity party = Robolectric.setupActivity(Activity.class);
        RoomBean room = new RoomBean();
        room.id = 901;
        ActivityJumpUtil.openPartyStarRoom(party, room, LogRecordBean.obtain("party_room", "", 0));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PartyStarActivity.class.getName(), opened.getComponent().getClassName());

        PartyStarActivity stars = Robolectric.buildActivity(PartyStarActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SlidingTabLayout tabs = stars.findViewById(R.id.tabLayout);
        assertEquals(app.getString(R.string.party_rank_top_stars), tabs.getTitleView(0).getText().toString());
        assertEquals(app.getString(R.string.party_rank_top_gifters), tabs.getTitleView(1).getText().toString());

        ((android.view.View) tabs.getTitleView(1).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) stars.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(!stars.isFinishing());
    }
}
