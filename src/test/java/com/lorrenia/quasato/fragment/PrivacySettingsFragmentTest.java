package com.lorrenia.quasato.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.activity.SettingsActivity;
import com.lorrenia.quasato.activity.SubSettingActivity;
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

/** The privacy settings, opened from the settings, keep hiding visitors for VIPs: a non-VIP's tap leaves it off and offers VIP. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class PrivacySettingsFragmentTest {

    @Test
    public void aNonVipCannotHideVisitors() {
        Application app = StartApp.createApplication();
        StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        StandInLists.signIn("1001");

        Activity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();
        settings.findViewById(R.id.row_private_account_clickable_layout).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(101, opened.getIntExtra("setting_type", -1));
        Activity privacy = Robolectric.buildActivity(SubSettingActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        CheckBox hideVisitors = privacy.findViewById(R.id.cb_settings_hide_visitor);
        assertFalse(hideVisitors.isChecked());
        hideVisitors.performClick();
        assertFalse(hideVisitors.isChecked());
        assertFalse(UserPreferences.INSTANCE.isVisidtorHide());
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }
}
