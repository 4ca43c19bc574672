package com.lorrenia.quasato.purchase.activity.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;

/**
 * The recharge link opens the Google recharge screen (a BasePurchaseActivity), which lists the pay
 * server's packs (the API stand-in, where the pay test URL points), shows the kept balance (the app
 * module's wallet, through GoldHelper) and refreshes the orders from its button; a purchase's
 * payload carries the signed-in user's id (GoldHelper's token, from the user module).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = StartApp.BeforeOnCreate.class)
public class GooglePruchaseActTest {

    private static final String PACKS = "/api/v2/goods-list";

    @Test
    public void theRechargeLinkListsThePacksShowsTheBalanceAndRefreshes() throws Exception {
        Application app = StartApp.createApplication();
        clearPacks();
        StandInLists.post(PACKS, "{\"product\":\"diamonds_100\",\"diamonds\":100,\"price\":\"0.99\",\"currency\":\"USD\"}");
        StandInLists.post(PACKS, "{\"product\":\"diamonds_550\",\"diamonds\":550,\"extra_diamonds\":50,\"price\":\"4.99\",\"currency\":\"USD\"}");
        Activity recharge = openRecharge(app, 120);
        StandInLists.awaitText(recharge, "USD4.99");
        assertEquals("1001", GoldHelper.INSTANCE.getToken()); // the payload a purchase carries

        assertEquals("120", ((TextView) recharge.findViewById(R.id.google_balance)).getText().toString());
        // no store details here, so each pack shows the server's price; the bonus is shown apart from the base amount
        assertEquals(2, ((RecyclerView) recharge.findViewById(R.id.defaultContainerContent)).getAdapter().getItemCount());
        List<String> texts = StartApp.texts(recharge.getWindow().getDecorView());
        assertTrue(String.valueOf(texts), texts.containsAll(List.of("100", "USD0.99", "500", "USD4.99",
                "+50 " + recharge.getString(R.string.purchase_recharge_bonus))));
        recharge.findViewById(R.id.refresh_order).performClick();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(
                com.lorrenia.quasato.framework.R.id.tv_message_frawork_view_smtoast);
        assertEquals(recharge.getString(R.string.purchase_recharge_refresh_suc_toast), toast.getText().toString());
    }

    /** A pay server's answer that cannot be read shows the error view, whose retry asks again and lists the packs the server has by then. */
    @Test
    public void aFailedLoadShowsTheErrorViewWhoseRetryLoadsAgain() throws Exception {
        Application app = StartApp.createApplication();
        clearPacks();
        StandInLists.post(PACKS, "{\"product\":\"diamonds_100\",\"diamonds\":\"many\"}");
        Activity recharge = openRecharge(app, 0);
        View retry = recharge.findViewById(R.id.ll_nodata_refresh);
        for (int i = 0; i < 300 && !retry.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(retry.isShown());

        clearPacks();
        StandInLists.post(PACKS, "{\"product\":\"diamonds_100\",\"diamonds\":100,\"price\":\"0.99\",\"currency\":\"USD\"}");
        retry.performClick();
        StandInLists.awaitText(recharge, "USD0.99");
        assertFalse(retry.isShown());
    }

    private static Activity openRecharge(Application app, long gold) {
        AppPreferences2.INSTANCE.setContentLanguageCode("en");
        Activity main = StartApp.launch(app);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        StandInLists.signIn("1001");
        GoldHelper.INSTANCE.setGold(gold);

        DeepLinkHandler.INSTANCE.openUrl(main, "sm://recharge", null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(GooglePruchaseAct.class.getName(), started.getComponent().getClassName());
        Activity recharge = Robolectric.buildActivity(GooglePruchaseAct.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return recharge;
    }

    /** Drops the packs (or answer) the pay server was given. */
    private static void clearPacks() throws Exception {
        HttpURLConnection delete = (HttpURLConnection) new URL(AppPreferences2.INSTANCE.getPayTestUrl() + PACKS).openConnection();
        delete.setRequestMethod("DELETE");
        assertEquals(200, delete.getResponseCode());
    }
}
