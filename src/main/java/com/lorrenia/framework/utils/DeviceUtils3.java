package com.lorrenia.framework.utils;

import android.os.Build;
import android.os.LocaleList;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Minimal copy (fw-net) of the framework's locale and device helper: the members the request
 * header and placeholder interceptors call.
 */
public class DeviceUtils3 {

    /**
     * The country of the device locale, e.g. "US".
     */
    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Language and country of the device locale, e.g. "en_US".
     */
    public static String getLanguageCountry() {
        return Locale.getDefault().toString();
    }

    /**
     * The user's locales in order of preference, as language tags.
     */
    public static ArrayList<String> getSplitStringList() {
        ArrayList<String> result = new ArrayList<>();
        LocaleList locales = LocaleList.getDefault();
        for (int i = 0; i < locales.size(); i++) {
            result.add(locales.get(i).toLanguageTag());
        }
        return result;
    }

    /**
     * The id this install keeps for the device.
     */
    public static String getCachedDeviceId() {
        return DeviceIdUtils.getDeviceId();
    }
}
