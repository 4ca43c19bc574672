/*
 * Holds A/B test configurations in memory, keyed by test id, and answers which value and bucket
 * apply to the current user. syncIfNeeded first fills configMap from the preference cache, limited
 * to ids that are both listed as remote tests and present in the local abtest_support_ids array.
 * If six hours have passed since the last recorded sync, it then starts SyncABTestIntentService,
 * which writes fresh results into configMap and the cache. getTestValue and getActiveConfigs apply
 * the same time-window and bucket rules to configMap.
 */
package com.lorrenia.quasato.general.abtest

import android.content.Context
import android.content.Intent
import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.general.R
import java.util.concurrent.ConcurrentHashMap

/**
 * AB Test的入口管理器
 */
object ABTestManager {
    /**
     * 内存中的测试配置，以testId为key
     */
    val configMap = ConcurrentHashMap<String, ABTestConfigModel>()

    /**
     * 获取当前的Test数据
     * @param testId 测试ID
     * @return 测试内容，如果没有当前Id的测试信息，返回null
     */
    fun getTestValue(testId: String): String? {
        return getConfig(testId)?.let { testConfig ->
            val currentTime = System.currentTimeMillis()
            // Begin and end times are in seconds and are scaled to milliseconds, e.g.
            // beginTestTime 100 is compared with 100000 ms. A missing begin time counts as 0 and
            // never blocks. A missing end time also counts as 0, so the test is treated as already
            // over.
            if (currentTime < (testConfig.beginTestTime ?: 0) * 1000) {
                // 服务器时间未开始
                return@let null
            }

            if (currentTime > (testConfig.endTestTime ?: 0) * 1000) {
                // 测试时间期间已结束
                return@let null
            }

            val bucketId = testConfig.bucketId
            if (bucketId == 0) {
                // bucketId为0表示已不在此测试中
                return@let null
            }

            // Returns the configValue of the first configList entry whose bucketId equals the
            // user's bucket, or null if none matches.
            return@let testConfig.testValue?.configList?.firstOrNull { it.bucketId == bucketId }?.configValue
        }
    }

    /**
     * 获取测试配置
     * @return 测试配置，未设置返回null
     */
    fun getConfig(testId: String): ABTestConfigModel? {
        return configMap[testId]
    }

    /**
     * 同步ABTest配置
     */
    fun syncIfNeeded() {
        // The cache is read on every call, even when a sync follows, so configMap already holds
        // data while the background service runs.
        AppLog.debug("load local cache!!!")
        // 先读取本地数据
        loadCachedConfigs()

        // 判断是否需要同步
        if (isSyncDue()) {
            AppLog.debug("start sync ABTest config!!!")
            startSyncService()
        } else {
            AppLog.debug("Need not sync ABTest config!!!")
        }
    }

    /**
     * 获取当前用户的所有ABTest桶列表
     */
    fun getBucketsJson(): String? {
        val activeConfigs = getActiveConfigs()

        // 遍历可用范围内的所有配置，取出testId与bucketId组合
        val buckets = ArrayList<LogABTestModel>()
        for (tempConfig in activeConfigs) {
            val testId = tempConfig.testValue?.testId ?: ""
            val bucketId = tempConfig.bucketId ?: 0
            buckets.add(LogABTestModel(testId, bucketId))
        }
        // Returns null rather than an empty JSON array when no test is active. A missing test id
        // or bucket is replaced by a default before serialising.
        return if (buckets.isNotEmpty()) Gsons.gson.toJson(buckets) else null
    }

    /**
     * 获取当前用户所在的+时间有效的所有测试配置
     * @return 可用的测试配置列表
     */
    fun getActiveConfigs(): List<ABTestConfigModel> {
        val currentTime = System.currentTimeMillis()
        return configMap.values.filter {
            val startTime = it.beginTestTime ?: 0
            val endTime = it.endTestTime ?: 0
            // Both ends of the window are inclusive, as in getTestValue. A config is therefore
            // listed here exactly when getTestValue would not reject it for its time or for bucket
            // 0.
            val activeTime = currentTime >= startTime * 1000 && currentTime <= endTime * 1000
            val activeBucket = it.bucketId != 0
            activeTime && activeBucket
        }
    }

    /**
     * 加载本地数据
     */
    private fun loadCachedConfigs() {
        // 获取后台测试的实验Id集合
        val checkTestIds = Gsons.gson.fromJson<List<String>>(ABTestPreferences.remoteTestingIds, object : TypeToken<List<String>>() {}.type)
            ?: listOf()
        val allSupportTestIds = ResourceUtils.getStringArray(R.array.abtest_support_ids)
        // 取只后台有实验，又是本地支持的实验id，否则无意义
        val efficaciousTestIds = checkTestIds intersect allSupportTestIds.toList()

        // 按ID取出本地缓存的信息
        efficaciousTestIds.toList().forEach {
            // Entries are only added or overwritten here, so ids that drop out of the intersection
            // keep whatever configMap already holds.
            ABTestPreferences.loadConfig(it)?.let { testConfig ->
                configMap[it] = testConfig
            }
        }
        AppLog.debug("testConfigMap:${configMap}")
    }

    /**
     * 启动同步服务
     */
    private fun startSyncService() {
        val context: Context = App.INSTANCE.applicationContext
        val serviceIntent = Intent(context, SyncABTestIntentService::class.java)
        App.INSTANCE.applicationContext.startService(serviceIntent)
    }

    /**
     * 是否到达规定的同步时间间隔
     */
    private fun isSyncDue(): Boolean {
        AppLog.debug("INTERVAL_TIME_MS:${System.currentTimeMillis() - ABTestPreferences.lastSyncTimeMs}")
        // 21600000 ms is six hours. lastSyncTimeMs defaults to 0, so a sync is always due before
        // any sync time has been recorded.
        return System.currentTimeMillis() - ABTestPreferences.lastSyncTimeMs >= 21600000L // 间隔6小时 6 * 60 * 60 * 1000
    }
}
