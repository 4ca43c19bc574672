package com.quasato.lorrenia.capturelib.recordingtrimmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.quasato.mixrecord.ui.MixRecordActivity;
import com.lorrenia.standin.StartApp;
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel;
import com.quasato.lorrenia.capturelib.R;
import com.quasato.lorrenia.capturelib.trimmer.AudioTrimmerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** A long song's trimmer, opened as the song page opens it: a cut under 5 s is refused, a 15 s cut goes on to the mix recorder. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class TrimmerRecordingActivityTest {

    @Test
    public void aTooShortCutIsRefusedAndAFifteenSecondCutOpensTheMixRecorder() throws Exception {
        Application app = StartApp.createApplication();
        Activity song = StartApp.launch(app);
        CaptureAudioModel model = new CaptureAudioModel("/sdcard/bgm/77.m4a");
        model.setId(77);
        model.setDuration(180000);
        model.setEndTime(180000);
        shadowOf(app).clearNextStartedActivities();
        // as ContentActivity opens it for a clip over 30 s
        TrimmerRecordingActivity.Navigator.start(song, model, true, null, null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        TrimmerRecordingActivity screen = Robolectric.buildActivity(TrimmerRecordingActivity.class, opened).setup().get();
        settle();
        assertFalse(screen.isFinishing());
        AudioTrimmerView trimmer = screen.findViewById(R.id.atv_capturelib_view_trimmer_audio);

        // the user drags the trimmer's thumbs to 3 s, then to 15 s
        trimmer.getListener().onTimeStopChanged(10000, 13000, true, 1);
        screen.findViewById(R.id.tv_button_next).performClick();
        settle();
        assertNotNull("a 3 s cut is not refused", ShadowDialog.getLatestDialog());
        assertFalse(screen.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();

        trimmer.getListener().onTimeStopChanged(10000, 25000, true, 1);
        screen.findViewById(R.id.tv_button_next).performClick();
        settle();

        assertTrue(screen.isFinishing());
        Intent mix = shadowOf(app).getNextStartedActivity();
        assertNotNull("the cut opens no recorder", mix);
        assertEquals(MixRecordActivity.class.getName(), mix.getComponent().getClassName());
        CaptureAudioModel cut = mix.getParcelableExtra("key_bgm_model");
        assertEquals(10000, cut.getStartTime());
        assertEquals(25000, cut.getEndTime());
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
