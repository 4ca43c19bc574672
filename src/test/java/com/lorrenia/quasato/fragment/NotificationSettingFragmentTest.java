package com.lorrenia.quasato.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.SettingsActivity;
import com.lorrenia.quasato.activity.SubSettingActivity;
import com.lorrenia.quasato.recommendnotification.RecommendNotificationService;
import com.lorrenia.quasato.user.UserPreferences;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The notification bar setting, opened from the settings, stores its switch and starts the recommendation notices when switched on. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class NotificationSettingFragmentTest {

    @Test
    public void storesTheSwitchAndStartsTheNotices() {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        StandInLists.signIn("1001");
        UserPreferences.INSTANCE.setShowNotificationSettingItem(true);

        Activity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();
        settings.findViewById(R.id.rl_notification).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(104, opened.getIntExtra("setting_type", -1));
        assertTrue(AppPreferences2.INSTANCE.getHasCheckNotificationSettingItem());
        Activity bar = Robolectric.buildActivity(SubSettingActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        CheckBox notify = bar.findViewById(R.id.cb_settings_notify);
        assertEquals(AppPreferences2.INSTANCE.isOpenNotificationSetting(), notify.isChecked());
        notify.setChecked(false);
        assertFalse(AppPreferences2.INSTANCE.isOpenNotificationSetting());
        while (shadowOf(app).getNextStartedService() != null) {
        }
        notify.setChecked(true);
        assertTrue(AppPreferences2.INSTANCE.isOpenNotificationSetting());
        assertEquals(RecommendNotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
