package com.lorrenia.quasato.message.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrenia.common.view.QuasaToButton;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.message.activity.MessageFriendActivity;
import com.lorrenia.quasato.user.network.ApiHolder;
import com.lorrenia.standin.StandInLists;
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
import java.util.ArrayList;
import java.util.List;

/** The new fans list (the friend notifications' fans tab): a fan's row names the fan and when; Follow on it follows the fan and the row shows it; a failed follow says so and leaves the row on Follow. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class FansFragmentTest {

    @Test
    public void followOnANewFanRowFollowsTheFan() throws Exception {
        Application app = StartApp.createApplication();
        AppPreferences2.INSTANCE.setContentLanguageCode("en");
        StandInLists.signIn("1001");
        StandInLists.post("messages/fans", "{\"type\":1,\"user_ids\":[\"2001\"],\"user_names\":[\"Ada\"],\"update_time\":" + System.currentTimeMillis() / 1000 + "}");
        StandInLists.post("messages/fans", "{\"type\":1,\"user_ids\":[\"2002\"],\"user_names\":[\"Bo\"]}");
        Intent open = new Intent(app, MessageFriendActivity.class).putExtra("tab", "fans");
        Activity fans = Robolectric.buildActivity(MessageFriendActivity.class, open).setup().get();
        StandInLists.awaitText(fans, "FOLLOW");
        List<QuasaToButton> rows = StandInLists.views(fans.getWindow().getDecorView(), QuasaToButton.class);
        assertEquals(2, rows.size());
        List<String> shown = StartApp.texts(fans.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Ada started following you ·1 min ago"));

        rows.get(0).performClick();
        StandInLists.awaitText(fans, "FOLLOWING");
        assertEquals("2001", StandInLists.await(ApiHolder.INSTANCE.getAPI().getFollowees("1001")).getUserList().get(0).getUserID());

        StandInServers.start(app).stop();
        rows.get(1).performClick();
        String failed = app.getString(R.string.network_error_toast);
        List<String> toasts = new ArrayList<>();
        for (int i = 0; i < 300 && !toasts.contains(failed); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            toasts.clear();
            for (Toast toast : shadowOf(app).getShownToasts()) toasts.add(StandInLists.views(toast.getView(), TextView.class).get(0).getText().toString());
        }
        assertTrue(toasts.toString(), toasts.contains(failed));
        assertEquals("FOLLOW", rows.get(1).getText().toString());
    }
}
