package com.lorrenia.quasato.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
 * sm://invite_recharge opens the VIP page a friend invites to: without the inviter it closes at
 * once; with one its purchase, with no Google Play services here (billing answers unpaid), stops
 * at the "no Google Play" dialog, whose confirm closes the page.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class InviteRechargeActivityTest {

    private static InviteRechargeActivity open(Application app, Activity from, String link) {
        assertTrue(DeepLinkHandler.INSTANCE.openUrl(from, link, null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(InviteRechargeActivity.class.getName(), opened.getComponent().getClassName());
        InviteRechargeActivity screen = Robolectric.buildActivity(InviteRechargeActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void onlyAnInvitationStartsAPurchaseWhichStopsUnpaid() {
        Application app = StartApp.createApplication();
        Activity from = Robolectric.setupActivity(Activity.class); // the screen the link is followed from

        assertTrue(open(app, from, "sm://invite_recharge").isFinishing());

        InviteRechargeActivity screen = open(app, from, "sm://invite_recharge?vip_invite_user_id=2002");
        assertFalse(screen.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.no_google_play),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
