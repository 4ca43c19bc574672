package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.test.develop.DevelopActivity;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The about page, opened from the settings, unlocks the developer button after twelve quick taps on the version. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class AboutActivityTest {

    @Test
    public void quickVersionTapsUnlockTheDeveloperScreen() {
        Application app = StartApp.createApplication();
        SplashActivityTest.storeUser();
        StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        Activity settings = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();
        settings.findViewById(R.id.rl_about).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), opened.getComponent().getClassName());
        Activity about = Robolectric.buildActivity(AboutActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View version = about.findViewById(R.id.about_version_text);
        for (int tap = 0; tap < 11; tap++) {
            version.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(AppPreferences2.INSTANCE.getDevelopmentEnable2());
        version.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppPreferences2.INSTANCE.getDevelopmentEnable2());

        about.findViewById(R.id.btn_development).performClick();
        assertEquals(DevelopActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
