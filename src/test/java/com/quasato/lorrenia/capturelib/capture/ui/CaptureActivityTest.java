package com.quasato.lorrenia.capturelib.capture.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The capture screen opens from the app's route and shows its capture page (the video engine is the stand-in). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class CaptureActivityTest {

    @Test
    public void theRouteOpensTheCapturePage() {
        android.app.Application app = StartApp.createApplication();
        Activity from = StartApp.launch(app);
        assertTrue(DeepLinkHandler.INSTANCE.openUrl(from, "sm://pick/bgm", null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        if (opened == null) opened = shadowOf(from).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), opened.getComponent().getClassName());

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(capture.isFinishing());
        Fragment page = null;
        for (Fragment f : capture.getSupportFragmentManager().getFragments()) {
            if (f instanceof CaptureFragment) page = f;
        }
        assertNotNull("no capture page", page);
        assertNotNull(page.getView());
    }
}
