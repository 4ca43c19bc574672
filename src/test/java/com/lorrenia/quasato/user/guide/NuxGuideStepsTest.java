package com.lorrenia.quasato.user.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorrenia.framework.router.AppRouter;
import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.activity.childrenprotect.CheckAgeActivity;
import com.lorrenia.quasato.user.R;
import com.lorrenia.quasato.user.model.FollowListModel;
import com.lorrenia.quasato.user.model.NuxStep;
import com.lorrenia.quasato.user.network.ApiHolder;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * The steps after sign-up that routeAfterNux opens, as BaseLoginActivity asks for them (the app's
 * checkNuxLanguage route): the age step hands on to the contacts step, whose declined permission
 * moves on to the friends step; the friends step shows the server's recommended users, follows them
 * on "next" and closes to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class NuxGuideStepsTest {

    @Test
    public void theAgeStepGoesToContactsWhoseDeclineGoesToFriends() throws Exception {
        Application app = StartApp.createApplication();
        StandInLists.signIn("1001");
        Activity first = StartApp.launch(app);
        AppRouter.checkNuxLanguage(first, NuxStep.SupportSteps.Companion.getAGE_VERIFICATION());
        Activity age = Robolectric.buildActivity(CheckAgeActivity.class, StandInLists.awaitStarted(app, CheckAgeActivity.class)).setup().get();

        Calendar adult = Calendar.getInstance();
        adult.add(Calendar.YEAR, -20);
        ((DatePicker) age.findViewById(com.lorrenia.quasato.R.id.date_picker)).updateDate(
                adult.get(Calendar.YEAR), adult.get(Calendar.MONTH), adult.get(Calendar.DAY_OF_MONTH));
        age.findViewById(com.lorrenia.quasato.R.id.age_store).performClick();
        Intent contacts = StandInLists.awaitStarted(app, NuxGuideContactsActivity.class);
        assertEquals(NuxGuideContactsActivity.class.getName(), contacts.getComponent().getClassName());

        Activity ask = Robolectric.buildActivity(NuxGuideContactsActivity.class, contacts).setup().get();
        AlertDialog permission = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(ask.getString(R.string.signup_findyourfriends_permission), ((TextView) permission.findViewById(android.R.id.message)).getText().toString());
        permission.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(NuxGuideFriendsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ask.isFinishing());
    }

    @Test
    public void theFriendsStepFollowsTheRecommendedUsersAndOpensMain() throws Exception {
        Application app = StartApp.createApplication();
        StandInLists.signIn("1001");
        Activity first = StartApp.launch(app);
        StandInLists.post("friends/recommend", "{\"id\":\"2001\",\"stage_name\":\"Bea Lark\",\"recommend_reason\":\"Sings near you\"}");
        AppRouter.checkNuxLanguage(first, NuxStep.SupportSteps.Companion.getPYML());
        Activity friends = Robolectric.buildActivity(NuxGuideFriendsActivity.class,
                StandInLists.awaitStarted(app, NuxGuideFriendsActivity.class)).setup().get();
        StandInLists.awaitText(friends, "Bea Lark");

        friends.findViewById(R.id.btn_next).performClick();
        Intent main = StandInLists.awaitStarted(app, MainActivity.class);

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(friends.isFinishing());
        BlockingQueue<FollowListModel> followees = new ArrayBlockingQueue<>(1);
        ApiHolder.INSTANCE.getAPI().getFollowees("1001").subscribe(followees::add, error -> { });
        assertEquals("2001", followees.poll(10, java.util.concurrent.TimeUnit.SECONDS).getUserList().get(0).getUserID());
    }
}
