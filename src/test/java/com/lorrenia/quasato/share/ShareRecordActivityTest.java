package com.lorrenia.quasato.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lorrenia.quasato.MyRecordings;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The share page after a recording is published shows its share targets and Done goes back to the home screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ShareRecordActivityTest {

    @Test
    public void showsTheSharePageAndDoneGoesHome() {
        Application app = StartApp.createApplication();
        Activity main = StartApp.launch(app);
        MyRecordings recording = new MyRecordings();
        recording.setUserId("1001");
        recording.setSongId("77");
        recording.setSongName("Moon River");
        recording.setRecordingId("5501");
        recording.setRecordingTime(System.currentTimeMillis());
        RecordingRepository.getInstance().saveRecording(recording);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }

        // as the publish flow opens it once the recording is up (EditRecordInfoActivity, TweetPublisher)
        ActivityJumpUtil.openShareRecord(main, "5501", null, null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ShareRecordActivity.class.getName(), opened.getComponent().getClassName());
        Activity share = Robolectric.buildActivity(ShareRecordActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(share.isFinishing());
        assertEquals(View.VISIBLE, share.findViewById(R.id.rl_share_holder).getVisibility());

        share.findViewById(R.id.tv_done).performClick();
        assertTrue(share.isFinishing());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("publish_record", home.getAction());
    }
}
