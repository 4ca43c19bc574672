package com.lorrenia.recorder.recorderlib.preview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.lorrenia.recorder.recorderlib.R;
import com.lorrenia.recorderinterfacelib.model.SongRecordInfo;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/** The song's cover picker, opened by its start method with a recording's info: Done saves the shown frame and hands its path back. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class SongEditCoverActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void doneHandsBackTheSavedCover() throws Exception {
        Application app = StartApp.createApplication();
        Activity home = StartApp.launch(app);
        SongRecordInfo info = new SongRecordInfo(temp.getRoot().getPath());
        // the recording's picture: a still frame, as the video decoder would give one (no decoder here)
        File frame = temp.newFile("origin.png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", frame);
        info.getVideoInfo().setOriginVideoOutputPath(frame.getPath());
        info.getAudioInfo().getAudioVocal().setEndTime(30000);

        SongEditCoverActivity.Companion.start(home, info);
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(999, opened.requestCode);
        SongEditCoverActivity screen = Robolectric.buildActivity(SongEditCoverActivity.class, opened.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.btn_next).performClick();
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        assertTrue("Done handed nothing back", screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        String cover = shadowOf(screen).getResultIntent().getStringExtra("cover_path");
        assertNotNull(cover);
        assertTrue(new File(cover).length() > 0);
    }

    @Test
    public void aCoverThatCannotBeSavedIsToldAndThePageStaysOpen() throws Exception {
        Application app = StartApp.createApplication();
        Activity home = StartApp.launch(app);
        SongRecordInfo info = new SongRecordInfo(temp.getRoot().getPath());
        // the recording's picture is gone: no frame can be taken from it
        info.getVideoInfo().setOriginVideoOutputPath(new File(temp.getRoot(), "gone.png").getPath());
        info.getAudioInfo().getAudioVocal().setEndTime(30000);
        SongEditCoverActivity.Companion.start(home, info);
        SongEditCoverActivity screen = Robolectric.buildActivity(SongEditCoverActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.btn_next).performClick();
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        assertNotNull("the failed save is not told", ShadowToast.getLatestToast());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(
                com.lorrenia.quasato.framework.R.id.tv_message_frawork_view_smtoast);
        assertEquals("Could not save the cover, please try again", toast.getText().toString());
        assertFalse(screen.isFinishing());
    }
}
