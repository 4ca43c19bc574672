package com.lorrenia.quasato.mixrecord.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.quasato.general.recorder.ui.PlayButton;
import com.lorrenia.recorder.recorderlib.R;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;
import java.util.Collections;

/** The mix recorder, opened as the sing tab's post button opens it: it stays open on its song page, whose record button starts. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class MixRecordActivityTest {

    @Test
    public void opensOnTheSongPageAndItsRecordButtonStarts() throws Exception {
        Application app = StartApp.createApplication();
        Activity home = StartApp.launch(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).clearNextStartedActivities();
        // as LibrarySingFragment's float_post_btn opens it
        MixRecordActivity.Launcher.start(home, "1", null, Collections.singletonMap("hide_mode_switcher", "false"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        MixRecordActivity screen = Robolectric.buildActivity(MixRecordActivity.class, opened).setup().get();
        settle();
        assertFalse("the recorder closed during its start", screen.isFinishing());

        PlayButton record = screen.findViewById(R.id.btn_record_recorderlib_fragment_song_record);
        assertTrue("the granted recorder offers no start", record.isEnabled());
        record.performClick();
        settle();

        assertEquals(PlayButton.Status.PAUSE, record.getStatus());
        assertFalse(screen.isFinishing());
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
