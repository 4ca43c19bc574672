package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.telephony.TelephonyManager;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.quasato.user.UserPreferences;
import com.lorrenia.quasato.user.login.LoginPageActivity;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The launcher screen, started as the start command starts it: with no user stored, on a device
 * whose SIM is from a country where the app asks to sign in first (Indonesia), it moves on to the
 * login page; with a user stored (who has chosen a content language) to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class SplashActivityTest {

    @Test
    public void withNoUserStoredSplashMovesOnToTheLoginPage() {
        Application app = StartApp.createApplication();
        UserPreferences.INSTANCE.setCurrentUserId(null);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("id");

        Activity screen = StartApp.launch(app);

        assertEquals(LoginPageActivity.class, screen.getClass());
    }

    @Test
    public void withAUserStoredSplashMovesOnToTheHomeScreen() {
        Application app = StartApp.createApplication();
        storeUser();

        Activity screen = StartApp.launch(app);

        assertEquals(MainActivity.class, screen.getClass());
    }

    /** A registered user, as a sign-in stores it, who has picked the content language. */
    static void storeUser() {
        StandInLists.signIn("1001");
        AppPreferences2.INSTANCE.setContentLanguageCode("en");
    }
}
