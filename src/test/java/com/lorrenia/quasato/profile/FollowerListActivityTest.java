package com.lorrenia.quasato.profile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.user.UserHelper;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.guide.ProfileGuideInteractor;
import com.lorrenia.quasato.user.login.EmailLoginPresenter;
import com.lorrenia.quasato.user.login.EmailRegisterPresenter;
import com.lorrenia.quasato.user.model.EditProfileModel;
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

/** The user's own followers link lists who follow them; following one back from their profile keeps them listed. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class FollowerListActivityTest {

    @Test
    public void aFollowerFollowedBackFromTheirProfileStaysOnTheList() throws Exception {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        String cat = StandInLists.await(new EmailRegisterPresenter().register("cat@example.org", "emailed-token", "first-song")).user.userID;
        StandInLists.await(new EmailRegisterPresenter().register("bob@example.org", "emailed-token", "bass-line"));
        EditProfileModel named = new EditProfileModel();
        named.stageName = "Bob Bass";
        StandInLists.await(new ProfileGuideInteractor().editProfile2(named));
        StandInLists.await(UserHelper.Companion.followUser2("profile_page", cat));
        assertTrue(UserManager.INSTANCE.processLoginResult(StandInLists.await(new EmailLoginPresenter().verifyEmail("cat@example.org", "first-song")), 0));

        DeepLinkHandler.INSTANCE.openUrl(first, "sm://followers/" + cat, null);
        Activity list = Robolectric.buildActivity(FollowerListActivity.class, StandInLists.awaitStarted(app, FollowerListActivity.class)).setup().visible().get();
        StandInLists.awaitText(list, "Bob Bass");
        StandInLists.click(list, "Bob Bass"); // his row opens his profile
        Activity profile = Robolectric.buildActivity(ProfileActivity.class, StandInLists.awaitStarted(app, ProfileActivity.class)).setup().get();
        StandInLists.awaitText(profile, "Bob Bass");
        profile.findViewById(R.id.ll_follow_fragment_profile).performClick();
        TextView action = profile.findViewById(R.id.txt_action);
        for (int i = 0; i < 300 && !app.getString(R.string.following_new).equals(action.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(app.getString(R.string.following_new).equals(action.getText().toString()));
        profile.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // fault: the follow event took the follower's row off the viewer's own follower list
        RecyclerView rows = list.findViewById(R.id.rv_follower);
        assertTrue(StartApp.texts(rows).contains("Bob Bass"));
    }
}
