package com.lorrenia.quasato.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.MyRecordings;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.user.UserPreferences;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/** The collab invite page of a published recording shows its share targets; Done with followers ticked sends the invite and closes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class InviteCollabActivityTest {

    @Test
    public void sendsTheInviteToFollowersAndCloses() throws Exception {
        Application app = StartApp.createApplication();
        Activity main = StartApp.launch(app);
        MyRecordings recording = new MyRecordings();
        recording.setUserId("1001");
        recording.setSongId("77");
        recording.setSongName("Moon River");
        recording.setRecordingId("5503");
        recording.setRecordingTime(System.currentTimeMillis());
        RecordingRepository.getInstance().saveRecording(recording);
        UserPreferences.INSTANCE.setLastInviteFansStatus(false);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }

        // as the publish flow opens it for a collab (EditRecordInfoActivity)
        ActivityJumpUtil.openInviteCollab(main, "5503", null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(InviteCollabActivity.class.getName(), opened.getComponent().getClassName());
        Activity invite = Robolectric.buildActivity(InviteCollabActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(invite.isFinishing());
        assertTrue(((RecyclerView) invite.findViewById(R.id.rcc_thirds)).getAdapter().getItemCount() > 0);

        ((CheckBox) invite.findViewById(R.id.cb_invite_followers)).setChecked(true);
        invite.findViewById(R.id.tv_done).performClick();
        for (int i = 0; i < 300 && !invite.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(invite.isFinishing());
        // kept only when the invite went through
        assertTrue(UserPreferences.INSTANCE.getLastInviteFansStatus());
    }
}
