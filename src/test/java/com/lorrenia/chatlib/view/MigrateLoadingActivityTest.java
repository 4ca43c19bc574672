package com.lorrenia.chatlib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorrenia.chatlib.R;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The chat store's move screen, opened as the move opens it from the application: it shows the count moved and closes when the move ends. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class MigrateLoadingActivityTest {

    @Test
    public void showsTheProgressAndClosesWhenTheMoveEnds() {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }

        // as SpanTextUtils.loadSpans opens it when the Rong store holds conversations
        MigrateLoadingActivity.Launcher.launch(app);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MigrateLoadingActivity.class.getName(), open.getComponent().getClassName());
        MigrateLoadingActivity screen = Robolectric.buildActivity(MigrateLoadingActivity.class, open).setup().get();

        MigrateLoadingActivity.Launcher.postProgress(42);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.chatlib_rong2self_migrate_tip, 42),
                ((TextView) screen.findViewById(R.id.txt_migrate_tip)).getText().toString());
        assertFalse(screen.isFinishing());

        MigrateLoadingActivity.Launcher.postStarted();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
