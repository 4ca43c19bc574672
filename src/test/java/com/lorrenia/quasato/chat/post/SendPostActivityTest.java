package com.lorrenia.quasato.chat.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.chat.ChatShareHelper;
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

import java.util.function.BooleanSupplier;

/** The chat's "send a post" picker lists one's public posts from the server and hands back the one sent. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class SendPostActivityTest {

    private static final String FEEDS = "/api/v17/android/smd/{language}/phone/{density}/sm/user/feeds";

    @Test
    public void onesPublicPostsAreListedAndTheSentOneHandedBack() throws Exception {
        Application app = StartApp.createApplication(); // the post list reads through the app's component
        StandInServers.start(app);
        // one's feed, as the server has it: a public post and a hidden one
        StandInLists.post(FEEDS, "{\"sm\":{\"sm_id\":\"t1\",\"sm_type\":\"text\",\"text\":\"Sunday jam\",\"is_public\":true}}");
        StandInLists.post(FEEDS, "{\"sm\":{\"sm_id\":\"t2\",\"sm_type\":\"text\",\"text\":\"Draft\",\"is_public\":false}}");
        Activity chat = Robolectric.setupActivity(Activity.class);
        ChatShareHelper.openSendPage(chat, 7, 1); // the chat's share menu, type 1: a post
        Intent open = shadowOf(chat).getNextStartedActivity();
        SendPostActivity picker = Robolectric.buildActivity(SendPostActivity.class, open).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_list);
        for (int i = 0; i < 100; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        settle(() -> list.getChildCount() == 1);
        assertTrue(StartApp.texts(list.getChildAt(0)).contains("Sunday jam"));

        list.getChildAt(0).findViewById(R.id.btn_send).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertNotNull(shadowOf(picker).getResultIntent().getExtras().get("extra_message_type_tweet"));
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
