package com.lorrenia.quasato.playlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.player.media.PlayDataManager;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/** A playlist opened from its route lists its songs from the playlist's answer, plays the first and plays the one tapped. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class PlayListDetailActivityTest {

    @Test
    public void listsThePlaylistsSongsAndPlaysTheOneTapped() throws Exception {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        // the playlist's answer, kept whole by the API stand-in under the client's path
        StandInLists.post("/api/v17/android/smd/{language}/phone/{density}/playlist/7",
                "{\"container_type\":\"playlist\",\"playlist\":{\"playlist_id\":\"7\",\"name\":\"Road trip\",\"recording_num\":2,"
                        + "\"recording_list\":[" + song("31", "Hello", "Adele") + "," + song("32", "Yellow", "Coldplay") + "]}}");

        assertTrue(DeepLinkHandler.INSTANCE.openUrl(first, "sm://playlist?playlistId=7", null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayListDetailActivity.class.getName(), opened.getComponent().getClassName());
        Activity playlist = Robolectric.buildActivity(PlayListDetailActivity.class, opened).setup().get();

        StandInLists.awaitText(playlist, "Road trip");
        StandInLists.awaitText(playlist, "Hello");
        StandInLists.awaitText(playlist, "Coldplay");
        // the list starts from its first song
        assertEquals("31", PlayDataManager.INSTANCE.getCurrentItem().getRecordingId());

        StandInLists.click(playlist, "Yellow");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("32", PlayDataManager.INSTANCE.getCurrentItem().getRecordingId());
    }

    private static String song(String id, String title, String artist) {
        return "{\"recording\":{\"id\":\"" + id + "\",\"media_url\":\"http://127.0.0.1/" + id + ".m4a\"},"
                + "\"user\":{\"id\":\"u" + id + "\",\"stage_name\":\"" + artist + "\"},"
                + "\"song\":{\"title\":\"" + title + "\",\"artist\":\"" + artist + "\"}}";
    }
}
