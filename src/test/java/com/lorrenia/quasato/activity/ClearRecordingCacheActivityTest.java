package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorrenia.quasato.MyRecordings;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.util.TextFormatter;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The drafts page, opened from the cache page's drafts row, selects all saved drafts with their size and clears them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ClearRecordingCacheActivityTest {

    @Test
    public void selectsAllDraftsAndClearsThem() {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        SplashActivityTest.storeUser();
        save("r1", 2L * 1024 * 1024);
        save("r2", 3L * 1024 * 1024);

        Activity cache = Robolectric.buildActivity(ClearCacheActivity.class, new Intent(app, ClearCacheActivity.class)).setup().get();
        cache.findViewById(R.id.rl_drafts_activity_clear_cache).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ClearRecordingCacheActivity.class.getName(), opened.getComponent().getClassName());
        Activity drafts = Robolectric.buildActivity(ClearRecordingCacheActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        drafts.findViewById(R.id.tv_selectall_activity_clear_recording_cache).performClick();
        assertEquals(app.getString(R.string.unselect_all), ((TextView) drafts.findViewById(R.id.tv_selectall_activity_clear_recording_cache)).getText().toString());
        assertEquals(app.getString(R.string.clear_recording_cache_selected_size, TextFormatter.formatFileSize(5.0 * 1024 * 1024)),
                ((TextView) drafts.findViewById(R.id.tv_clear_activity_clear_recording_cache)).getText().toString());

        shadowOf(Looper.getMainLooper()).idle();
        drafts.findViewById(R.id.tv_clear_activity_clear_recording_cache).performClick();
        assertTrue(RecordingRepository.getInstance().listSavedRecordings("1001").isEmpty());
    }

    private static void save(String recordingId, long size) {
        MyRecordings draft = new MyRecordings();
        draft.setUserId("1001");
        draft.setRecordingId(recordingId);
        draft.setSongId("s-" + recordingId);
        draft.setSongName("Song " + recordingId);
        draft.setPublish(false);
        draft.setPublishType("save");
        draft.setComposing(false);
        draft.setRecordingTime(System.currentTimeMillis());
        draft.setCreateAt(System.currentTimeMillis());
        draft.setClickedInDrafts(false);
        draft.setRecordingType(1);
        draft.setRecordingFileSize(size);
        RecordingRepository.getInstance().saveRecording(draft);
    }
}
