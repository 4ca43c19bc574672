package com.lorrenia.quasato.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.quasato.user.R;
import com.lorrenia.quasato.user.view.InputEditText;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Forgot password: the email login screen sends the reset mail and opens the reset screen with the
 * email; there the password entered logs the account in and goes back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ForgetPasswordActivityTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void sendsTheResetMailAndLogsInWithThePasswordEntered() throws Exception {
        StartApp.createApplication();
        AtomicBoolean registered = new AtomicBoolean();
        new EmailRegisterPresenter().register("dee@example.org", "emailed-token", "first-song")
                .subscribe(model -> registered.set(true), error -> { });
        waitFor(registered::get);
        Activity login = Robolectric.buildActivity(EmailLoginActivity.class,
                new Intent().putExtra("email", "dee@example.org")).setup().get();

        login.findViewById(R.id.tv_email_forget_password).performClick();
        ShadowActivity shadow = shadowOf(login);
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        waitFor(() -> {
            // the screens the app itself starts on the registration come first
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            if (next != null && ForgetPasswordActivity.class.getName().equals(next.intent.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        assertEquals("dee@example.org", started[0].intent.getStringExtra("email"));
        assertEquals(202, started[0].requestCode);

        Activity reset = Robolectric.buildActivity(ForgetPasswordActivity.class, started[0].intent).setup().get();
        ((InputEditText) reset.findViewById(R.id.edt_input_password)).setText("first-song");
        reset.findViewById(R.id.btw_confirm).performClick();
        waitFor(reset::isFinishing);

        assertTrue(reset.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reset).getResultCode());
        assertEquals("dee@example.org", shadowOf(reset).getResultIntent().getStringExtra("email"));
    }
}
