package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.quasato.R;
import com.lorrenia.recorderinterfacelib.model.SongRecordInfo;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The saved-draft prompt, opened as the publisher opens it, takes the user to the drafts and closes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class BaseRecordPreDraftActivityTest {

    @Test
    public void checkDraftOpensTheDrafts() {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        BaseRecordPreDraftActivity.Companion.launch(first, (SongRecordInfo) null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity prompt = Robolectric.buildActivity(BaseRecordPreDraftActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        prompt.findViewById(R.id.ll_enter_draft).performClick();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith(".DraftsActivity"));
        assertTrue(prompt.isFinishing());
    }
}
