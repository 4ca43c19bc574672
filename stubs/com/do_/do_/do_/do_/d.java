// Stand-in for the Android in-app billing v3 library, renamed BillingProcessor (com.do_.do_.do_.do_.d)
// with its handler interface d.c. Google Play's billing service is a host this machine lacks, so
// billing answers unpaid: binding to the store fails at once (the handler hears error 113), no
// product has a listing, a purchase flow can't start and nothing is owned; a result handed to
// f(requestCode, resultCode, data) owns nothing.
// Renamed members: f(activity, id, payload) purchase, c(activity, id, payload) subscribe,
// f(requestCode, resultCode, data) handleActivityResult, d(id) consumePurchase, d() release,
// a()/b() listOwnedProducts/Subscriptions, b(id)/g(id) purchase/subscription transaction details,
// e(id)/a(id) purchase/subscription listing, f(ids) purchase listings, e() isInitialized and
// z() isOneTimePurchaseSupported.
package com.do_.do_.do_.do_;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;


import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class d {
    public static final int BILLING_ERROR_BIND_PLAY_STORE_FAILED = 113;

    public interface c {
        default void c() {
        }

        void f(int code, Throwable error);

        void f(String productId, x details);

        default void ca_() {
        }
    }

    private final int PURCHASE_FLOW_REQUEST_CODE = 32459;
    private final c handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, x> products = new LinkedHashMap<>();
    private final Map<String, x> subscriptions = new LinkedHashMap<>();

    public d(Context context, String licenseKey, c handler) {
        this.handler = handler;
        reportStoreUnavailable();
    }

    public boolean e() {
        return false;
    }

    public boolean z() {
        return false;
    }

    public boolean f(Activity activity, String productId, String developerPayload) {
        reportStoreUnavailable();
        return false;
    }

    public boolean c(Activity activity, String productId, String developerPayload) {
        reportStoreUnavailable();
        return false;
    }

    public List<z> f(ArrayList<String> productIds) {
        return new ArrayList<>();
    }

    public z e(String productId) {
        return null;
    }

    public z a(String productId) {
        return null;
    }

    public synchronized List<String> a() {
        return new ArrayList<>(products.keySet());
    }

    public synchronized List<String> b() {
        return new ArrayList<>(subscriptions.keySet());
    }

    public synchronized x b(String productId) {
        return products.get(productId);
    }

    public synchronized x g(String productId) {
        return subscriptions.get(productId);
    }

    public synchronized boolean d(String productId) {
        return products.remove(productId) != null;
    }

    public void d() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public boolean f(int requestCode, int resultCode, Intent data) {
        // no store here, so no purchase flow ran: whatever result comes back owns nothing
        return requestCode == PURCHASE_FLOW_REQUEST_CODE;
    }

    private void reportStoreUnavailable() {
        mainHandler.post(() -> handler.f(BILLING_ERROR_BIND_PLAY_STORE_FAILED,
                new IllegalStateException("Google Play billing is not available on this machine")));
    }
}
