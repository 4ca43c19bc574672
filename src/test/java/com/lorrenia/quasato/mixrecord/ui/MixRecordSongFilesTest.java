package com.lorrenia.quasato.mixrecord.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.recorder.recorderlib.R;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.net.ServerSocket;

/**
 * The mix recorder's song page, for a song whose files can't be had: it shows the error and a retry, which downloads
 * them again. Apart from MixRecordActivityTest: FileDownloader's singleton outlives a test's application.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class MixRecordSongFilesTest {

    @Test
    public void aSongWhoseFilesCannotBeHadShowsTheErrorAndItsRetryDownloadsThemAgain() throws Exception {
        Application app = StartApp.createApplication();
        Activity home = StartApp.launch(app);
        int down;
        try (ServerSocket closed = new ServerSocket(0)) {
            down = closed.getLocalPort();
        }
        // the song's file server is down
        StandInLists.post("songs/74/addition", "{\"instrumental\":{\"url\":\"http://localhost:" + down + "/74/music.m4a\"}}");
        MixRecordActivity.Launcher.start(home, "1", new SMMediaBean().setSongId("74").setSongName("Lost"), null);
        Activity screen = StartApp.follow(app, home);
        StandInLists.awaitText(screen, "The song's files could not be loaded");

        screen.findViewById(R.id.tv_retry_recorderlib_fragment_song_record).performClick();
        assertFalse(screen.findViewById(R.id.lyt_error_recorderlib_fragment_song_record).isShown());
        assertTrue(screen.findViewById(R.id.pb_progress_recorderlib_fragment_song_record).isShown());
        StandInLists.awaitText(screen, "Retry");
    }
}
