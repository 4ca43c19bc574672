package com.lorrenia.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionUtilsTest {

    @Test
    public void coarseLocationCountsAndRefusalLeadsToTheAppSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(PermissionUtils.isLocationPermissionGranted(activity));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        assertTrue(PermissionUtils.hasLocationPermission(activity));

        PermissionUtils.requestPermission(activity, 666);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), started.intent.getDataString());
        assertEquals(666, started.requestCode);
    }
}
