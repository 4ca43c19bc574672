package com.lorrenia.quasato.playdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * A recording's link opens the play detail screen for that recording, with its header and comments;
 * back leaves it and the main screen comes back.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class PlayDetailRouteTest {

    @Test
    public void aRecordingLinkOpensItsPlayDetailAndBackLeavesIt() {
        android.app.Application app = StartApp.createApplication();
        AppPreferences2.INSTANCE.setContentLanguageCode("en");
        Activity main = StartApp.launch(app);
        assertEquals(MainActivity.class, main.getClass());

        assertTrue(DeepLinkHandler.INSTANCE.openUrl(main, "sm://playrecordingold?recordingId=r1", null));
        Activity detail = StartApp.follow(app, main);

        assertEquals(PlayDetailActivity.class, detail.getClass());
        assertEquals("r1", detail.getIntent().getStringExtra("recordingId"));
        assertFalse(detail.isFinishing());
        assertNotNull(detail.findViewById(R.id.user_info));

        // leaving destroys the page, which stops its live cards' loading ring
        detail.onBackPressed();
        assertSame(main, StartApp.follow(app, detail));
        assertTrue(detail.isDestroyed());
    }
}
