package com.lorrenia.quasato.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lorrenia.quasato.user.R;
import com.lorrenia.quasato.user.model.LoginResultModel;
import com.lorrenia.quasato.user.view.InputEditText;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The email login screen, opened with the email as EmailLoginActivity.start passes it: a wrong
 * password is shown on the password field, the right one hands the login back to the caller.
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
        StartApp.createApplication();
        java.util.concurrent.atomic.AtomicBoolean registered = new java.util.concurrent.atomic.AtomicBoolean();
        new EmailRegisterPresenter().register("cal@example.org", "emailed-token", "first-song")
                .subscribe(model -> registered.set(true), error -> { });
        waitFor(registered::get);
        Activity screen = Robolectric.buildActivity(EmailLoginActivity.class,
                new Intent().putExtra("email", "cal@example.org")).setup().get();
        InputEditText password = screen.findViewById(R.id.et_email_password);
        View confirm = screen.findViewById(R.id.btw_email_confirm);

        password.setText("second-song");
        confirm.performClick();
        waitFor(() -> password.getWarning().length() > 0);
        assertEquals("Username or password is not correct", password.getWarning().toString());
        assertTrue(!screen.isFinishing());

        password.setText("first-song");
        confirm.performClick();
        waitFor(screen::isFinishing);

        assertEquals(AuthShadowActivity.ResultCode.RETRY, shadowOf(screen).getResultCode());
        LoginResultModel login = shadowOf(screen).getResultIntent().getParcelableExtra("loginModel");
        assertEquals("first-song", shadowOf(screen).getResultIntent().getStringExtra("password"));
        assertTrue(login.user.userID != null);
    }
}
