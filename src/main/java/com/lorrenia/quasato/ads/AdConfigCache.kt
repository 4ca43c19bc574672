/*
 * Keeps the ad configuration list as JSON in the private "ads" preferences, which are opened
 * lazily on first use. adConfigs parses the stored string with Gson on each read and serializes
 * the list through JsonUtils on each write.
 */
package com.lorrenia.quasato.ads

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.quasato.bean.AdConfigBean

object AdConfigCache {
    private val sharedPrefsLazy = lazy { App.INSTANCE.getSharedPreferences("ads", Context.MODE_PRIVATE) }
    private val mSharedPreferences by sharedPrefsLazy


    var adConfigs: List<AdConfigBean>?
        get() {
            val value = mSharedPreferences.getString("ads_config", null)
            return if (!TextUtils.isEmpty(value)) Gson().fromJson(value, object : TypeToken<List<AdConfigBean>>() {}.type) else null
        }
        set(adConfigs) {
            // Writing null stores null, which removes the key, so the next read returns null.
            val value = if (adConfigs == null) null else JsonUtils.toJson(adConfigs)
            mSharedPreferences.edit().putString("ads_config", value).apply()
        }
}
