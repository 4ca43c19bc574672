package com.lorrenia.quasato.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import java.util.ArrayList;
import java.util.List;

/** The route jump runs its pending action for a signed-in user and closes; for a guest it waits for a sign-in instead. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class RouteJumpActivityTest {

    @Test
    public void runsTheActionForASignedInUserOnly() {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        List<String> ran = new ArrayList<>();

        UserModel guest = new UserModel();
        guest.userID = "1002";
        guest.anonymous = true;
        UserManager.instance.setCurrentUser(guest);
        RouteJumpActivity.Companion.start(first, () -> ran.add("guest"));
        Activity waiting = Robolectric.buildActivity(RouteJumpActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), ran);
        assertFalse(waiting.isFinishing());

        SplashActivityTest.storeUser();
        RouteJumpActivity.Companion.start(first, () -> ran.add("user"));
        Activity jump = Robolectric.buildActivity(RouteJumpActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("user"), ran);
        assertTrue(jump.isFinishing());
    }
}
