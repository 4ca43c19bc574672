/*
 * Watches connectivity, power-connected and unlock broadcasts and asks LogManager to upload stored
 * logs on power connection, on unlock, or when the device moves to a different connected network
 * type. One shared monitor keeps the context it was first created with and the last network type
 * seen. register refreshes that type before listening, and the inner receiver compares against it
 * on each connectivity change.
 */
package com.lorrenia.framework.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.lorrenia.framework.utils.AppLog;

public class NetworkStateMonitor {
    private static NetworkStateMonitor instance;
    /**
     * 0 means no usable network, 1 Wi-Fi and 2 a mobile type; any other connected type leaves the
     * previous value in place.
     */
    private int networkType = 0;
    private Context context;
    private NetworkChangeReceiver receiver;

    private NetworkStateMonitor(Context context) {
        this.context = context;
    }

    public static NetworkStateMonitor getInstance(Context context) {
        // Only the first call's context is kept; later calls return the same monitor and ignore
        // their context.
        if (instance == null) {
            synchronized (NetworkChangeReceiver.class) {
                if (instance == null) {
                    instance = new NetworkStateMonitor(context);
                }
            }
        }
        return instance;
    }

    public void register() {
        if (context == null) {
            throw new NullPointerException("context is null !");
        }
        // Reading the current type first means the next connectivity broadcast compares against
        // the real state, so staying on the same network type uploads nothing.
        refreshNetworkType();
        if (receiver == null) {
            receiver = new NetworkChangeReceiver();
        } else {
            // A repeat register unregisters the existing receiver first, so it is never registered
            // twice.
            context.unregisterReceiver(receiver);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(receiver, filter);
    }

    private void refreshNetworkType() {
        if (context == null) {
            throw new NullPointerException("context is null !");
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (manager != null) {
            try {
                networkInfo = manager.getActiveNetworkInfo();
            } catch (Exception e) {
                AppLog.error("RefreshNetworkStatus", e);
            }
        }
        // Example: Wi-Fi gives 1, mobile data gives 2, and no active or no available network gives
        // 0.
        if (networkInfo == null || !networkInfo.isAvailable()) {
            networkType = 0;
        } else {
            int intType = networkInfo.getType();
            if (ConnectivityManager.TYPE_WIFI == intType) {
                networkType = 1;
            } else if (ConnectivityManager.TYPE_MOBILE == intType || ConnectivityManager.TYPE_WIMAX == intType || ConnectivityManager.TYPE_MOBILE_DUN == intType || ConnectivityManager.TYPE_MOBILE_SUPL == intType || ConnectivityManager.TYPE_MOBILE_HIPRI == intType || ConnectivityManager.TYPE_MOBILE_MMS == intType) {
                networkType = 2;
            }
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (TextUtils.equals(Intent.ACTION_POWER_CONNECTED, action)) {
                    reportActive();
                } else if (TextUtils.equals(ConnectivityManager.CONNECTIVITY_ACTION, action)) {
                    // An upload follows only when the type changes to 1 or 2, so going offline or
                    // moving between two Wi-Fi networks triggers nothing.
                    int temp = networkType;
                    refreshNetworkType();
                    // Upload pending logs once a different network is connected
                    if (temp != networkType && networkType != 0) {
                        reportActive();
                    }
                } else if (TextUtils.equals(Intent.ACTION_USER_PRESENT, action)) {
                    reportActive();
                }
            }
        }

        private void reportActive() {
            LogManager.INSTANCE.uploadLog();
        }
    }
}
