package com.lorrenia.quasato.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lorrenia.quasato.user.R;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.view.InputEditText;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The email register screen refuses a password shorter than six characters and registers the account with a valid one. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class EmailRegisterActivityTest {

    @Test
    public void refusesAShortPasswordAndRegistersWithAValidOne() throws Exception {
        StartApp.createApplication();
        Activity screen = Robolectric.buildActivity(EmailRegisterActivity.class,
                new Intent().putExtra("email", "bea@example.org").putExtra("user_email_token", "emailed-token")).setup().get();
        InputEditText password = screen.findViewById(R.id.et_email_input);
        android.view.View confirm = screen.findViewById(R.id.btw_email_confirm);

        password.setText("abc");
        assertEquals(screen.getString(R.string.Please_set_at_least_characters), password.getWarning().toString());
        confirm.performClick();
        assertFalse(screen.isFinishing());

        password.setText("first-song");
        confirm.performClick();
        for (int i = 0; i < 300 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(UserManager.instance.getCurrentUserId() != null);
    }
}
