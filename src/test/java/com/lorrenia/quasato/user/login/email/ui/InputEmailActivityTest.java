package com.lorrenia.quasato.user.login.email.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.lorrenia.quasato.user.R;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.UserPreferences;
import com.lorrenia.quasato.user.guide.NuxInfoActivity;
import com.lorrenia.quasato.user.login.LoginPageActivity;
import com.lorrenia.quasato.user.login.phone.ui.ResetPasswordActivity;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * Sign-up by email, from the login page's email button: a new email gets its code, the "verify
 * your email" screen sees it verified and hands back to the email screen, which asks for a password;
 * the password registers the account, the user is signed in and the app moves on to the new account's onboarding.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class InputEmailActivityTest {

    @Test
    public void signsUpANewEmailOnceItIsVerified() throws Exception {
        Application app = StartApp.createApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("id");
        UserPreferences.INSTANCE.setCurrentUserId(null);
        Activity login = StartApp.launch(app);
        assertEquals(LoginPageActivity.class, login.getClass());
        login.findViewById(R.id.tv_more_ways).performClick();
        login.findViewById(R.id.tv_login_email).performClick();
        Activity input = StartApp.follow(app, login);
        assertEquals(InputEmailActivity.class, input.getClass());
        ((EditText) input.findViewById(R.id.et_email)).setText("new.singer@example.org");
        input.findViewById(R.id.btn_next).performClick();

        // through EmailSentActivity, which finishes once the email is verified, back to the email screen
        Activity password = StartApp.follow(app, input);
        assertEquals(ResetPasswordActivity.class, password.getClass());
        ((EditText) password.findViewById(R.id.et_password1)).setText("first-song");
        ((EditText) password.findViewById(R.id.et_password2)).setText("first-song");
        Thread.sleep(700); // ClickThrottle lets one click through in 600 ms of the wall clock
        password.findViewById(R.id.btn_done).performClick();

        // a new account goes on past the login page to its first onboarding step
        assertEquals(NuxInfoActivity.class, StartApp.follow(app, password).getClass());
        assertNotNull(UserManager.instance.getCurrentUserId());
        assertFalse(UserManager.instance.isAnonymous());
    }
}
