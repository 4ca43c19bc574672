package com.lorrenia.quasato.push;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.lorrenia.framework.prefs.AppPreferences2;

/**
 * Starts push at launch: asks Firebase messaging for this device's token, keeps it as the GCM
 * token the app reads, and registers it for the logged-in account.
 */
public class PushInitializer {
    private final Context context;

    public PushInitializer(Context context) {
        this.context = context;
    }

    public void init() {
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> {
            if (!TextUtils.isEmpty(token)) {
                AppPreferences2.INSTANCE.setGcmToken2(token);
                PushRegistrar.register();
            }
        });
    }
}
