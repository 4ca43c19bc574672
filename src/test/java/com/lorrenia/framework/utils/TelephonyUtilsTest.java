package com.lorrenia.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.lorrenia.framework.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TelephonyUtilsTest {

    @Test
    public void thePhoneNumberIsReadOnlyWithThePhoneStatePermission() {
        Application app = RuntimeEnvironment.getApplication();
        App.INSTANCE = app;
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+15550100");
        assertEquals("", TelephonyUtils.getPhoneNumber());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals("+15550100", TelephonyUtils.getPhoneNumber());
    }
}
