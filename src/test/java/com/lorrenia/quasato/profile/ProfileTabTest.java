package com.lorrenia.quasato.profile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.user.login.EmailRegisterPresenter;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/**
 * The home screen's fifth tab opens the signed-in user's own profile with its overview and products, loaded once and
 * not again and again.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ProfileTabTest {

    @Test
    public void theProfileTabShowsTheOwnProfile() throws Exception {
        android.app.Application app = StartApp.createApplication();
        AppPreferences2.INSTANCE.setContentLanguageCode("en");
        FragmentActivity main = (FragmentActivity) StartApp.launch(app);
        // a user signed up by email, whom the server knows
        StandInLists.await(new EmailRegisterPresenter().register("ann@example.org", "emailed-token", "pw"));
        TabLayout tabs = main.findViewById(R.id.main_tabs);

        tabs.getTabAt(4).view.performClick();
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));

        ProfileFragment profile = find(main.getSupportFragmentManager(), ProfileFragment.class);
        assertNotNull("no profile shown", profile);
        assertTrue(profile.isVisible());
        assertNotNull(find(profile.getChildFragmentManager(), OverviewFragment.class));
        assertNotNull(find(profile.getChildFragmentManager(), ProfileFragment3.class));

        // once loaded, the profile stays: its shown page is not built anew while the user looks at it
        ViewPager pages = profile.getView().findViewById(R.id.vpg_pager);
        run(2000);
        Object shown = ((ProfilePagerAdapter) pages.getAdapter()).getPrimaryItem();
        run(2000);
        assertNotNull(shown);
        assertSame(shown, ((ProfilePagerAdapter) pages.getAdapter()).getPrimaryItem());
    }

    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            if (f.isAdded()) {
                T inner = find(f.getChildFragmentManager(), type);
                if (inner != null) return inner;
            }
        }
        return null;
    }
}
