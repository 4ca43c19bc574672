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
 * sm://vip/recharge opens the VIP page for a user who is not VIP; with no Google Play services on
 * the device (billing answers unpaid) the purchase it starts stops at the "no Google Play" dialog,
 * whose confirm closes the page.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class NewRechargeActivityTest {

    @Test
    public void withoutPlayServicesThePurchaseStopsAtItsDialog() {
        Application app = StartApp.createApplication();
        Activity from = Robolectric.setupActivity(Activity.class); // the screen the link is followed from
        assertTrue(DeepLinkHandler.INSTANCE.openUrl(from, "sm://vip/recharge", null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NewRechargeActivity.class.getName(), opened.getComponent().getClassName());
        NewRechargeActivity screen = Robolectric.buildActivity(NewRechargeActivity.class, opened).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(screen.getString(R.string.no_google_play),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
