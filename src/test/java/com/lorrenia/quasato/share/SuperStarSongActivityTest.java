package com.lorrenia.quasato.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorrenia.quasato.MyRecordings;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.bean.ActivityRecord;
import com.lorrenia.quasato.bean.RecordingActivityBean;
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

/** The contest share page of a published recording shows the contest's title and text, and Done goes back to the home screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class SuperStarSongActivityTest {

    @Test
    public void showsTheContestAndDoneGoesHome() {
        Application app = StartApp.createApplication();
        Activity main = StartApp.launch(app);
        MyRecordings recording = new MyRecordings();
        recording.setUserId("1001");
        recording.setSongId("77");
        recording.setSongName("Moon River");
        recording.setRecordingId("5502");
        recording.setRecordingTime(System.currentTimeMillis());
        RecordingRepository.getInstance().saveRecording(recording);
        RecordingActivityBean contest = new RecordingActivityBean();
        contest.setActivityRecord(new ActivityRecord());
        contest.getActivityRecord().setTitle("Star week");
        contest.getActivityRecord().setDesc("Sing and win");
        while (shadowOf(app).getNextStartedActivity() != null) {
        }

        ActivityJumpUtil.openSuperStarSong(main, "5502", null, contest);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SuperStarSongActivity.class.getName(), opened.getComponent().getClassName());
        Activity share = Robolectric.buildActivity(SuperStarSongActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(share.isFinishing());
        assertEquals("Star week", ((TextView) share.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Sing and win", ((TextView) share.findViewById(R.id.tv_message)).getText().toString());

        share.findViewById(R.id.tv_done).performClick();
        assertTrue(share.isFinishing());
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("publish_record", home.getAction());
    }
}
