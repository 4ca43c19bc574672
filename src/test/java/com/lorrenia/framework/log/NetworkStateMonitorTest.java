package com.lorrenia.framework.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.framework.db.DaoManager;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.common.logconfig.LogUploader;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;


/** The event logs kept on the phone go up to the tracking server when power is connected (the system's broadcast). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class NetworkStateMonitorTest {

    @Test
    public void connectingPowerUploadsTheKeptLogs() throws Exception {
        Application app = StartApp.createApplication();
        EventLogger.getInstance().trackClick("profile", "follow", "feed", null);
        for (int i = 0; i < 100 && (logs() == 0 || LogUploader.getInstance().isUploading()); i++) {
            Thread.sleep(50);
        }
        assertTrue(logs() > 0);
        // the tracking server is the API stand-in (the app's test tracking address)
        AppPreferences2.INSTANCE.setEventTrackDebug(true);
        AppPreferences2.INSTANCE.setEventTestTrackUrl(AppPreferences2.INSTANCE.getTestUrl());

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && logs() > 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(0, logs());
    }

    private static long logs() {
        return DaoManager.DatabaseHelper.getLogsDao().count();
    }
}
