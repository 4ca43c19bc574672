package com.lorrenia.quasato.push;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lorrenia.framework.prefs.AppPreferences2;

/**
 * Starts push: asks Firebase for this device's messaging token and keeps it as the GCM token that
 * the app reads (PushRegistrar registers it for the logged-in account).
 */
public class PushInitializer {
    private final Context context;

    public PushInitializer(Context context) {
        this.context = context;
    }

    public void init() {
        // Firebase starts from the app's Google services values (its init provider); with none set up,
        // as here, it has no app to ask, and the token is left unasked (asking would throw)
        if (FirebaseApp.getApps(context).isEmpty()) {
            return;
        }
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(result -> {
            String token = result.getToken();
            if (!TextUtils.isEmpty(token)) {
                AppPreferences2.INSTANCE.setGcmToken2(token);
            }
        });
    }
}
