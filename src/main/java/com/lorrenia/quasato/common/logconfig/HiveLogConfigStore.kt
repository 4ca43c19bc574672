/*
 * Keeps the list of type, page and obj entries that decides whether a hive log is reported. The
 * list is loaded from preferences on first use, replaced through updateConfigs, stored as JSON and
 * checked by containsConfig.
 */
package com.lorrenia.quasato.common.logconfig

import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.quasato.bean.HiveLogConfigBean
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 维护用于判断该条hivelog是否在需要上报的配置中
 */
object HiveLogConfigStore {

    /**
     * Volatile so that a list swapped in by updateConfigs becomes visible to other threads. The
     * copy-on-write list lets a running loop finish over the snapshot it started with.
     */
    @Volatile
    private var cachedConfigs: MutableList<HiveLogConfigBean> = CopyOnWriteArrayList()

    init {
        readConfig()?.let {
            cachedConfigs.addAll(it)
        }
    }

    /**
     * 更新用于判断此条log是否需要上报的配置
     */
    fun updateConfigs(configs: List<HiveLogConfigBean>?) {
        // Null or empty input clears the list and also wipes the stored JSON, so the next start
        // loads nothing.
        if (configs.isNullOrEmpty()) {
            cachedConfigs.clear()
        } else {
            cachedConfigs = CopyOnWriteArrayList(configs)
        }
        writeConfig(configs)
    }

    /**
     * 根据配置判断上报对应page obj 是否需要上报
     *
     * @return 在上报配置中返回true
     */
    fun containsConfig(type: String?, page: String?, obj: String?): Boolean {
        // Scans the whole list and needs exact equality on all three fields, where null matches
        // only null. For example, containsConfig("click", null, "btn") matches an entry whose page
        // is null, but not one whose page is "".
        for (config in cachedConfigs) {
            if (config.type == type
                    && config.page == page
                    && config.obj == obj) {
                return true
            }
        }
        return false
    }

    private fun writeConfig(configs: List<HiveLogConfigBean>?) {
        if (configs.isNullOrEmpty()) {
            AppPreferences2.logRemoteConfig = ""
            return
        }
        try {
            AppPreferences2.logRemoteConfig = Gsons.get().toJson(configs)
        } catch (e: Exception) {
            LogUtils.verbose(TAG, "writeConfig fail ${e.message}")
        }
    }

    private fun readConfig(): List<HiveLogConfigBean>? {
        val json = AppPreferences2.logRemoteConfig
        if (json.isNullOrEmpty()) {
            return null
        }
        try {
            val type = object : TypeToken<List<HiveLogConfigBean>>() {}.type
            return Gsons.get().fromJson(json, type)
        } catch (e: Exception) {
            LogUtils.verbose(TAG, "readConfig fail ${e.message}")
            return null
        }
    }

    private const val TAG = "LogRemoteConfig"
}
