package com.lorrenia.quasato.locker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.locker.LockerScene;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The lock screen, opened as the locker opens it from its service: it shows its page, its clock follows the
 * system's time broadcasts and its charge label the battery's, and the home key closes it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class LockScreenActivityTest {

    @Test
    public void showsItsPageClockAndChargeAndTheHomeKeyClosesIt() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }

        LockScreenActivity.Launcher.launch(app, LockerScene.LockerSceneAccessor.getTypeRecommend());
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), open.getComponent().getClassName());
        LockScreenActivity screen = Robolectric.buildActivity(LockScreenActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.content) instanceof LockScreenFragment);
        assertTrue(screen.findViewById(R.id.iv_setting).isShown());
        assertFalse(screen.isFinishing());

        // the system's broadcasts when the time zone changes and when the battery, plugged in, reaches 75 %
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_LEVEL, 150).putExtra(BatteryManager.EXTRA_SCALE, 200));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date()), ((TextView) screen.findViewById(R.id.tv_time)).getText().toString());
        assertTrue(StartApp.texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.locker_charge_item_text, 75)));

        // the system's broadcast when the home key is pressed
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
    }
}
