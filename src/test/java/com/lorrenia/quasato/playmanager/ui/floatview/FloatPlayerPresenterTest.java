package com.lorrenia.quasato.playmanager.ui.floatview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.player.PlayOptions;
import com.lorrenia.quasato.player.PlayerFacade;
import com.lorrenia.quasato.player.media.PlayDataManager;
import com.lorrenia.quasato.playmanager.PlayManagerActivityTest;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;
import java.util.Arrays;

/** The floating mini player's buttons, over a feed's list that plays. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class FloatPlayerPresenterTest {

    @Test
    public void theNextButtonPlaysTheNextRecording() {
        Application app = StartApp.createApplication();
        PlayerFacade.playList(Arrays.asList(PlayManagerActivityTest.recording("41", "Hello", "Ann"),
                PlayManagerActivityTest.recording("42", "Yesterday", "Bo")),
                0, PlayOptions.createFromLog(new LogRecordBean("trend", "recording", 0)), "trend");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        PlayDataManager.INSTANCE.setPlayMode(PlayDataManager.RepeatMode.SEQUENCE);

        new FloatingPlayerView(app).findViewById(R.id.next_start).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // fault: the tap only stopped the first recording and nothing played on
        assertEquals("42", PlayDataManager.INSTANCE.getCurrentItem().getRecordingId());
    }
}
