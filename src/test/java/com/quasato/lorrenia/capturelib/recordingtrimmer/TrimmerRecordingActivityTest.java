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
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lorrenia.quasato.mixrecord.ui.MixRecordActivity;
import com.lorrenia.standin.StartApp;
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel;
import com.quasato.lorrenia.capturelib.R;
import com.quasato.lorrenia.capturelib.trimmer.AudioTrimmerView;
import com.quasato.lorrenia.capturelib.trimmer.RangeSeekBarView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;

/** A long song's trimmer, opened as the song page opens it: a cut under 5 s is refused, a 15 s cut goes on to the mix recorder,
 * and a cut whose end thumb is dragged back ends where it is let go. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class TrimmerRecordingActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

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

    @Test
    public void draggingTheEndThumbBackEndsTheCutWhereItIsLetGo() throws Exception {
        Application app = StartApp.createApplication();
        Activity song = StartApp.launch(app);
        // the song's 180 s M4A (its movie header), a local file that the player opens at once, before the first layout
        File music = temp.newFile("music.m4a");
        Files.write(music.toPath(), ByteBuffer.allocate(28).putInt(28).put("mvhd".getBytes()).putInt(0).putLong(0).putInt(1000).putInt(180000).array());
        CaptureAudioModel model = new CaptureAudioModel(music.getPath());
        model.setId(78);
        model.setDuration(180000);
        model.setEndTime(180000);
        shadowOf(app).clearNextStartedActivities();
        TrimmerRecordingActivity.Navigator.start(song, model, true, null, null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        TrimmerRecordingActivity screen = Robolectric.buildActivity(TrimmerRecordingActivity.class, opened).setup().get();
        settle();
        assertFalse(screen.isFinishing());

        // the cut starts as the first 30 s, from thumb to thumb across the bar; the user drags the end thumb
        // back by a third of the bar, in ten moves, and lets it go
        RangeSeekBarView bar = screen.findViewById(R.id.rsbv_capturelib_view_trimmer_audio);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        int span = bar.getWidth() - 2 * bar.getPaddingLeftOrRight() - 2 * bar.getThumbWidth();
        int step = span / 30;
        float x = at[0] + bar.getWidth() - bar.getPaddingLeftOrRight() - bar.getThumbWidth() / 2f;
        float y = at[1] + bar.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 16 * i, MotionEvent.ACTION_MOVE, x - step * i, y, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x - step * 10, y, 0));
        settle();

        screen.findViewById(R.id.tv_button_next).performClick();
        settle();
        Intent mix = shadowOf(app).getNextStartedActivity();
        assertNotNull("the cut opens no recorder", mix);
        CaptureAudioModel cut = mix.getParcelableExtra("key_bgm_model");
        assertEquals(0, cut.getStartTime());
        assertEquals("the cut ends where the end thumb was let go",
                30000.0 * (span - 10 * step) / span, cut.getEndTime(), 150);
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
