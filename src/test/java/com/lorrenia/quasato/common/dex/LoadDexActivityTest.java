package com.lorrenia.quasato.common.dex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/** The dex loading screen closes itself once the secondary dex files are installed. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class LoadDexActivityTest {

    @Test
    public void closesWhenTheDexIsLoaded() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        // the manifest's screen; no screen of the app opens it
        Activity loading = Robolectric.buildActivity(LoadDexActivity.class, new Intent(app, LoadDexActivity.class)).setup().get();

        for (int i = 0; i < 100 && !loading.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(loading.isFinishing());
    }
}
