package com.lorrenia.quasato.profile.newentrance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.TabBean;
import com.lorrenia.quasato.profile.newentrance.activity.ProfileEntryDetailActivity;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;

/** A profile entry with two tabs opens its detail titled by the entry, a page a tab; its back button closes it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ProfileEntryDetailActivityTest {

    @Test
    public void anEntrysTabsArePagedUnderItsTitle() {
        android.app.Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        ArrayList<TabBean> tabs = new ArrayList<>();
        for (String name : new String[] {"Songs", "Duets"}) {
            TabBean tab = new TabBean();
            tab.setName(name);
            tabs.add(tab);
        }

        ProfileEntryDetailActivity.Companion.start(first, tabs, "Favorites", "Favorite"); // as ProfileEntryComponent does
        Intent started = shadowOf(app).getNextStartedActivity();
        Activity detail = Robolectric.buildActivity(ProfileEntryDetailActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(detail.isFinishing());
        assertEquals("Favorites", ((TextView) detail.findViewById(R.id.title_tv)).getText().toString());
        ViewPager pager = detail.findViewById(R.id.vpg_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Duets", pager.getAdapter().getPageTitle(1));
        detail.findViewById(R.id.back_iv).performClick();
        assertTrue(detail.isFinishing());
    }
}
