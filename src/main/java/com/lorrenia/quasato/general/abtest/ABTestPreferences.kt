package com.lorrenia.quasato.general.abtest

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.App
import com.lorrenia.framework.prefs.PreferenceDelegate
import com.lorrenia.framework.utils.Gsons

/**
 * Persists A/B test state in the private "abtest" SharedPreferences file. The last sync time and
 * the remote id list go through PrefValue delegates, and each test's config is stored as a JSON
 * string under "test_id_" plus its id.
 */
object ABTestPreferences {
    /**
     * 上次同步远端配置数据的时间戳
     */
    var lastSyncTimeMs: Long by PrefValue("last_sync_time_ms", 0L)

    /**
     * 后台测试的Ids，格式为["id1", ..., "idn"]
     */
    var remoteTestingIds: String by PrefValue("remote_testing_ids", "")

    private val mSharedPreferences: SharedPreferences by lazy {
        App.INSTANCE.getSharedPreferences("abtest", Context.MODE_PRIVATE)
    }

    /**
     * 存储测试_id的测试以id为key值，[ABTestConfigModel]利用Json字串存储
     */
    fun saveConfig(testId: String, configModel: ABTestConfigModel) {
        // apply() writes asynchronously, so the value can be read at once through this
        // SharedPreferences instance but may not be on disk yet.
        mSharedPreferences.edit().putString("test_id_$testId", Gsons.gson.toJson(configModel)).apply()
    }

    /**
     * 读取测试_id的测试内容
     */
    fun loadConfig(testId: String): ABTestConfigModel? {
        val info = mSharedPreferences.getString("test_id_$testId", null)
        // When no entry exists, getString returns null and Gson returns null for null input, so
        // callers get null.
        return Gsons.gson.fromJson(info, object : TypeToken<ABTestConfigModel>() {}.type)
    }

    class PrefValue<T>(key: String, defaultValue: T) : PreferenceDelegate<T>(key, defaultValue) {
        /**
         * Routes both delegated properties to the lazily opened "abtest" file instead of any
         * default preferences.
         */
        override fun getPreferences(): SharedPreferences = mSharedPreferences
    }
}
