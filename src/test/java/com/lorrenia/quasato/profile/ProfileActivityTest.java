package com.lorrenia.quasato.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.util.ActivityJumpUtil;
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
import java.util.function.BooleanSupplier;

/** Another user's profile, opened as the app opens one, shows the name the server holds and its follow button follows. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ProfileActivityTest {

    @Test
    public void showsTheUsersNameAndFollows() throws Exception {
        Application app = StartApp.createApplication();
        Activity main = StartApp.launch(app);
        StandInLists.signIn("1001");
        // another user, as their sign-up and profile edit leave them on the server
        JsonObject auth = JsonParser.parseString(StandInLists.post("sm/register", "{\"email\":\"anna@example.com\",\"password\":\"pw\"}")).getAsJsonObject();
        String anna = auth.getAsJsonObject("auth").get("user_id").getAsString();
        StandInLists.post("users/profile/edit", "{\"stage_name\":\"Anna Sings\"}");
        while (shadowOf(app).getNextStartedActivity() != null) {
        }

        ActivityJumpUtil.openProfile(main, anna, null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), opened.getComponent().getClassName());
        Activity profile = Robolectric.buildActivity(ProfileActivity.class, opened).setup().get();
        settle(() -> StartApp.texts(profile.getWindow().getDecorView()).contains("Anna Sings"));

        profile.findViewById(R.id.ll_follow_fragment_profile).performClick();
        TextView action = profile.findViewById(R.id.txt_action);
        settle(() -> app.getString(R.string.following_new).equals(action.getText().toString()));
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
