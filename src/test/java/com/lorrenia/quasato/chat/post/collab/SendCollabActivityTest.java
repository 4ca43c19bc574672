package com.lorrenia.quasato.chat.post.collab;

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

/** The chat's "send a collab" picker lists one's collabs from the server and hands back the one sent. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class SendCollabActivityTest {

    @Test
    public void onesCollabsAreListedAndTheSentOneHandedBack() throws Exception {
        Application app = StartApp.createApplication(); // the list reads through the app's component
        StandInLists.signIn("42");
        // one's collabs, as the server has them
        StandInServers.start(app);
        StandInLists.post("users/42/collab/",
                "{\"recording_list\":[{\"recording\":{\"views\":3,\"media_type\":\"audio\"},\"song\":{\"title\":\"Moon River\"},\"user\":{\"id\":\"42\",\"stage_name\":\"Me\"}}]}");
        Activity chat = Robolectric.setupActivity(Activity.class);
        ChatShareHelper.openSendPage(chat, 8, 2); // the chat's share menu, type 2: a collab
        Intent open = shadowOf(chat).getNextStartedActivity();
        SendCollabActivity picker = Robolectric.buildActivity(SendCollabActivity.class, open).setup().get();
        RecyclerView list = picker.findViewById(R.id.rv_list);
        settle(() -> list.getChildCount() == 1);
        assertTrue(StartApp.texts(list.getChildAt(0)).contains("Moon River"));

        list.getChildAt(0).findViewById(R.id.btn_send).performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertNotNull(shadowOf(picker).getResultIntent().getExtras().get("extra_message_type_recording"));
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
