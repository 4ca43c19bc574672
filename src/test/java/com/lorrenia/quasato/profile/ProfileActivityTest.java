package com.lorrenia.quasato.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.familylib.network.FamilyApi;
import com.lorrenia.quasato.general.bean.FamilyCreateBean;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.login.EmailLoginPresenter;
import com.lorrenia.quasato.user.login.EmailRegisterPresenter;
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

/**
 * Another user's profile, opened as the app opens one, shows the name the server holds and its follow button follows;
 * one in a family shows its card, whose Join applies, and the family's owner then finds the applicant on her own profile.
 */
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

        Activity profile = open(app, main, anna);
        settle(() -> StartApp.texts(profile.getWindow().getDecorView()).contains("Anna Sings"));

        profile.findViewById(R.id.ll_follow_fragment_profile).performClick();
        TextView action = profile.findViewById(R.id.txt_action);
        settle(() -> app.getString(R.string.following_new).equals(action.getText().toString()));
    }

    @Test
    public void anotherUsersFamilyShowsItsCardAndJoinApplies() throws Exception {
        Application app = StartApp.createApplication();
        Activity main = StartApp.launch(app);
        StandInLists.await(new EmailRegisterPresenter().register("bob@example.org", "emailed-token", "pw"));
        String bob = UserManager.INSTANCE.getCurrentUserId();
        StandInLists.await(FamilyApi.INSTANCE.getAPI().createFamily(new FamilyCreateBean("Owls of Dawn", "We sing", null, null, null, null, null)));
        StandInLists.await(new EmailRegisterPresenter().register("ann@example.org", "emailed-token", "pw"));

        Activity profile = open(app, main, bob);
        settle(() -> StartApp.texts(profile.getWindow().getDecorView()).contains("Owls of Dawn"));
        TextView join = profile.findViewById(R.id.tv_join_family);
        assertEquals(View.VISIBLE, join.getVisibility());
        assertTrue(join.isEnabled());
        join.performClick();
        settle(() -> app.getString(R.string.family_home_operate_applied).equals(join.getText().toString()) && !join.isEnabled());

        assertTrue(UserManager.INSTANCE.processLoginResult(StandInLists.await(new EmailLoginPresenter().verifyEmail("bob@example.org", "pw")), 0));
        Activity own = open(app, profile, bob);
        settle(() -> own.findViewById(R.id.join_req_layout) != null && own.findViewById(R.id.join_req_layout).isShown());
        assertEquals(app.getString(R.string.family_join_user_num_new, "1"), ((TextView) own.findViewById(R.id.join_user_num)).getText().toString());
    }

    /** Opens the user's profile as the app opens one (ActivityJumpUtil), and shows the ProfileActivity it starts. */
    private static Activity open(Application app, Activity from, String user) {
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        ActivityJumpUtil.openProfile(from, user, null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(ProfileActivity.class, opened).setup().get();
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
