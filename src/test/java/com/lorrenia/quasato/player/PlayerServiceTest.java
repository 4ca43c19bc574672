package com.lorrenia.quasato.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.quasato.player.media.PlayDataManager;
import com.lorrenia.quasato.player.theme.PlayerReceiver;
import com.lorrenia.quasato.playmanager.PlayManagerActivityTest;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;
import java.util.Collections;

/** Playing a recording from a feed starts the player service; the notification's close ends it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class PlayerServiceTest {

    @Test
    public void aFeedsRecordingStartsThePlayerServiceAndTheNotificationsCloseStopsIt() throws Exception {
        Application app = StartApp.createApplication();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(app).clearStartedServices(); // the app's start tasks' own
        PlayerFacade.playList(Collections.singletonList(PlayManagerActivityTest.recording("21", "Hello", "")), 0,
                PlayOptions.createFromLog(new LogRecordBean("trend", "recording", 0)), "trend");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !QuasaToPlayerService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService(); // what the app's start tasks start meanwhile
        }
        assertEquals(QuasaToPlayerService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("start_foreground", false));
        assertEquals("21", PlayDataManager.INSTANCE.getCurrentItem().getRecordingId());

        // the close button of the player's notification (ForegroundController), heard by the
        // PlayerReceiver that the app's start registers (once a process: here the first test's
        // app may hold it) in the app's main process
        QuasaToPlayerService service = QuasaToPlayerController.getInstance().getService();
        new PlayerReceiver().onReceive(app, new Intent(PlayerReceiver.ACTION_CLOSE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // the player, bound to its service as the host hands it on, unbinds and stops it
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(QuasaToPlayerController.getInstance()));
    }
}
