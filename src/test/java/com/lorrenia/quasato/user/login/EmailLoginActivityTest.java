package com.lorrenia.quasato.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.lorrenia.quasato.activity.MainActivity;
import com.lorrenia.quasato.user.R;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.UserPreferences;
import com.lorrenia.quasato.user.view.InputEditText;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * Signing in by email as a user does from the login page (LoginPageActivity, EmailLoginActivity
 * opened through the email screens for a result): a wrong password is shown on the password field;
 * the right one hands the login back through the screens that asked, and the app moves on past the
 * login page.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class EmailLoginActivityTest {

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void refusesAWrongPasswordAndLogsInWithTheRightOne() throws Exception {
        Application app = StartApp.createApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimCountryIso("id");
        java.util.concurrent.atomic.AtomicReference<String> registered = new java.util.concurrent.atomic.AtomicReference<>();
        new EmailRegisterPresenter().register("cal@example.org", "emailed-token", "first-song")
                .subscribe(model -> registered.set(model.user.userID), error -> { });
        waitFor(() -> registered.get() != null);
        UserPreferences.INSTANCE.setCurrentUserId(null);
        Activity login = StartApp.launch(app);
        assertEquals(LoginPageActivity.class, login.getClass());
        login.findViewById(R.id.tv_more_ways).performClick();
        login.findViewById(R.id.tv_login_email).performClick();
        Activity email = StartApp.follow(app, login);
        ((TextView) email.findViewById(R.id.et_email)).setText("cal@example.org");
        email.findViewById(R.id.btn_next).performClick();
        Activity screen = StartApp.follow(app, email);
        assertEquals(EmailLoginActivity.class, screen.getClass());
        InputEditText password = screen.findViewById(R.id.et_email_password);
        View confirm = screen.findViewById(R.id.btw_email_confirm);

        password.setText("second-song");
        confirm.performClick();
        waitFor(() -> password.getWarning().length() > 0);
        assertEquals("Username or password is not correct", password.getWarning().toString());
        assertTrue(!screen.isFinishing());

        password.setText("first-song");
        confirm.performClick();
        Activity after = StartApp.follow(app, screen);

        assertEquals(MainActivity.class, after.getClass());
        assertTrue(login.isDestroyed());
        assertEquals(registered.get(), UserManager.instance.getCurrentUserId());
    }
}
