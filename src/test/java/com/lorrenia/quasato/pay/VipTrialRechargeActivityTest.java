package com.lorrenia.quasato.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.UserModel;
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
 * sm://trial_vip, the VIP free trial, told to a user who is VIP already: the page says so instead
 * of offering the trial, and its confirm closes the page.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class VipTrialRechargeActivityTest {

    @Test
    public void aVipUserIsToldAndNotOfferedTheTrial() {
        Application app = StartApp.createApplication();
        UserModel vip = new UserModel();
        vip.userID = "1001";
        vip.anonymous = false;
        vip.isVip = true;
        UserManager.instance.setCurrentUser(vip);
        Activity from = Robolectric.setupActivity(Activity.class); // the screen the link is followed from
        assertTrue(DeepLinkHandler.INSTANCE.openUrl(from, "sm://trial_vip", null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(VipTrialRechargeActivity.class.getName(), opened.getComponent().getClassName());
        VipTrialRechargeActivity screen = Robolectric.buildActivity(VipTrialRechargeActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.already_vip_tv),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
