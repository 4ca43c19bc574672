package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.material.tabs.TabLayout;
import com.lorrenia.quasato.R;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The home screen the start reaches with a user stored shows its five tabs and moves to the one clicked. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class MainActivityTest {

    @Test
    public void showsItsTabsAndSwitchesOnAClick() {
        android.app.Application app = StartApp.createApplication();
        SplashActivityTest.storeUser();
        Activity main = StartApp.launch(app);
        TabLayout tabs = main.findViewById(R.id.main_tabs);
        assertEquals(5, tabs.getTabCount());

        int other = tabs.getSelectedTabPosition() == 1 ? 0 : 1;
        tabs.getTabAt(other).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(other, tabs.getSelectedTabPosition());
    }

    @Test
    public void theMomentsTabOpensOnItsInitialPageLoaded() throws Exception {
        android.app.Application app = StartApp.createApplication();
        SplashActivityTest.storeUser();
        Activity main = StartApp.launch(app);
        ((TabLayout) main.findViewById(R.id.main_tabs)).getTabAt(0).view.performClick();
        // no tab list from the server: the app's own tabs, on Popular, which the server leaves empty
        StandInLists.awaitText(main, "No more data");
    }
}
