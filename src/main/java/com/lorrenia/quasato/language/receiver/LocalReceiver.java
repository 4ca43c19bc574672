/*
 * On each broadcast it receives, stores the device's current system locale in AppPreferences. It
 * then reapplies the saved app language and country through DeviceUtils3, but only when the saved
 * language code is non-empty; otherwise the app locale is left as it is.
 */
package com.lorrenia.quasato.language.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.DeviceUtils3;
import com.lorrenia.quasato.common.AppPreferences;

import java.util.Locale;

public class LocalReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Locale sysLocale = context.getResources().getConfiguration().locale;
        AppPreferences.getInstance().setLocale(sysLocale);

        String languageCode = AppPreferences2.INSTANCE.getSelectLanguageOrDefault();
        String countryCode = AppPreferences2.INSTANCE.getSelectCountryOrDefault();

        if (!TextUtils.isEmpty(languageCode)) {
            DeviceUtils3.setAppLocale(new Locale(languageCode, countryCode), context);
        }
    }
}
