package com.lorrenia.quasato.profile.newentrance.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lorrenia.quasato.MyRecordings;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.util.ActivityJumpUtil;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The drafts screen, opened as the app opens it, lists the recordings the user saved as drafts on the phone. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class DraftsActivityTest {

    @Test
    public void aRecordingSavedAsADraftIsListed() throws Exception {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        StandInLists.signIn("1001");
        MyRecordings draft = new MyRecordings(); // as the recorder keeps a take composed and saved as a draft
        draft.setUserId("1001");
        draft.setRecordingId("r1");
        draft.setSongId("77");
        draft.setSongName("Moon River");
        draft.setPublish(false);
        draft.setPublishType("save");
        draft.setComposing(false);
        draft.setSaveDraftProgress(100);
        draft.setRecordingTime(System.currentTimeMillis());
        draft.setCreateAt(System.currentTimeMillis());
        RecordingRepository.getInstance().saveRecording(draft);

        ActivityJumpUtil.openDrafts(first);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DraftsActivity.class.getName(), opened.getComponent().getClassName());
        Activity drafts = Robolectric.buildActivity(DraftsActivity.class, opened).setup().visible().get();
        // fault: nothing made the list's presenter, so the drafts never loaded and the list stayed empty
        StandInLists.awaitText(drafts, "Moon River");
    }
}
