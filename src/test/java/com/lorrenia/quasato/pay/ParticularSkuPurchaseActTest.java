package com.lorrenia.quasato.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.pay.fragment.SkuPurchaseFragment;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.observers.TestObserver;
import io.reactivex.subjects.PublishSubject;

/**
 * A purchase of one product, started as SkuPurchaseFragment starts it: billing answers unpaid
 * here (its service can't be bound), so the purchase screen shows the failure, and once closed the
 * caller hears that nothing was bought.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class ParticularSkuPurchaseActTest {

    @Test
    public void withoutPlayServicesNothingIsBought() throws Exception {
        StartApp.createApplication();
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        SkuPurchaseFragment fragment = SkuPurchaseFragment.Companion.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "purchase").commitNow();
        PublishSubject<Boolean> bought = PublishSubject.create();
        TestObserver<Boolean> caller = bought.test();
        fragment.launchPurchase(bought, "coins_100");
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(ParticularSkuPurchaseAct.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("coins_100", started.intent.getStringExtra("product_id"));

        ActivityController<ParticularSkuPurchaseAct> purchase = Robolectric.buildActivity(ParticularSkuPurchaseAct.class, started.intent).setup();
        Dialog shown = null;
        for (int i = 0; i < 200 && !(shown instanceof AlertDialog); i++) { // the purchase starts after 500 ms
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            shown = ShadowDialog.getLatestDialog();
        }
        AlertDialog tip = (AlertDialog) shown;
        assertTrue(tip.isShowing());
        // billing answers unpaid: its service can't be bound (113, from the product listener) or,
        // whichever comes first, the purchase finds no Google Play services
        String shownText = ((TextView) tip.findViewById(android.R.id.message)).getText().toString();
        assertTrue(shownText, shownText.equals(host.getString(R.string.purchase_recharge_fail, 113) + "-")
                || shownText.equals(host.getString(R.string.connect_google_play_failed)));

        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(purchase.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(purchase.get()).getResultCode());
        shadowOf(host).receiveResult(started.intent, shadowOf(purchase.get()).getResultCode(), null);
        caller.assertValue(false).assertComplete();
    }
}
