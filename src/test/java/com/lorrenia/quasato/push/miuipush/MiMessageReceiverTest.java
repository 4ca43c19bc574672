package com.lorrenia.quasato.push.miuipush;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Xiaomi push asks for permissions: the receiver opens PermissionActivity, which requests the missing ones. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiMessageReceiverTest {

    @Test
    public void requiredPermissionsOpenThePermissionScreenWhichRequestsThem() {
        Application app = RuntimeEnvironment.getApplication();
        String[] wanted = {Manifest.permission.READ_PHONE_STATE};

        new MiMessageReceiver().onRequirePermissions(app, wanted);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
        assertArrayEquals(wanted, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
    }
}
