package com.lorrenia.framework.log;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.framework.network.interceptor.CommonHeaderInterceptor;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import okhttp3.Request;

/** The store's install referrer, broadcast to the app after its install, goes with the app's API calls from its next start. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class InstallReferrerReceiverTest {

    @Test
    public void theReferrerGoesWithTheApiCalls() {
        Application app = StartApp.createApplication();

        // as the store sends it to the installed app
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=friend&utm_medium=invite"));
        shadowOf(Looper.getMainLooper()).idle();

        // the headers of the API client that the next start builds
        Request call = new CommonHeaderInterceptor().buildHeaders(new Request.Builder().url(AppPreferences2.INSTANCE.getTestUrl()).build());
        assertEquals("utm_source=friend&utm_medium=invite", call.header("X-install-referrer"));
    }
}
