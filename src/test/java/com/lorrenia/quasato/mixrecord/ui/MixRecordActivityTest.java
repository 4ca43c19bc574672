package com.lorrenia.quasato.mixrecord.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.general.bean.SongBean;
import com.lorrenia.quasato.general.recorder.ui.PlayButton;
import com.lorrenia.recorder.recorderlib.R;
import com.lorrenia.recorder.recorderlib.picksong.ui.RecordSongSearchActivity;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The mix recorder, opened as the sing tab's post button opens it (with no song): its song page shows the song
 * picker with its tabs' songs; the picker's search finds a song, the song chosen there is the page's, and its
 * record button starts.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class MixRecordActivityTest {

    @Test
    public void picksTheSongThroughThePickersSearchAndItsRecordButtonStarts() throws Exception {
        Application app = StartApp.createApplication();
        Activity home = StartApp.launch(app);
        String songs = "/api/v17/android/{flavor}/{language}/phone/{density}/sm/select-music/search-songs";
        StandInLists.post("sm/select-music/tab-config", "{\"name\":\"Hot\",\"key\":\"hot\",\"url\":\"" + songs + "\"}");
        StandInLists.post(songs, "{\"id\":\"71\",\"title\":\"Moon River\",\"artist\":\"Ann\"}");
        StandInLists.post(songs, "{\"id\":\"72\",\"title\":\"Blue Sky\",\"artist\":\"Bo\"}");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).clearNextStartedActivities();
        // as LibrarySingFragment's float_post_btn opens it
        MixRecordActivity.Launcher.start(home, "1", null, Collections.singletonMap("hide_mode_switcher", "false"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        MixRecordActivity screen = Robolectric.buildActivity(MixRecordActivity.class, opened).setup().get();
        settle();
        assertFalse("the recorder closed during its start", screen.isFinishing());
        StandInLists.awaitText(screen, "Moon River");

        assertTrue(screen.findViewById(R.id.lyt_search).performClick());
        IntentForResult search = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(RecordSongSearchActivity.class.getName(), search.intent.getComponent().getClassName());
        Activity searchScreen = Robolectric.buildActivity(RecordSongSearchActivity.class, search.intent).setup().get();
        EditText keyword = searchScreen.findViewById(R.id.searchView);
        keyword.setText("blue");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandInLists.awaitText(searchScreen, "Blue Sky");
        rowOf(searchScreen, "Blue Sky").findViewById(R.id.tv_sing).performClick();
        settle();
        assertTrue(searchScreen.isFinishing());
        Intent chosen = shadowOf(searchScreen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(searchScreen).getResultCode());
        assertEquals("72", chosen.<SongBean>getParcelableExtra("record_song_extras").id);

        shadowOf(screen).receiveResult(search.intent, Activity.RESULT_OK, chosen);
        settle();
        assertNull("the picker stays over the song page", screen.findViewById(R.id.vpg_pager));
        PlayButton record = screen.findViewById(R.id.btn_record_recorderlib_fragment_song_record);
        assertTrue("the granted recorder offers no start", record.isEnabled());
        record.performClick();
        settle();

        assertEquals(PlayButton.Status.PAUSE, record.getStatus());
        assertFalse(screen.isFinishing());
    }

    /** The list row that shows the text. */
    private static View rowOf(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
