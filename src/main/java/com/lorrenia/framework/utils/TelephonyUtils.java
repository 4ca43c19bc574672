package com.lorrenia.framework.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.lorrenia.framework.App;

/**
 * Facts of the SIM the device uses.
 */
public final class TelephonyUtils {

    private TelephonyUtils() {
    }

    /**
     * The SIM's own phone number, or "" when the app may not read it or the SIM does not tell it.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneNumber() {
        Context context = App.INSTANCE;
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String number;
        try {
            number = manager == null ? null : manager.getLine1Number();
        } catch (SecurityException e) {
            number = null;
        }
        return number == null ? "" : number;
    }
}
