package com.quasato.lorrenia.capturelib.capture.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

/**
 * The permission screen, started for a result by its own start method (as CaptureFragment2 starts
 * it, a page that nothing creates): what is not granted is asked for, a refusal offers the settings and its cancel answers 1;
 * once granted, the screen answers 0 at once.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class PermissionsActivityTest {

    private static final String[] ASKED = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

    private static Activity start(Activity host) {
        PermissionsActivity.Companion.start(host, 7, ASKED);
        IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        return Robolectric.buildActivity(PermissionsActivity.class, started.intent).setup().get();
    }

    @Test
    public void asksForWhatIsNotGrantedAndAnswersTheOutcome() {
        Application app = StartApp.createApplication();
        Activity host = StartApp.launch(app);

        Activity asking = start(host);
        PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertArrayEquals(ASKED, request.requestedPermissions);
        // the user refuses in the system's dialog
        asking.onRequestPermissionsResult(request.requestCode, ASKED,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertFalse(asking.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(asking.isFinishing());
        assertEquals(1, shadowOf(asking).getResultCode());

        shadowOf(app).grantPermissions(ASKED);
        Activity granted = start(host);
        assertTrue(granted.isFinishing());
        assertEquals(0, shadowOf(granted).getResultCode());
    }

    @Test
    public void anInterruptedRequestIsNotTakenAsGranted() {
        Application app = StartApp.createApplication();
        Activity host = StartApp.launch(app);

        Activity asking = start(host);
        PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        // the request is interrupted: the system answers with empty arrays
        asking.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();
        // not the granted answer (finish with 0): the screen stays and offers the settings
        assertFalse(asking.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
