package com.lorrenia.quasato.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.player.QuasaToPlayerController;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The roll-play link opens ExhibitActivity, which closes when the player is stopped. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ExhibitActivityTest {

    @Test
    public void theRollPlayLinkOpensItAndStoppingThePlayerClosesIt() {
        android.app.Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }

        DeepLinkHandler.INSTANCE.openUrl(first, "sm://roll_play/?", null); // as MessageRouter links it
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ExhibitActivity.class.getName(), started.getComponent().getClassName());
        Activity exhibit = Robolectric.buildActivity(ExhibitActivity.class, started).setup().get();
        assertFalse(exhibit.isFinishing());

        // as clearing the recording cache stops it
        QuasaToPlayerController.getInstance().stopPlayService();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(exhibit.isFinishing());
    }
}
