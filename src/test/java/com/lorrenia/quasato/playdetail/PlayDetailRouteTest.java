package com.lorrenia.quasato.playdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.R;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A recording's link opens the play detail screen for that recording, with its header and comments. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class PlayDetailRouteTest {

    @Test
    public void aRecordingLinkOpensItsPlayDetail() {
        android.app.Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }

        DeepLinkHandler.INSTANCE.openUrl(first, "sm://playrecordingold?recordingId=r1", null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();

        assertEquals(PlayDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("r1", started.getStringExtra("recordingId"));
        Activity detail = Robolectric.buildActivity(PlayDetailActivity.class, started).setup().get();
        assertFalse(detail.isFinishing());
        assertNotNull(detail.findViewById(R.id.user_info));
    }
}
