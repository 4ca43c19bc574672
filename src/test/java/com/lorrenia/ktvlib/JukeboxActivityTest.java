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
import com.lorrenia.framework.utils.ResourceUtils;

import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The room's song picker opens on its two song tabs, and its back button closes it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class JukeboxActivityTest {

    @Test
    public void showsItsSongTabsAndBackClosesIt() {
        Application app = StartApp.createApplication();
        Activity room = Robolectric.setupActivity(Activity.class);
        ActivityJumpUtil.openJukebox(room, 88L);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(JukeboxActivity.class.getName(), opened.getComponent().getClassName());

        JukeboxActivity jukebox = Robolectric.buildActivity(JukeboxActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pages = jukebox.findViewById(R.id.jukebox_viewPager);
        assertEquals(2, pages.getAdapter().getCount());
        TextView first = ((SlidingTabLayout) jukebox.findViewById(R.id.jukebox_tabLayout)).getTitleView(0);
        assertEquals(ResourceUtils.getStringArray(R.array.ktv_jukebox_mysongs_tab_title)[0], first.getText().toString());

        jukebox.findViewById(R.id.img_backward).performClick();
        assertTrue(jukebox.isFinishing());
    }
}
