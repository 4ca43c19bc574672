package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.user.UserPreferences;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The auto-play choice, opened from the general settings, marks the stored option and stores the one tapped. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class AutoPlayControlActivityTest {

    @Test
    public void marksAndStoresTheTappedOption() {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        SubSettingActivity.Companion.start(first, 102);
        Activity general = Robolectric.buildActivity(SubSettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        general.findViewById(R.id.rl_settings_auto_play).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AutoPlayControlActivity.class.getName(), opened.getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(AutoPlayControlActivity.class, opened).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.auto_play_control_select_2).getVisibility());
        screen.findViewById(R.id.auto_play_control_select_layout_3).performClick();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.auto_play_control_select_3).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.auto_play_control_select_2).getVisibility());
        assertEquals(3, UserPreferences.INSTANCE.getAutoPlayType());
    }
}
