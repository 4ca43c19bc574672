package com.lorrenia.quasato.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.mixrecord.ui.MixRecordActivity;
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

/** A chat's "join collab" link loads the collab invite the server has for the recording and hands it on to singing. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ChatJoinCollaborationActivityTest {

    @Test
    public void theLinkedCollabInviteIsHandedOnToSinging() throws Exception {
        Application app = StartApp.createApplication();
        StandInLists.signIn("42"); // a signed-in user
        // the recording's post, as the server has it: an audio collab invite
        StandInServers.start(app);
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/sm/detail",
                "{\"sm\":{\"sm_type\":\"record\",\"record\":{\"recording\":{\"id\":\"r9\",\"media_type\":\"audio_collab_invite\"},"
                        + "\"song\":{\"id\":\"s5\",\"title\":\"Moon River\"},\"user\":{\"id\":\"21\",\"stage_name\":\"Amy\"}}}}");
        Activity chat = Robolectric.setupActivity(Activity.class);
        assertTrue(DeepLinkHandler.INSTANCE.openUrl(chat, "sm://joincollab/?recordingId=r9", null)); // the chat's collab card
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ChatJoinCollaborationActivity.class.getName(), open.getComponent().getClassName());
        ChatJoinCollaborationActivity join = Robolectric.buildActivity(ChatJoinCollaborationActivity.class, open).setup().get();

        settle(join::isFinishing); // the sing flow reports it has taken the recording

        Intent sing = shadowOf(join).getNextStartedActivity();
        assertEquals(MixRecordActivity.class.getName(), sing.getComponent().getClassName());
        SMMediaBean bean = sing.getParcelableExtra("container data");
        assertEquals("audio_collab_join", bean.getMedia_type());
        assertEquals("s5", bean.getSongId());
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
