/*
 * Fetches the current user's config for every test id that is both listed in remoteTestingIds and
 * supported locally, with one RxJava request per id on the io scheduler. ConfigMapper parses each
 * response's nested testValueStr, and ConfigConsumer then counts it. When errorCode is 0 and a
 * test id is present, ConfigConsumer also stores the config in ABTestManager.configMap and
 * ABTestPreferences. onHandleIntent blocks on a CountDownLatch until each request finishes or 60
 * seconds pass, and only then decides whether to record the sync time.
 */
package com.lorrenia.quasato.general.abtest

import android.app.IntentService
import android.content.Intent
import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.general.R
import com.lorrenia.quasato.general.network.ApiProvider as HttpClient
import com.lorrenia.quasato.user.UserManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

class SyncABTestIntentService : IntentService(SyncABTestIntentService::class.java.simpleName) {

    /**
     * 订阅管理
     */
    private val compositeDisposable by lazy { CompositeDisposable() }

    override fun onHandleIntent(intent: Intent?) {
        val checkTestIds = Gsons.gson.fromJson<List<String>>(ABTestPreferences.remoteTestingIds, object : TypeToken<List<String>>() {}.type)
            ?: listOf()
        val allSupportTestIds = ResourceUtils.getStringArray(R.array.abtest_support_ids)
        // 取只后台有实验，又是本地支持的实验id，否则无意义
        val efficaciousTestIds = (checkTestIds intersect allSupportTestIds.toList()).toList()
        AppLog.debug("efficaciousTestIds: $efficaciousTestIds")

        // 用Ref变量记录请求配置的成功个数
        val requestSuccessCount = Ref.IntRef()
        // The callbacks run on io threads and share this counter, so ConfigConsumer increments it
        // inside synchronized.
        requestSuccessCount.element = 0

        // 初始化异步计数器，等待最多60秒，使所有请求完成，没有调用countDown将造成超时
        val latch = java.util.concurrent.CountDownLatch(efficaciousTestIds.size)
        for (testId in efficaciousTestIds) {
            val obs = HttpClient.api
                .getABTestConfig(UserManager.currentUserId, testId)
                .subscribeOn(Schedulers.io())
                .map(ConfigMapper)
                .subscribe(ConfigConsumer(testId, this, requestSuccessCount, latch), Consumer<Throwable> { ErrorConsumer(testId).accept(it); latch.countDown() }, Action { latch.countDown() })

            addDisposable(obs)
        }

        try {
            // await returns false rather than throwing when 60 seconds pass, and the count check
            // below runs either way.
            latch.await(60, TimeUnit.SECONDS)
            // The sync time is stored only when the response count is above 0 and equals the
            // number of ids. For example, 3 responses for 3 ids records it. 2 responses for 3 ids,
            // or no ids at all, leaves lastSyncTimeMs unchanged, so the next syncIfNeeded call
            // starts another sync.
            if (requestSuccessCount.element > 0 && (requestSuccessCount.element == efficaciousTestIds.size)) {
                // 有配置，并且请求到的配置个数等于有效的配置个数，则记录时间
                ABTestPreferences.lastSyncTimeMs = System.currentTimeMillis()
            }
        } catch (e: InterruptedException) {
            AppLog.error("SyncABTestConfig timeout", e)
        }
    }

    override fun onDestroy() {
        // Disposing here cancels any requests still running when the service is destroyed, such as
        // after the 60-second wait ends.
        disposeAll()
        super.onDestroy()
    }

    private object ConfigMapper : Function<ABTestConfigModel, ABTestConfigModel> {
        override fun apply(it: ABTestConfigModel): ABTestConfigModel {
            // testValueStr holds nested JSON, so it is parsed into testValue before the consumer
            // reads it.
            it.testValue = Gsons.gson.fromJson(it.testValueStr, object : TypeToken<ABTestConfigModel.ConfigInfo>() {}.type)
            return it
        }
    }

    private class ConfigConsumer(
        private val testId: String,
        private val service: SyncABTestIntentService,
        private val requestSuccessCount: Ref.IntRef,
        private val latch: java.util.concurrent.CountDownLatch
    ) : Consumer<ABTestConfigModel> {
        override fun accept(testConfigModel: ABTestConfigModel) {
            // The count rises for every delivered response, including those whose errorCode is not
            // 0.
            synchronized(requestSuccessCount) { requestSuccessCount.element++ }

            if (testConfigModel.errorCode == 0) {
                AppLog.debug("abTestConfigInfo:${testConfigModel.bucketId}<--->${testConfigModel.testValue}")
                // 中转数据至内存
                val testConfig = testConfigModel.testValue
                if (testConfig != null) {
                    // configMap is keyed by the test id inside the parsed value, while the cache
                    // entry is saved under the requested testId.
                    testConfig.testId?.let { theTestId ->
                        ABTestManager.configMap[theTestId] = testConfigModel
                        // 数据保存本地
                        ABTestPreferences.saveConfig(testId, testConfigModel)
                    }
                }
            } else {
                // 错误不再处理
                AppLog.error("getABTestConfig failed, error code ${testConfigModel.errorCode}")
            }
        }
    }

    private class ErrorConsumer(private val testId: String) : Consumer<Throwable> {
        override fun accept(it: Throwable) {
            AppLog.error("testid $testId request config failed", it)
        }
    }

    private fun addDisposable(d: Disposable) {
        compositeDisposable.add(d)
    }

    private fun disposeAll() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }
}
