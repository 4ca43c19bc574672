package com.lorrenia.quasato.purchase.activity.google;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.quasato.purchase.R;
import com.lorrenia.quasato.purchase.helper.GoldHelper;
import com.lorrenia.standin.StandInLists;
import com.lorrenia.standin.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

/** The recharge link opens the Google recharge screen, which shows the kept balance and refreshes the orders from its button. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class GooglePruchaseActTest {

    @Test
    public void theRechargeLinkShowsTheBalanceAndRefreshes() {
        Application app = StartApp.createApplication();
        StandInLists.signIn("1001");
        AppPreferences2.INSTANCE.setContentLanguageCode("en");
        Activity main = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        GoldHelper.INSTANCE.setGold(120);

        DeepLinkHandler.INSTANCE.openUrl(main, "sm://recharge", null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GooglePruchaseAct.class.getName(), started.getComponent().getClassName());
        Activity recharge = Robolectric.buildActivity(GooglePruchaseAct.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("120", ((TextView) recharge.findViewById(R.id.google_balance)).getText().toString());
        recharge.findViewById(R.id.refresh_order).performClick();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(
                com.lorrenia.quasato.framework.R.id.tv_message_frawork_view_smtoast);
        assertEquals(recharge.getString(R.string.purchase_recharge_refresh_suc_toast), toast.getText().toString());
    }
}
