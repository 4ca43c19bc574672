package com.lorrenia.quasato.mixrecord.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.activity.BaseRecordPreDraftActivity;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils;
import com.lorrenia.quasato.general.recorder.ui.PlayButton;
import com.lorrenia.quasato.profile.ProfileActivity;
import com.lorrenia.quasato.general.bean.PublishRecordBean;
import com.lorrenia.quasato.publish.upload.PublishTask;
import com.lorrenia.quasato.publish.upload.PublishTaskManager;
import com.lorrenia.quasato.publish.upload.UploadState;
import com.lorrenia.quasato.share.ShareRecordActivity;
import com.lorrenia.quasato.user.login.EmailRegisterPresenter;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.recorder.recorderlib.R;
import com.lorrenia.recorder.recorderlib.RecordState;
import com.lorrenia.recorder.recorderlib.picksong.ui.RecordSongSearchActivity;
import com.lorrenia.recorder.recorderlib.preview.ui.SongEditActivity;
import com.lorrenia.recorder.recorderlib.record.fragment.SongRecordFragment;
import com.lorrenia.recorderinterfacelib.model.SongRecordInfo;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The mix recorder, opened as the sing tab's post button opens it (with no song): its song page shows the song
 * picker with its tabs' songs; the picker's search finds a song, the song chosen there is the page's. The page asks
 * for the microphone, camera and storage; allowed, its record button records the song (the time runs) and Finish opens
 * the take's preview, whose Save keeps the take as a draft and whose Post publishes it. Refused, the record button
 * stays off. The song page offers the song's parts and the microphones that the server lists, and records the part
 * picked.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class MixRecordActivityTest {

    @Test
    public void picksTheSongThroughThePickersSearchAsksRecordsThePartPickedAndSavesThenPostsTheTakeFromItsPreview() throws Exception {
        Application app = StartApp.createApplication();
        StandInLists.post("app/content/config", "{\"is_support_micro\":true}");
        StandInLists.post("app/config/microphone", "{\"microphone_config\":[{\"model\":\"m1\",\"name\":\"Studio mic\"},"
                + "{\"model\":\"m2\",\"name\":\"Headset\",\"voice_volume\":70}]}");
        Activity home = StartApp.launch(app);
        String user = StandInLists.await(new EmailRegisterPresenter().register("ann@example.org", "emailed-token", "pw")).user.userID;
        assertEquals(PackageManager.PERMISSION_DENIED, app.checkSelfPermission(Manifest.permission.RECORD_AUDIO));
        String songs = "/api/v17/android/{flavor}/{language}/phone/{density}/sm/select-music/search-songs";
        StandInLists.post("sm/select-music/tab-config", "{\"name\":\"Hot\",\"key\":\"hot\",\"url\":\"" + songs + "\"}");
        StandInLists.post(songs, "{\"id\":\"71\",\"title\":\"Moon River\",\"artist\":\"Ann\"}");
        StandInLists.post(songs, "{\"id\":\"72\",\"title\":\"Blue Sky\",\"artist\":\"Bo\"}");
        // the song's files, and its addition naming them, as the server keeps them
        String files = AppPreferences2.INSTANCE.getTestUrl() + "/song-files/72";
        put(files + "/lyric.json", "la la".getBytes());
        // an M4A whose movie header gives 40 s (time scale 1000, duration 40000)
        put(files + "/music.m4a", ByteBuffer.allocate(28).putInt(28).put("mvhd".getBytes()).putInt(0).putLong(0).putInt(1000).putInt(40000).array());
        StandInLists.post("songs/72/addition", "{\"lyric_url\":\"" + files + "/lyric.json\","
                + "\"instrumental\":{\"url\":\"" + files + "/music.m4a\"}}");
        // as LibrarySingFragment's float_post_btn opens it
        MixRecordActivity.Launcher.start(home, "1", null, Collections.singletonMap("hide_mode_switcher", "false"));
        Activity screen = StartApp.follow(app, home);
        assertTrue(screen instanceof MixRecordActivity);
        StandInLists.awaitText(screen, "Moon River");

        assertTrue(screen.findViewById(R.id.lyt_search).performClick());
        Activity searchScreen = StartApp.follow(app, screen);
        assertTrue(searchScreen instanceof RecordSongSearchActivity);
        EditText keyword = searchScreen.findViewById(R.id.searchView);
        keyword.setText("blue");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandInLists.awaitText(searchScreen, "Blue Sky");
        rowOf(searchScreen, "Blue Sky").findViewById(R.id.tv_sing).performClick();
        // back on the song page, which asks, and the user allows
        assertEquals(screen, StartApp.follow(app, searchScreen));
        assertEquals(PackageManager.PERMISSION_GRANTED, app.checkSelfPermission(Manifest.permission.RECORD_AUDIO));
        assertNull("the picker stays over the song page", screen.findViewById(R.id.vpg_pager));
        // the song's parts, and the microphones that the server lists
        SongRecordInfo picked = ((SongRecordFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.fl_container_activity_mix_record)).getPresenter().getRecordInfo();
        StandInLists.click(screen, "Duet");
        StandInLists.click(screen, "Blue part");
        assertEquals("the duet, the user singing the blue part", 3, picked.getType());
        assertEquals(2, picked.getChorusInfo().getPlayRole());
        StandInLists.click(screen, "Solo");
        StandInLists.click(screen, "Microphone");
        settle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickIn(dialog, "Headset");
        settle();
        clickIn(dialog, "OK");
        settle();
        assertEquals("Headset", ((TextView) screen.findViewById(R.id.tv_microphone_recorderlib_fragment_song_record)).getText().toString());
        assertEquals("m2", RecordDataUtils.get().getMicrophoneModel());
        Activity preview = recordAndFinish(app, screen);
        SongRecordInfo take = preview.getIntent().getParcelableExtra("extra_capture_info");
        assertEquals("72", take.getMediaInfo().getSongId());
        assertEquals("solo, as picked last", 2, take.getType());
        assertTrue(new File(take.getAudioInfo().getAudioBGM().getPath()).getName().startsWith("72_instrumental_"));
        assertTrue(take.getAudioInfo().getAudioVocal().getPath().startsWith(take.getFilesDir()));

        // saved: the draft's page shows the take, and sings the song again
        preview.findViewById(R.id.btn_save_recorderlib_fragment_song_edit).performClick();
        Activity saved = StartApp.follow(app, preview);
        assertTrue(String.valueOf(saved), saved instanceof BaseRecordPreDraftActivity);
        assertTrue(preview.isFinishing());
        assertEquals("72", ((SongRecordInfo) saved.getIntent().getParcelableExtra("draft_song_info")).getMediaInfo().getSongId());
        saved.findViewById(com.lorrenia.quasato.R.id.tv_restart).performClick();
        Activity again = StartApp.follow(app, saved);
        assertTrue(String.valueOf(again), again instanceof MixRecordActivity);

        // posted: the publish (which the host runs) creates the recording on the server, its share page opens, the take
        // is uploaded, and the recording shows among the user's moments on the profile
        preview = recordAndFinish(app, again);
        ((EditText) preview.findViewById(R.id.et_desc_recorderlib_fragment_song_edit)).setText("second take");
        preview.findViewById(R.id.btn_publish_recorderlib_fragment_song_edit).performClick();
        Activity shared = StartApp.follow(app, preview);
        assertTrue(String.valueOf(shared), shared instanceof ShareRecordActivity);
        assertTrue(shared.getIntent().getStringExtra("id"), shared.getIntent().getStringExtra("id").matches("\\d+"));
        // the take, mixed and encoded, is uploaded to the server
        PublishTask publish = PublishTaskManager.getInstance().getTask(((PublishRecordBean) shared.getIntent().getParcelableExtra("bean")).recordingDbId);
        for (int i = 0; i < 300 && publish.state != UploadState.STATE_PUBLISH_SUCCESS; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(UploadState.STATE_PUBLISH_SUCCESS, publish.state);
        ActivityJumpUtil.openProfile(shared, user, null);
        Activity profile = StartApp.follow(app, shared);
        assertTrue(profile.getClass().getName(), profile instanceof ProfileActivity);
        StandInLists.awaitDrawn(profile, "second take");
    }

    @Test
    public void aRefusedMicrophoneLeavesTheRecordButtonOff() throws Exception {
        Application app = StartApp.createApplication();
        Activity home = StartApp.launch(app);
        assertEquals(PackageManager.PERMISSION_DENIED, app.checkSelfPermission(Manifest.permission.RECORD_AUDIO));
        shadowOf(app).clearNextStartedActivities();
        MixRecordActivity.Launcher.start(home, "1", new SMMediaBean().setSongId("72").setSongName("Blue Sky"),
                Collections.singletonMap("hide_mode_switcher", "false"));
        MixRecordActivity screen = Robolectric.buildActivity(MixRecordActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        settle();
        PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        settle();

        assertFalse(screen.findViewById(R.id.btn_record_recorderlib_fragment_song_record).isEnabled());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aDuetSungToTheSongsEndIsNotReportedTooShort() throws Exception {
        Application app = StartApp.createApplication();
        Activity home = StartApp.launch(app);
        String files = AppPreferences2.INSTANCE.getTestUrl() + "/song-files/72";
        put(files + "/lyric.json", "la la".getBytes());
        // an M4A whose movie header gives 40 s
        put(files + "/music.m4a", ByteBuffer.allocate(28).putInt(28).put("mvhd".getBytes()).putInt(0).putLong(0).putInt(1000).putInt(40000).array());
        StandInLists.post("songs/72/addition", "{\"lyric_url\":\"" + files + "/lyric.json\","
                + "\"instrumental\":{\"url\":\"" + files + "/music.m4a\"}}");
        MixRecordActivity.Launcher.start(home, "1", new SMMediaBean().setSongId("72").setSongName("Blue Sky"),
                Collections.singletonMap("hide_mode_switcher", "false"));
        Activity screen = StartApp.follow(app, home);
        SongRecordFragment page = (SongRecordFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.fl_container_activity_mix_record);
        for (int i = 0; i < 100 && page.getPresenter().getConfig() != RecordState.READY; i++) {
            settle();
        }
        StandInLists.click(screen, "Duet");
        settle();
        assertTrue(page.getPresenter().getRecordInfo().isChorusInvite());

        screen.findViewById(R.id.btn_record_recorderlib_fragment_song_record).performClick();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        settle();

        assertFalse("the whole duet is reported too short", page.getPresenter().isError());
    }

    /** Records the song on its page for 31 s, the time running, and finishes: the take's preview. */
    private static Activity recordAndFinish(Application app, Activity screen) throws InterruptedException {
        SongRecordFragment page = (SongRecordFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.fl_container_activity_mix_record);
        for (int i = 0; i < 100 && page.getPresenter().getConfig() != RecordState.READY; i++) {
            settle();
        }
        PlayButton record = screen.findViewById(R.id.btn_record_recorderlib_fragment_song_record);
        assertTrue("the allowed recorder offers no start", record.isEnabled());
        record.performClick();
        settle();
        assertEquals(PlayButton.Status.PAUSE, record.getStatus());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        String time = ((TextView) screen.findViewById(R.id.tv_time_recorderlib_fragment_song_record)).getText().toString();
        assertTrue(time, time.matches("00:3[12] / 00:40"));
        assertTrue(screen.findViewById(R.id.tv_finish_recorderlib_fragment_song_record).performClick());
        Activity preview = StartApp.follow(app, screen);
        assertTrue(String.valueOf(preview), preview instanceof SongEditActivity);
        assertTrue(screen.isFinishing());
        return preview;
    }

    /** Taps the dialog's view that shows the text, or the clickable row around it. */
    private static void clickIn(View dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        dialog.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        assertTrue(view.performClick());
    }

    /** Puts a file where the API stand-in serves it. */
    private static void put(String url, byte[] body) throws Exception {
        HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("Content-Type", "application/octet-stream");
        try (OutputStream out = put.getOutputStream()) {
            out.write(body);
        }
        assertEquals(200, put.getResponseCode());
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
