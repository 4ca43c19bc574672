package com.lorrenia.recorder.recorderlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.audio.parms.RecordVars;
import com.lorrenia.quasato.audio.parms.SMParams;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils;
import com.lorrenia.quasato.general.recorder.ui.PlayButton;
import com.lorrenia.quasato.general.recorder.ui.lyric.RecordLyricView;
import com.lorrenia.recorder.recorderlib.preview.ui.SongEditActivity;
import com.lorrenia.recorder.recorderlib.ui.HeadsetDialog;
import com.lorrenia.recorderinterfacelib.model.SongRecordInfo;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The record screen, opened by a take's preview's "sing again": it shows the song's name and lyric, counts down and
 * records, its time and lyric moving; skip prelude moves the take to the first line, pause and resume hold it; the
 * control tray's volume, guide, effect and key panels, the headphone notice and the microphone choice open; a video
 * take shows the camera; skip ending ends the take and the preview opens with it. Opened by a take's edit page's "sing
 * again" on a song with no guide vocal, no notes and a lyric that it can't read, Finish opens the preview with the take.
 * Its pitch line draws each note at its pitch's height.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class SMRecordActivityTest {

    @Test
    public void singAgainRecordsTheSongWithItsLyricAndOpensThePreviewWithTheTake() throws Exception {
        Application app = StartApp.createApplication();
        Activity home = StartApp.launch(app);
        // the song's files, as the server keeps them: its lyric (first line at 12 s, last ending at 24 s) and notes,
        // sent encrypted, and its 40 s accompaniment and guide vocal (an M4A's movie header)
        String files = AppPreferences2.INSTANCE.getTestUrl() + "/song-files/81";
        put(files + "/lyric.json", served("{\"start\":12000,\"lyric\":[{\"start\":12000,\"length\":4000,\"line\":["
                + "{\"start\":12000,\"length\":2000,\"text\":\"Hello \"},{\"start\":14000,\"length\":2000,\"text\":\"moon\"}]},"
                + "{\"start\":20000,\"length\":4000,\"line\":[{\"start\":20000,\"length\":4000,\"text\":\"river\"}]}]}"));
        put(files + "/pitch.json", served("{\"data\":[[12000,14000,60],[14000,16000,62]]}"));
        byte[] song = ByteBuffer.allocate(28).putInt(28).put("mvhd".getBytes()).putInt(0).putLong(0).putInt(1000).putInt(40000).array();
        put(files + "/music.m4a", song);
        put(files + "/guide.m4a", song);
        StandInLists.post("songs/81/addition", "{\"lyric_url\":\"" + files + "/lyric.json\",\"midi_info\":{\"url\":\"" + files
                + "/pitch.json\"},\"instrumental\":{\"url\":\"" + files + "/music.m4a\"},\"guide_vocal\":{\"url\":\"" + files + "/guide.m4a\"}}");
        StandInLists.post("app/config/microphone", "{\"microphone_config\":[{\"model\":\"m1\",\"name\":\"Mic One\"},"
                + "{\"model\":\"m2\",\"name\":\"Mic Two\",\"voice_volume\":80,\"accomp_volume\":40}]}");
        SMPreviewActivity.start(home, new SMMediaBean().setSongId("81").setSongName("Moon River").setMediaType("audio"),
                new SMParams(), new RecordVars(), false, null, null, null, null);
        Activity preview = StartApp.follow(app, home);
        preview.findViewById(R.id.btn_resing).performClick();
        Activity opened = StartApp.follow(app, preview);
        assertTrue(String.valueOf(opened), opened instanceof SMRecordActivity);
        SMRecordActivity screen = (SMRecordActivity) opened;
        PlayButton record = screen.findViewById(R.id.record_btn);
        assertTrue("the song's files are in place", record.isEnabled());
        assertEquals("Moon River", ((TextView) screen.findViewById(R.id.song_name_tv)).getText().toString());
        assertTrue(drawn(screen.lyricView).contains("Hello moon"));
        assertTrue("the pitch line shows the song's notes", screen.intonationView.isShown());

        // a video take shows the camera, an audio one does not
        assertFalse(screen.findViewById(R.id.camera_view).isShown());
        tap(screen.findViewById(R.id.media_type_chb));
        assertTrue(screen.findViewById(R.id.camera_view).isShown());
        tap(screen.findViewById(R.id.media_type_chb));

        // the control tray's panels, the headphone notice and the microphone choice
        tap(screen.findViewById(R.id.volume_btn));
        idle(1);
        assertTrue(screen.smControlTray.isShown() && screen.smControlTray.volumeTray.isShown());
        tap(screen.findViewById(R.id.guide_btn));
        assertTrue("the song has a guide vocal", screen.smControlTray.isGuideEnabled() && screen.smControlTray.recordGuideTray.isShown());
        tap(screen.findViewById(R.id.audio_effect_btn));
        assertTrue(screen.smControlTray.audioEffectsTray.isShown());
        tap(screen.findViewById(R.id.record_pitch_btn));
        assertTrue(screen.smControlTray.pitchTray.isShown());
        tap(screen.findViewById(R.id.iv_headphone));
        assertTrue(ShadowDialog.getLatestDialog() instanceof HeadsetDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        tap(screen.findViewById(R.id.iv_microphone_choose_activity_sm_record_performance));
        idle(1);
        View list = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        list.findViewsWithText(found, "Mic Two", View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        tap(row);
        idle(1);
        tap(list.findViewById(R.id.tv_positive_recorderlib_dialog_microphone_choose));
        assertEquals("m2", RecordDataUtils.getInstance().getMicrophoneModel());
        assertEquals(80, screen.smControlTray.getCurrentVoiceVolume());

        // the countdown, then the take; skip prelude moves it to the first line's countdown
        tap(record);
        assertTrue(screen.recordCountDownBoard.isShown());
        assertEquals(PlayButton.Status.START, record.getStatus());
        idle(4);
        assertEquals(PlayButton.Status.PAUSE, record.getStatus());
        assertTrue(screen.skipPreludeTv.isShown());
        tap(screen.skipPreludeTv);
        assertEquals("00:09", time(screen));
        idle(4);
        assertEquals("the lyric is on its first line", 0, currentLine(screen.lyricView));
        assertFalse(screen.skipPreludeTv.isShown());
        tap(record);
        String paused = time(screen);
        idle(2);
        assertEquals(paused, time(screen));
        tap(record);
        idle(12);
        // the singing is over: skip ending ends the take, which the preview opens with
        assertTrue(screen.tvSkipEnd.isShown());
        assertEquals("past its end the lyric stays on its last line", 1, currentLine(screen.lyricView));
        tap(screen.tvSkipEnd);
        Activity next = StartApp.follow(app, screen);
        assertTrue(String.valueOf(next), next instanceof SMPreviewActivity);
        assertTrue(screen.isFinishing());
        SMParams take = (SMParams) next.getIntent().getSerializableExtra("record entry");
        assertTrue(new File(take.getVocalParam().getPath()).exists());
        long end = take.getVocalParam().getEndTime();
        assertTrue(String.valueOf(end), end > 24000 && end < 27000);
    }

    @Test
    public void singAgainFromATakesEditPageFinishesASongWithNoGuideNotesOrReadableLyric() throws Exception {
        Application app = StartApp.createApplication();
        Activity home = StartApp.launch(app);
        // the song's files: a lyric that the app can't read and a 40 s accompaniment, no guide vocal, no notes
        String files = AppPreferences2.INSTANCE.getTestUrl() + "/song-files/71";
        put(files + "/lyric.json", "la la".getBytes());
        put(files + "/music.m4a", ByteBuffer.allocate(28).putInt(28).put("mvhd".getBytes()).putInt(0).putLong(0).putInt(1000).putInt(40000).array());
        StandInLists.post("songs/71/addition", "{\"lyric_url\":\"" + files + "/lyric.json\",\"instrumental\":{\"url\":\"" + files + "/music.m4a\"}}");
        // the take's edit page, as the song page opens it; its back offers sing again
        SMMediaBean song = new SMMediaBean().setSongId("71").setSongName("Moon River").setMediaType("audio");
        home.startActivity(new Intent(home, SongEditActivity.class).putExtra("extra_capture_info", new SongRecordInfo(null, 2, song)));
        Activity edit = StartApp.follow(app, home);
        edit.onBackPressed();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        SMRecordActivity screen = (SMRecordActivity) StartApp.follow(app, edit);
        tap(screen.findViewById(R.id.record_btn));
        idle(13);
        tap(screen.finishTv);
        Activity next = StartApp.follow(app, screen);
        assertTrue(String.valueOf(next), next instanceof SMPreviewActivity);
        SMParams take = (SMParams) next.getIntent().getSerializableExtra("record entry");
        assertTrue(new File(take.getVocalParam().getPath()).exists());
        long end = take.getVocalParam().getEndTime();
        assertTrue(String.valueOf(end), end >= 10000 && end < 11000);
    }

    @Test
    public void thePitchLineDrawsEachNoteAtItsPitch() throws Exception {
        Application app = StartApp.createApplication();
        Activity home = StartApp.launch(app);
        // a song whose two notes are a tone apart
        String files = AppPreferences2.INSTANCE.getTestUrl() + "/song-files/82";
        put(files + "/lyric.json", served("{\"start\":12000,\"lyric\":[{\"start\":12000,\"length\":4000,\"line\":["
                + "{\"start\":12000,\"length\":4000,\"text\":\"moon\"}]}]}"));
        put(files + "/pitch.json", served("{\"data\":[[12000,14000,60],[14000,16000,62]]}"));
        put(files + "/music.m4a", ByteBuffer.allocate(28).putInt(28).put("mvhd".getBytes()).putInt(0).putLong(0).putInt(1000).putInt(40000).array());
        StandInLists.post("songs/82/addition", "{\"lyric_url\":\"" + files + "/lyric.json\",\"midi_info\":{\"url\":\"" + files
                + "/pitch.json\"},\"instrumental\":{\"url\":\"" + files + "/music.m4a\"}}");
        SMRecordActivity.start(home, new SMMediaBean().setSongId("82").setSongName("Moon River").setMediaType("audio"), null);
        SMRecordActivity screen = (SMRecordActivity) StartApp.follow(app, home);
        assertTrue("the pitch line shows the song's notes", screen.intonationView.isShown());
        // both notes' lines are in the strip, the higher note above the lower
        Object drawer = field(screen.intonationView, "renderer");
        List<?> lines = (List<?>) field(drawer, "lines");
        float low = (float) field(lines.get(0), "topY");
        float high = (float) field(lines.get(1), "topY");
        assertTrue(low + " " + high, high < low && low < (int) field(drawer, "viewHeight"));
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The texts that the view draws. */
    private static List<String> drawn(View view) {
        List<String> texts = new ArrayList<>();
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    private static int currentLine(RecordLyricView lyric) throws Exception {
        Field line = RecordLyricView.class.getDeclaredField("currentLineIndex");
        line.setAccessible(true);
        return line.getInt(lyric);
    }

    private static String time(SMRecordActivity screen) {
        return screen.recordTimeTv.getText().toString();
    }

    /** A song's lyric or notes as the server sends them: AES-encrypted with the key that the app reads them with. */
    private static byte[] served(String json) throws Exception {
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("0000000000000000".getBytes(), "AES"), new IvParameterSpec("6ebc7af8e05510fb".getBytes()));
        return Base64.getEncoder().encode(aes.doFinal(json.getBytes(StandardCharsets.UTF_8)));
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

    /** A tap, after which the screen handles what it posted (its clicks are debounced till then). */
    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
