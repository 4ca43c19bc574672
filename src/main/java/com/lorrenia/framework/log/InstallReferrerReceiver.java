/*
 * Receives a broadcast carrying a "referrer" extra and saves it in AppPreferences2 as the install
 * referrer.
 */
package com.lorrenia.framework.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.lorrenia.framework.prefs.AppPreferences2;

public class InstallReferrerReceiver extends BroadcastReceiver {
    private static final String TAG = InstallReferrerReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        Log.i(TAG, "referrer=" + referrer);
        // A missing or empty referrer is logged but not saved, so any value stored earlier is
        // kept.
        if (!TextUtils.isEmpty(referrer)) {
            AppPreferences2.INSTANCE.setInstallReferrer(referrer);
        }
    }

}
