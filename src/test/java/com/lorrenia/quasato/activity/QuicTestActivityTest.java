package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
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
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The QUIC demo's second button fetches its picture through the Cronet request (no host here: the failure is reported). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class QuicTestActivityTest {

    @Test
    public void theSecondButtonRequestsThePicture() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        // the manifest's screen; no screen of the app opens it
        Activity demo = Robolectric.buildActivity(QuicTestActivity.class, new Intent(app, QuicTestActivity.class)).setup().get();

        demo.findViewById(R.id.getImage2).performClick();

        boolean reported = false;
        for (int i = 0; i < 200 && !reported; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            reported = ShadowLog.getLogsForTag("java_bing").stream().anyMatch(log -> log.msg.startsWith("NormalUrlRequestHandler request"));
        }
        assertTrue(reported);
    }
}
