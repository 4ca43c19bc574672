package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.trend.character.TrendMainFragment;
import com.lorrenia.quasato.trend.subpage.TrendFollowingTabFragment;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/** The home screen's feed tab opens its pages, the following feed with its list among them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class MainFeedTabTest {

    @Test
    public void theFeedTabShowsTheFollowingFeedList() {
        android.app.Application app = StartApp.createApplication();
        SplashActivityTest.storeUser();
        Activity main = StartApp.launch(app);
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        tabs.getTabAt(0).view.performClick();
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        Fragment following = find(((FragmentActivity) main).getSupportFragmentManager(), TrendFollowingTabFragment.class);
        assertNotNull("the feed tab has no following page", following);
        assertTrue(following.isVisible());
        RecyclerView list = following.requireView().findViewById(R.id.recycler_view);
        assertNotNull(list.getAdapter());
    }

    @Test
    public void aHomeLinkWithATabIndexOpensTheFeedOnThatPage() {
        android.app.Application app = StartApp.createApplication();
        SplashActivityTest.storeUser();
        Activity main = StartApp.launch(app);
        // a link to the feed's third page, opened before the feed has its pages
        assertTrue(DeepLinkHandler.INSTANCE.openUrl(main, "sm://home?index=2", null));
        Activity home = StartApp.follow(app, main);

        Fragment feed = find(((FragmentActivity) home).getSupportFragmentManager(), TrendMainFragment.class);
        ViewPager pager = feed.requireView().findViewById(R.id.sing_view_pager);
        assertEquals(String.valueOf(pager.getAdapter().getPageTitle(pager.getCurrentItem())), 2, pager.getCurrentItem());
    }

    private static Fragment find(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return f;
            Fragment inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
