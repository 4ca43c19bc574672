package com.lorrenia.quasato.locker.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.locker.LockerScene;
import com.lorrenia.quasato.locker.ui.LockScreenActivity;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.time.Duration;

/** The app's start starts the lock screen service; with the locker on and a user signed in, the screen turning on opens the recommendations lock screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class LockScreenServiceTest {

    @Test
    public void theScreenTurningOnOpensTheLockScreen() throws Exception {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        Intent started = null;
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            if (s.getComponent() != null && LockScreenService.class.getName().equals(s.getComponent().getClassName())) started = s;
        }
        assertNotNull("the start starts no lock screen service", started);
        StandInLists.signIn("1001");
        AppPreferences2.INSTANCE.setLockerSwitch(true);
        Robolectric.buildService(LockScreenService.class, started).create().startCommand(0, 1);
        while (shadowOf(app).getNextStartedActivity() != null) { }

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Intent lock = null;
        for (int i = 0; i < 300 && lock == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            lock = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the screen turning on opens nothing", lock);
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(LockerScene.LockerSceneAccessor.getTypeRecommend(), lock.getIntExtra("start_reason", 0));
    }
}
