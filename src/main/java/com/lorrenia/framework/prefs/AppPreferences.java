/*
 * Thin wrapper over the private SharedPreferences file "appGeneralData", looked up through the
 * application instance on each call.
 */
package com.lorrenia.framework.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorrenia.framework.App;

public class AppPreferences {

    public SharedPreferences getPrefs() {
        return App.INSTANCE.getSharedPreferences("appGeneralData", Context.MODE_PRIVATE);
    }

    public void putInt2(String key, int value) {
        // apply updates memory at once and writes to disk in the background.
        getPrefs().edit().putInt(key, value).apply();
    }

    public void putBoolean2(String key, boolean value) {
        // commit writes synchronously and blocks until the file is saved, unlike putInt2.
        getPrefs().edit().putBoolean(key, value).commit();
    }

    public int getInt2(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public boolean getBoolean3(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }
}
