package com.lorrenia.quasato.test.develop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.R;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.net.URL;
import java.time.Duration;

/** The KTV speed test uploads a file of the size the server's speed config asks for to its address and shows the rate. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class TestActivitySpeedTest {

    @Test
    public void uploadsToTheConfiguredAddressAndShowsTheRate() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        String upload = AppPreferences2.INSTANCE.getTestUrl() + "/uploads/speed";
        // the speed config the API stand-in gives back: 1 MB to the stand-in's upload address within 30 s
        StandInLists.post("/api/v17/android/{flavor}/{language}/phone/{density}/live/speed/config",
                ("{\"url\":\"" + upload + "\",\"size\":1,\"time\":30}"));

        Activity speed = Robolectric.buildActivity(TestActivitySpeed.class, new Intent(app, TestActivitySpeed.class)).setup().get();
        TextView button = speed.findViewById(R.id.tv_test);
        button.performClick();
        assertEquals(app.getString(R.string.loading), button.getText().toString());
        for (int i = 0; i < 100 && !button.getText().toString().equals(app.getString(R.string.retry)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertEquals(app.getString(R.string.retry), button.getText().toString());
        assertTrue(((TextView) speed.findViewById(R.id.tv_info)).getText().toString().endsWith("B/s"));
        assertEquals(1024 * 1024, new URL(upload).openStream().readAllBytes().length);
    }
}
