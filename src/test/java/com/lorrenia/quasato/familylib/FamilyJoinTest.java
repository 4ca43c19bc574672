package com.lorrenia.quasato.familylib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.Button;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.familylib.network.FamilyApi;
import com.lorrenia.quasato.general.bean.FamilyCreateBean;
import com.lorrenia.quasato.message.activity.MessageFamilyApplicationActivity;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.login.EmailLoginPresenter;
import com.lorrenia.quasato.user.login.EmailRegisterPresenter;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * Joining a family: its home shows another user Join, which turns to applied, still so when opened again; the owner
 * finds her application among the family applications and agrees, and her home then shows her a member of two.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class FamilyJoinTest {

    @Test
    public void anApplicantJoinsOnceTheOwnerTakesHerIn() throws Exception {
        Application app = StartApp.createApplication();
        Activity first = StartApp.launch(app);
        StandInLists.await(new EmailRegisterPresenter().register("bob@example.org", "emailed-token", "pw"));
        String family = StandInLists.await(FamilyApi.INSTANCE.getAPI().createFamily(
                new FamilyCreateBean("Bob's singers", "We sing", null, null, null, null, null))).getId();
        StandInLists.await(new EmailRegisterPresenter().register("ann@example.org", "emailed-token", "pw"));
        StandInLists.post("users/profile/edit", "{\"stage_name\":\"Ann\"}");

        Activity home = home(app, first, family);
        Button join = home.findViewById(R.id.btn_join);
        assertEquals(View.VISIBLE, home.findViewById(R.id.lyt_footer).getVisibility());
        assertTrue(join.isEnabled());
        assertEquals("Join", join.getText().toString());
        join.performClick();
        String applied = app.getString(R.string.family_home_operate_applied);
        StandInLists.awaitText(home, applied);
        assertFalse(join.isEnabled());
        Activity again = home(app, home, family);
        StandInLists.awaitText(again, applied);

        signIn("bob@example.org");
        MessageFamilyApplicationActivity.Launcher.launch(again); // as the family join notice opens it
        Activity applications = StartApp.follow(app, again);
        StandInLists.awaitText(applications, "Notification subtype family join msg Ann");
        StandInLists.click(applications, "Notification subtype family btn str");
        StandInLists.awaitText(applications, "Notification subtype family btn agreed str");

        signIn("ann@example.org");
        Activity member = home(app, applications, family);
        StandInLists.awaitText(member, app.getString(R.string.family_home_detail_online, 2, 0));
        assertEquals(View.GONE, member.findViewById(R.id.lyt_footer).getVisibility());
        assertEquals(2, StandInLists.await(FamilyApi.INSTANCE.getAPI().getFamilyMembers(family, 0, null, null)).items.size());
    }

    private static Activity home(Application app, Activity from, String family) {
        assertTrue(DeepLinkHandler.INSTANCE.openUrl(from, "sm://family/home?id=" + family, null));
        Activity home = StartApp.follow(app, from);
        assertEquals(FamilyHomeActivity.class, home.getClass());
        return home;
    }

    private static void signIn(String email) throws InterruptedException {
        assertTrue(UserManager.INSTANCE.processLoginResult(StandInLists.await(new EmailLoginPresenter().verifyEmail(email, "pw")), 0));
    }
}
