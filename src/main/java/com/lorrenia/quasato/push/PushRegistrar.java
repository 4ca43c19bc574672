package com.lorrenia.quasato.push;

import android.text.TextUtils;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.DeviceIdUtils;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ResponseCallback;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.DeviceModel;
import com.lorrenia.quasato.user.model.DeviceRequest;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.reactivex.schedulers.Schedulers;

/**
 * Registers this device's push tokens with the server for the logged-in account: the Firebase
 * token once for each account (unregister forgets which account had it), the Xiaomi token on
 * sync (through the task that registers it when Xiaomi push hands it over), and the account
 * itself as the Xiaomi push user account on uploadTags.
 */
public final class PushRegistrar {

    /** The account the Firebase token was last registered for, or null. */
    private static String registeredUserId;

    private PushRegistrar() {
    }

    public static synchronized void register() {
        String userId = UserManager.INSTANCE.getCurrentUserId();
        String token = AppPreferences2.INSTANCE.getGcmToken2();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token) || userId.equals(registeredUserId)) {
            return;
        }
        registeredUserId = userId;
        QuasaToApplication.getAppComponent().getApiService().registerDeviceAsync(userId,
                new DeviceRequest(DeviceIdUtils.getDeviceId(), token, false), new ResponseCallback<DeviceModel>() {
                    @Override
                    public void onSuccess(DeviceModel model) {
                    }

                    @Override
                    public void onError(String msg) {
                        // Not registered: the next register call tries again.
                        unregister();
                    }
                });
    }

    public static synchronized void unregister() {
        registeredUserId = null;
    }

    public static void sync() {
        Schedulers.io().scheduleDirect(new RegisterResultTask(AppPreferences2.INSTANCE.getMiPushToken2(),
                QuasaToApplication.getAppContext()));
    }

    public static void uploadTags() {
        String userId = UserManager.INSTANCE.getCurrentUserId();
        if (!TextUtils.isEmpty(userId)) {
            MiPushClient.setUserAccount(QuasaToApplication.getAppContext(), userId, null);
        }
    }
}
