package com.quasato.lorrenia.capturelib.pickbgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;
import com.quasato.lorrenia.capturelib.pickbgm.ui.BgmSearchActivity;
import com.quasato.lorrenia.capturelib.R;
import com.quasato.lorrenia.capturelib.recordingtrimmer.TrimmerRecordingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/** The background music picker, opened as the capture editor opens it: it shows the server's tabs and the first tab's songs; its search bar opens the search. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class PickBgmActivityTest {

    @Test
    public void showsTheTabsAndTheFirstTabsSongs() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        StandInLists.post("/api/v17/android/{flavor}/{language}/phone/{density}/sm/bgm/tabs",
                "{\"tabs\":[{\"name\":\"Hot picks\",\"key\":\"hot\",\"url\":\"/bgm/hot\"},{\"name\":\"New ones\",\"key\":\"new\",\"url\":\"/bgm/new\"}]}");
        StandInLists.post("/bgm/hot",
                "{\"items\":[{\"recording\":{\"sm_id\":\"31\",\"media_type\":\"audio\",\"duration\":95},\"user\":{\"stage_name\":\"Ann\"},\"song\":{\"title\":\"Moon River\"}}]}");

        // as CaptureEditFragment.openBgmPicker opens it, with no music chosen yet
        Intent intent = new Intent(app, PickBgmActivity.class).putExtra("is_start_for_result", true).putExtra("pick_from", "captureEdit");
        PickBgmActivity screen = Robolectric.buildActivity(PickBgmActivity.class, intent).setup().get();
        StandInLists.awaitText(screen, "Hot picks");
        StandInLists.awaitText(screen, "New ones");
        StandInLists.awaitText(screen, "Moon River");
        assertFalse(screen.isFinishing());

        shadowOf(app).clearNextStartedActivities();
        screen.findViewById(R.id.lyt_search).performClick();
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(BgmSearchActivity.class.getName(), search.getComponent().getClassName());
    }

    @Test
    public void aNullEntryInTheServersSongsLeavesTheOtherSongsListed() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        StandInLists.post("/api/v17/android/{flavor}/{language}/phone/{density}/sm/bgm/tabs",
                "{\"tabs\":[{\"name\":\"Hot picks\",\"key\":\"hot\",\"url\":\"/bgm/hot\"}]}");
        // the server's page holds a null entry before the song
        StandInLists.post("/bgm/hot",
                "{\"items\":[null,{\"recording\":{\"sm_id\":\"31\",\"media_type\":\"audio\",\"duration\":95},\"user\":{\"stage_name\":\"Ann\"},\"song\":{\"title\":\"Moon River\"}}]}");

        Intent intent = new Intent(app, PickBgmActivity.class).putExtra("is_start_for_result", true).putExtra("pick_from", "captureEdit");
        PickBgmActivity screen = Robolectric.buildActivity(PickBgmActivity.class, intent).setup().get();
        StandInLists.awaitText(screen, "Moon River");
    }

    /** (The one case here that downloads: FileDownloader keeps the first application's service.) */
    @Test
    public void aSongOnceDownloadedIsPickedAgainWhileItsFileServerIsDown() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        StandInLists.post("/api/v17/android/{flavor}/{language}/phone/{density}/sm/bgm/tabs",
                "{\"tabs\":[{\"name\":\"Hot picks\",\"key\":\"hot\",\"url\":\"/bgm/hot\"}]}");
        // the song's files as the server keeps them: an M4A whose movie header gives 40 s, and its lyric
        String files = AppPreferences2.INSTANCE.getTestUrl() + "/bgm-files/31";
        StandInLists.put(files + "/music.m4a", ByteBuffer.allocate(28).putInt(28).put("mvhd".getBytes()).putInt(0).putLong(0).putInt(1000).putInt(40000).array());
        StandInLists.put(files + "/lyric.lrc", "la la".getBytes());
        String song = "{\"items\":[{\"recording\":{\"sm_id\":\"31\",\"media_type\":\"audio\",\"duration\":40,\"media_url\":\"%1$s/music.m4a\"},"
                + "\"user\":{\"stage_name\":\"Ann\"},\"song\":{\"title\":\"Moon River\",\"lyric_url\":\"%1$s/lyric.lrc\"}}]}";
        StandInLists.post("/bgm/hot", String.format(song, files));
        assertEquals(TrimmerRecordingActivity.class.getName(), singMoonRiver(app));

        // the next time the picker opens, the song's file server is down
        int down;
        try (ServerSocket closed = new ServerSocket(0)) {
            down = closed.getLocalPort();
        }
        StandInLists.post("/bgm/hot", String.format(song, "http://localhost:" + down + "/bgm-files/31"));
        assertEquals(TrimmerRecordingActivity.class.getName(), singMoonRiver(app));
    }

    /** Opens the picker as the capture editor does and taps Sing on Moon River's row; the screen it then starts. */
    private static String singMoonRiver(Application app) throws Exception {
        Intent intent = new Intent(app, PickBgmActivity.class).putExtra("is_start_for_result", true).putExtra("pick_from", "captureEdit");
        PickBgmActivity screen = Robolectric.buildActivity(PickBgmActivity.class, intent).setup().get();
        StandInLists.awaitText(screen, "Moon River");
        shadowOf(app).clearNextStartedActivities();
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, "Moon River", View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tv_sing).performClick();
        Intent started = StandInLists.awaitStarted(app, TrimmerRecordingActivity.class);
        return started == null ? null : started.getComponent().getClassName();
    }
}
