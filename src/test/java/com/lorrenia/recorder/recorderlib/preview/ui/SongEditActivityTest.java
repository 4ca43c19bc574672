package com.lorrenia.recorder.recorderlib.preview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.quasato.MyRecordings;
import com.lorrenia.quasato.general.bean.SMMediaBean;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.recorder.recorderlib.R;
import com.lorrenia.recorderinterfacelib.model.SongRecordDraftInfo;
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
import org.robolectric.shadows.ShadowDialog;

/** A saved take reopened from the drafts in the edit screen: posting a take shorter than the 30 s limit is refused. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class SongEditActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void postingATakeShorterThanTheLimitIsRefused() throws Exception {
        Application app = StartApp.createApplication();
        Activity from = StartApp.launch(app);
        // a five-second take, stored as a draft the way TweetPublisher stores one
        SMMediaBean song = new SMMediaBean();
        song.setSongName("Moon River");
        SongRecordInfo info = new SongRecordInfo(temp.getRoot().getPath(), 2, song);
        info.getAudioInfo().getAudioVocal().setStartTime(0);
        info.getAudioInfo().getAudioVocal().setEndTime(5000);
        SongRecordDraftInfo draft = new SongRecordDraftInfo();
        draft.setSongRecordInfo(info);
        MyRecordings recording = new MyRecordings();
        recording.setUserId("1001");
        recording.setSongId("77");
        recording.setSongName("Moon River");
        recording.setExtras(JsonUtils.INSTANCE.toJson(draft));
        recording.setProgress(1);
        recording.setRecordingTime(System.currentTimeMillis());
        long id = RecordingRepository.getInstance().saveRecording(recording);

        // as the drafts page opens it
        ActivityJumpUtil.openSongEdit(from, id);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SongEditActivity.class.getName(), opened.getComponent().getClassName());
        SongEditActivity screen = Robolectric.buildActivity(SongEditActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        shadowOf(app).clearNextStartedActivities();

        screen.findViewById(R.id.btn_publish_recorderlib_fragment_song_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("posting a five-second take shows no refusal", dialog);
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(screen.getString(R.string.recorderlib_preview_dialog_too_short_text, 30L), message.getText().toString());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
