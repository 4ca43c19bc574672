package com.lorrenia.quasato.user.login.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lorrenia.quasato.user.R;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.login.phone.ui.InputPhoneActivity;
import com.lorrenia.quasato.user.login.phone.view.VerifyCodeView;
import com.lorrenia.quasato.user.model.LoginResultModel;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;


/**
 * Phone sign-in, opened as BaseLoginActivity opens it: an empty number is refused, a number gets
 * its code sent and the code field takes the input, one digit a box; the six digits sign the
 * number in (its account made at its first code) and the login goes back to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class InputPhoneActivityTest {

    @Test
    public void refusesAnEmptyNumberAndSignsANumberInByItsCode() throws Exception {
        StartApp.createApplication();
        Activity screen = Robolectric.buildActivity(InputPhoneActivity.class, new Intent()).setup().get();
        VerifyCodeView code = screen.findViewById(R.id.verify_code_view);

        Thread.sleep(700);
        screen.findViewById(R.id.btn_send_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowDialog.getLatestDialog());

        Thread.sleep(700); // ClickThrottle lets one click through in 600 ms of the wall clock
        ((EditText) screen.findViewById(R.id.et_phone)).setText("5550100");
        screen.findViewById(R.id.btn_send_code).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        for (int i = 0; i < 300 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(code.codeInput.isFocused());

        code.codeInput.setText("42");
        assertEquals("4", ((TextView) code.findViewById(R.id.verify_code_tv_0)).getText().toString());
        assertEquals("2", ((TextView) code.findViewById(R.id.verify_code_tv_1)).getText().toString());

        code.codeInput.setText("424242");
        for (int i = 0; i < 300 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        LoginResultModel login = shadowOf(screen).getResultIntent().getParcelableExtra("loginModel");
        assertEquals(login.user.userID, UserManager.instance.getCurrentUserId());
        assertFalse(UserManager.instance.isAnonymous());
    }
}
