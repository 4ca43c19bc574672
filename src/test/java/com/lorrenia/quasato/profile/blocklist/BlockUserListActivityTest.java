package com.lorrenia.quasato.profile.blocklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.SettingsActivity;
import com.lorrenia.quasato.view.ErrorLoadingView;
import com.lorrenia.standin.StandInServers;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/** The settings' block list opens BlockUserListActivity, which says so when the API lists no blocked user. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class BlockUserListActivityTest {

    @Test
    public void withNoBlockedUsersItShowsItsEmptyPage() throws InterruptedException {
        android.app.Application app = StartApp.createApplication();
        StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        settings.findViewById(R.id.rl_chat_blacklist).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(BlockUserListActivity.class.getName(), started.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(BlockUserListActivity.class, started).setup().visible().get();
        View root = list.getWindow().getDecorView();
        String empty = list.getString(R.string.block_users_list_no_blocked_user);
        for (int i = 0; i < 200 && !StartApp.texts(root).contains(empty); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(StartApp.texts(root).toString(), StartApp.texts(root).contains(empty));
    }

    @Test
    public void aFailedLoadKeepsTheRetryRow() throws Exception {
        android.app.Application app = StartApp.createApplication();
        StandInServers.start(app).stop();
        Activity list = Robolectric.buildActivity(BlockUserListActivity.class).setup().get();
        View loading = list.findViewById(R.id.loading_view);
        for (int i = 0; i < 300 && loading.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        ErrorLoadingView error = list.findViewById(R.id.error_loading_view);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, error.getRefreshLay().getVisibility());
    }
}
