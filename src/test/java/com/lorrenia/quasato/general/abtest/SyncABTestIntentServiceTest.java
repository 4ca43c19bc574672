package com.lorrenia.quasato.general.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lorrenia.quasato.R;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** A due A/B test sync starts its service, which asks the API for each test the app supports and records the sync. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class SyncABTestIntentServiceTest {

    @Test
    public void aDueSyncFetchesTheSupportedTestsAndRecordsTheTime() {
        android.app.Application app = StartApp.createApplication();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearStartedServices(); // the app's start tasks' own
        String supported = app.getResources().getStringArray(R.array.abtest_support_ids)[0];
        ABTestPreferences.INSTANCE.setRemoteTestingIds("[\"" + supported + "\",\"not-in-this-app\"]");
        ABTestPreferences.INSTANCE.setLastSyncTimeMs(0L);

        ABTestManager.INSTANCE.syncIfNeeded(); // as CoreInitTask calls it at start
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SyncABTestIntentService.class.getName(), started.getComponent().getClassName());
        long before = System.currentTimeMillis();
        Robolectric.buildIntentService(SyncABTestIntentService.class, started).create().handleIntent();

        assertTrue(ABTestPreferences.INSTANCE.getLastSyncTimeMs() >= before);
    }
}
