package com.lorrenia.quasato.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenia.framework.router.RecorderRouter;
import com.lorrenia.quasato.MyRecordings;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.publish.upload.BackgroundService;
import com.lorrenia.standin.StartApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** An older draft's save page, opened by the recorder's route: post keeps the description with the draft and starts its publish. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class SaveLocalPostActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void postSavesTheDescriptionAndStartsThePublish() throws Exception {
        Application app = StartApp.createApplication();
        Activity from = StartApp.launch(app);
        File take = temp.newFile("take.m4a");
        Files.write(take.toPath(), new byte[16]);
        MyRecordings recording = new MyRecordings();
        recording.setUserId("1001");
        recording.setSongId("77");
        recording.setSongName("Moon River");
        recording.setRecordingPath(take.getPath());
        recording.setRecordingDuration(5000L);
        recording.setRecordingTime(System.currentTimeMillis());
        long id = RecordingRepository.getInstance().saveRecording(recording);
        shadowOf(app).clearNextStartedActivities();

        // the recorder's route for a draft saved before the edit screen existed
        RecorderRouter.jumpToSaveDraftRecordingOld(from, id);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SaveLocalPostActivity.class.getName(), opened.getComponent().getClassName());
        // its loading view's animation never lets the looper idle: the looper is driven by time
        SaveLocalPostActivity screen = Robolectric.buildActivity(SaveLocalPostActivity.class, opened)
                .create().start().postCreate(null).resume().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Moon River", ((TextView) screen.findViewById(R.id.tv_title_activity_savelocal_post)).getText().toString());

        ((EditText) screen.findViewById(R.id.aet_desc_activity_savelocal_post)).setText("first take");
        shadowOf(app).clearStartedServices();
        screen.findViewById(R.id.abtn_post_activity_savelocal_post).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals("first take", RecordingRepository.getInstance().findRecordingById(id).getPublishDes());
        Intent publish = shadowOf(app).getNextStartedService();
        assertNotNull("post starts no publish", publish);
        assertEquals(BackgroundService.class.getName(), publish.getComponent().getClassName());
        assertEquals(id, publish.getLongExtra("publish_id", 0));
        assertFalse(screen.findViewById(R.id.abtn_post_activity_savelocal_post).isClickable());
    }
}
