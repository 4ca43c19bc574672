package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.util.TextFormatter;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/** The cache page, opened as the settings open it, shows the drafts size they pass and asks before clearing the accompaniment cache. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ClearCacheActivityTest {

    @Test
    public void showsThePassedDraftsSizeAndConfirmsAClear() {
        Application app = StartApp.createApplication();
        SplashActivityTest.storeUser();
        StartApp.launch(app);
        Intent intent = new Intent(app, ClearCacheActivity.class).putExtra("saveLocalSize", 5L * 1024 * 1024);
        Activity cache = Robolectric.buildActivity(ClearCacheActivity.class, intent).create().get();
        assertEquals(TextFormatter.formatFileSize(5.0 * 1024 * 1024),
                ((TextView) cache.findViewById(R.id.tv_num_drafts_activity_clear_cache)).getText().toString());

        cache.findViewById(R.id.rl_accompany_activity_clear_cache).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.confirm_clear_accompany_cache),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
