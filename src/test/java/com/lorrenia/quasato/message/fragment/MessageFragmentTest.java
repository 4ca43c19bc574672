package com.lorrenia.quasato.message.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.message.activity.MessageFriendActivity;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/** The home screen's message tab: its friend notifications entry opens that screen on its first page of three. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class MessageFragmentTest {

    @Test
    public void theFriendEntryOpensTheFriendNotifications() throws Exception {
        Application app = StartApp.createApplication();
        UserModel me = StandInLists.signIn("1001");
        AppPreferences2.INSTANCE.setContentLanguageCode("en");
        Activity main = StartApp.launch(app);
        UserManager.instance.setCurrentUser(me); // signed in: the message tab asks no login
        while (shadowOf(app).getNextStartedActivity() != null) { }

        TabLayout tabs = main.findViewById(R.id.main_tabs);
        tabs.getTabAt(3).view.performClick();
        idle();
        assertTrue(main.findViewById(R.id.tv_message_friend).isShown());

        main.findViewById(R.id.tv_message_friend).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageFriendActivity.class.getName(), open.getComponent().getClassName());
        Activity friends = Robolectric.buildActivity(MessageFriendActivity.class, open).setup().get();
        idle();
        ViewPager pages = friends.findViewById(R.id.view_pager);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(0, pages.getCurrentItem());
        assertTrue(pages.getChildCount() > 0);
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
