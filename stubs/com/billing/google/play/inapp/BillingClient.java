// Stand-in for a vendor Google Play billing client (com.billing.google.play.inapp.BillingClient).
// Google Play's billing service is a host this machine lacks, so billing answers unpaid: binding
// to the store fails at once (the listener hears error 113), no product has a listing, nothing is
// owned and a purchase flow can't start; a result handed to handleActivityResult owns nothing.
package com.billing.google.play.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;


import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static final int BILLING_ERROR_BIND_PLAY_STORE_FAILED = 113;

    public interface BillingListener {
        void handlePurchase(String productId, PurchaseResult result);

        void onBillingError(int code, Throwable error);
    }

    private final int PURCHASE_FLOW_REQUEST_CODE = 32459;
    private final BillingListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BillingClient(Context context, String licenseKey, BillingListener listener) {
        this.listener = listener;
        reportStoreUnavailable();
    }

    public List<SkuDetail> querySkuDetails(ArrayList<String> productIds) {
        return new ArrayList<>();
    }

    public SkuDetail findSkuDetail(String productId) {
        return null;
    }

    public void purchase(Activity activity, String productId, String developerPayload) {
        reportStoreUnavailable();
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // no store here, so no purchase flow ran: whatever result comes back owns nothing
        return requestCode == PURCHASE_FLOW_REQUEST_CODE;
    }

    public void endConnection() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void reportStoreUnavailable() {
        mainHandler.post(() -> listener.onBillingError(BILLING_ERROR_BIND_PLAY_STORE_FAILED,
                new IllegalStateException("Google Play billing is not available on this machine")));
    }
}
