package com.lorrenia.quasato.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.profile.rank.UserRankDetailActivity;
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

/** The ranking notifications, opened by the app's /rankmessage route: the button pinned under the list opens the user's rankings. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class MessageRankActivityTest {

    @Test
    public void theCheckAllButtonOpensTheUsersRankings() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        StandInLists.signIn("1001");
        while (shadowOf(app).getNextStartedActivity() != null) { }

        assertTrue(DeepLinkHandler.INSTANCE.openUrl(app, "sm://rankmessage", null));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageRankActivity.class.getName(), open.getComponent().getClassName());
        MessageRankActivity screen = Robolectric.buildActivity(MessageRankActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_container).isAdded());

        String label = screen.getString(R.string.notification_ranking_check_all_rankings);
        TextView checkAll = null;
        for (int i = 0; i < screen.getMRootView().getChildCount(); i++) {
            View child = screen.getMRootView().getChildAt(i);
            if (child instanceof TextView && label.contentEquals(((TextView) child).getText())) checkAll = (TextView) child;
        }
        checkAll.performClick();

        Intent rankings = shadowOf(app).getNextStartedActivity();
        assertEquals(UserRankDetailActivity.class.getName(), rankings.getComponent().getClassName());
        assertEquals("1001", rankings.getStringExtra("userId"));
        assertEquals("rankrecords", rankings.getStringExtra("key_data_source"));
    }

    @Test
    public void theListShowsTheNotificationsOfItsPage() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        StandInLists.signIn("1001");
        // gifts on a recording (type 18), which the API stand-in keeps under the gift path that the ranking list reads
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/messages/gift",
                "{\"type\":18,\"user_ids\":[\"2002\"],\"user_names\":[\"Ann\"],\"rec_id\":\"77\",\"song_name\":\"Moon River\",\"gifts\":[]}");
        while (shadowOf(app).getNextStartedActivity() != null) { }

        assertTrue(DeepLinkHandler.INSTANCE.openUrl(app, "sm://rankmessage", null));
        MessageRankActivity screen = Robolectric.buildActivity(MessageRankActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        String shown = "";
        for (int i = 0; i < 300 && !shown.contains("Moon River"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            shown = StartApp.texts(screen.getWindow().getDecorView()).toString();
        }
        assertTrue(shown, shown.contains("Moon River"));
    }
}
