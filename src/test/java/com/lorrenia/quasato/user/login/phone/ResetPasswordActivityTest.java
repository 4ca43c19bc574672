package com.lorrenia.quasato.user.login.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.lorrenia.quasato.user.R;
import com.lorrenia.quasato.user.login.LoginPageActivity;
import com.lorrenia.quasato.user.login.email.ui.EmailSentActivity;
import com.lorrenia.quasato.user.login.email.ui.InputEmailActivity;
import com.lorrenia.quasato.user.login.email.ui.SelectOldEmailActivity;
import com.lorrenia.quasato.user.login.phone.ui.ResetPasswordActivity;
import com.lorrenia.quasato.user.model.LoginResultModel;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Sign-up by email from the login page's email button: with no saved account the account list
 * opens the email screen, whose verified code opens the password screen (ResetPasswordActivity's
 * email start); a short or unmatched password is refused, a matching one registers the account, and
 * the result goes back up to the login page, which saves the account. The account list then shows
 * it, and a tap signs in with the password that was set.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ResetPasswordActivityTest {

    private static IntentForResult next(Activity from, Class<? extends Activity> screen) throws InterruptedException {
        IntentForResult started = null;
        for (int i = 0; i < 300 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            started = shadowOf(from).getNextStartedActivityForResult();
        }
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    /** Shows the screen above the login page, in its task (not as the task's root). */
    private static <T extends Activity> T show(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        shadowOf(controller.get()).setIsTaskRoot(false);
        return controller.setup().get();
    }

    private static void typeAndConfirm(Activity screen, String password, String again) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.et_password1)).setText(password);
        ((EditText) screen.findViewById(R.id.et_password2)).setText(again);
        Thread.sleep(700); // ClickThrottle lets one tap through in 600 ms of the wall clock
        screen.findViewById(R.id.btn_done).performClick();
        for (int i = 0; i < 300 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aPasswordSetAfterTheEmailedCodeSignsIn() throws Exception {
        StartApp.createApplication();
        Activity login = Robolectric.buildActivity(LoginPageActivity.class).setup().get();
        SelectOldEmailActivity.Launcher.start(login);
        IntentForResult toList = next(login, SelectOldEmailActivity.class);
        Activity list = show(SelectOldEmailActivity.class, toList.intent);
        IntentForResult toEmail = next(list, InputEmailActivity.class);
        Activity email = show(InputEmailActivity.class, toEmail.intent);
        ((EditText) email.findViewById(R.id.et_email)).setText("eve@example.org");
        email.findViewById(R.id.btn_next).performClick();
        IntentForResult toSent = next(email, EmailSentActivity.class);
        // the code mailed to the address is verified: the sent screen hands back its intent
        shadowOf(email).receiveResult(toSent.intent, Activity.RESULT_OK, toSent.intent);
        IntentForResult toPassword = next(email, ResetPasswordActivity.class);
        Activity password = show(ResetPasswordActivity.class, toPassword.intent);

        typeAndConfirm(password, "song", "song");
        assertFalse(password.isFinishing());
        typeAndConfirm(password, "new-song", "new-sing");
        assertFalse(password.isFinishing());
        typeAndConfirm(password, "new-song", "new-song");
        assertTrue(password.isFinishing());
        Intent registered = shadowOf(password).getResultIntent();
        assertEquals(3, shadowOf(password).getResultCode());
        assertEquals("eve@example.org", registered.getStringExtra("email"));

        shadowOf(email).receiveResult(toPassword.intent, 3, registered);
        assertTrue(email.isFinishing());
        shadowOf(list).receiveResult(toEmail.intent, 3, shadowOf(email).getResultIntent());
        assertTrue(list.isFinishing());
        shadowOf(login).receiveResult(toList.intent, 3, shadowOf(list).getResultIntent());

        SelectOldEmailActivity.Launcher.start(login);
        Activity again = show(SelectOldEmailActivity.class, next(login, SelectOldEmailActivity.class).intent);
        StandInLists.awaitText(again, "eve@example.org");
        assertFalse(again.findViewById(R.id.tv_username2).isShown()); // one account: the second slot stays hidden
        again.findViewById(R.id.ll_user1).performClick();
        for (int i = 0; i < 300 && !again.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        LoginResultModel signedIn = shadowOf(again).getResultIntent().getParcelableExtra("loginModel");
        assertEquals(((LoginResultModel) registered.getParcelableExtra("loginModel")).user.userID, signedIn.user.userID);
    }
}
