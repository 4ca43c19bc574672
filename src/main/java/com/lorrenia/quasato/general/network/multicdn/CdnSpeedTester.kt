/*
 * Chooses, for each configured origin domain, the candidate CDN host that downloads a test path
 * best, and points that origin's host resolution at the winner through HostResolveCache. The entry
 * point is refresh. It reloads the CDN config from the API when the config is stale or a refresh
 * is forced, and then runs tests. Otherwise it runs tests only once the last run is old enough.
 * Each config's candidates are timed concurrently, and the results are handled under a lock that
 * updates the shared bestCdnProvides map and persists it to CdnStore. When the object is first
 * used, persisted winners are restored if the feature is enabled.
 */
package com.lorrenia.quasato.general.network.multicdn

import android.os.Build
import android.util.Patterns
import androidx.collection.ArrayMap
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.HostResolveCache
import com.lorrenia.framework.network.kit.DebugNetworkHelper
import com.lorrenia.framework.prefs.RemoteConfigManager
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.quasato.general.network.ApiProvider
import com.lorrenia.quasato.general.network.multicdn.model.CdnConfig
import com.lorrenia.quasato.general.network.multicdn.model.CdnTestResult
import com.lorrenia.quasato.general.network.multicdn.store.CdnStore
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

object CdnSpeedTester {

    private val DEBUG = false

    /**
     * Shared client with 20-second connect, read and write timeouts, so a stalled candidate fails
     * as an IOException rather than hanging. The builder is passed through
     * DebugNetworkHelper.configure before build.
     */
    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .apply {
                DebugNetworkHelper.configure(this)
            }
            .build()
    }

    /**
     * Maps each origin domain to its latest winning result. It builds up across configs and runs,
     * and the whole map is persisted after every processed config.
     */
    private val bestCdnProvides = ConcurrentHashMap<String, CdnTestResult>()

    private val isMultiCdnEnabled: Boolean
        get() {
            // Below API 21 the feature is off regardless of the remote flag.
            if (Build.VERSION.SDK_INT < 21) return false
            val isOpenMultiCdn = RemoteConfigManager.getBoolean("multi_cdn")
            if (DEBUG) AppLog.debug("RemoteConfig isOpenMultiCdn: $isOpenMultiCdn")
            return isOpenMultiCdn
        }

    /**
     * Runs on first access to the object, so stored winners reach HostResolveCache before any new
     * test finishes.
     */
    init {
        if (isMultiCdnEnabled) {
            restoreBestCdns()
        }
    }

    private fun restoreBestCdns() {
        // A null provider list does nothing. Entries whose origin or candidate domain fails
        // validation are skipped silently.
        CdnStore.getCdnProviders()?.forEach {
            if (isValidDomain(it.originDomain) && isValidDomain(it.candidateCdnDomain)) {
                HostResolveCache.cacheResolvedIp(it.originDomain, it.candidateCdnDomain)
            }
        }
    }

    fun refresh(force: Boolean) {
        // The forced path repeats the enabled and connected checks, so force cannot bypass the
        // remote flag or a missing network. If the config request fails, only an error is logged
        // and no tests run.
        if (shouldRefreshConfig() || (force && isMultiCdnEnabled && NetworkUtils.isNetworkConnected(App.INSTANCE))) {
            ApiProvider.api.cdnConfig()
                .subscribeOn(Schedulers.io())
                .subscribe({
                    AppLog.debug("CdnSpeedTester updateCdnConfig success")
                    saveConfigs(it)
                    runSpeedTests(true)
                }, {
                    AppLog.error("CdnSpeedTester updateCdnConfig error", it)
                })
        } else {
            // Unforced, so tests still wait for the 12-hour window.
            runSpeedTests(false)
        }
    }

    private fun runSpeedTests(force: Boolean) {
        if (shouldRunTests() || force) {
            val configs = CdnStore.getCdnConfigs()
            if (configs != null) {
                // Stamped before the tests finish, so a round whose tests fail still counts as a
                // run for the 12-hour check.
                CdnStore.testCdnTime = System.currentTimeMillis()
                // Static and API configs start at 5, 15, 25 seconds and so on. Configs of other
                // types are skipped without taking a delay slot.
                val initialDelay = 5L
                var delay = initialDelay
                configs.forEach {
                    if (it.isStaticType() || it.isApiType()) {
                        scheduleTest(it, delay)
                        // Stagger the tests ten seconds apart.
                        delay += 10L
                    }
                }
            }
        }
    }

    private fun shouldRefreshConfig(): Boolean {
        if (!isMultiCdnEnabled) return false
        if (!NetworkUtils.isNetworkConnected(App.INSTANCE)) return false
        // The absolute difference means a clock moved backwards also counts as elapsed. 172800000
        // ms is 48 hours.
        return Math.abs(System.currentTimeMillis() - CdnStore.updateCdnConfigTime) >= 172800000L
    }

    private fun shouldRunTests(): Boolean {
        if (!isMultiCdnEnabled) return false
        if (!NetworkUtils.isNetworkConnected(App.INSTANCE)) return false
        // 43200000 ms is 12 hours.
        return Math.abs(System.currentTimeMillis() - CdnStore.testCdnTime) >= 43200000L
    }

    private fun saveConfigs(configs: List<CdnConfig>) {
        CdnStore.setCdnConfigs(configs)
        CdnStore.updateCdnConfigTime = System.currentTimeMillis()
    }

    private fun scheduleTest(config: CdnConfig, delay: Long) {
        Observable.just(config)
            .delay(delay, TimeUnit.SECONDS)
            .flatMap {
                if (it.isValid()) {
                    val urls = it.candidates!!.filter { it.isValid() }.map { "https://${it.domain}${config.testPath}" }
                    if (urls.isNotEmpty())
                        Observable.fromIterable(urls)
                    else
                        Observable.error<String>(Exception("test candidates invalid"))
                } else {
                    Observable.error<String>(Exception("config invalid"))
                }
            }
            .flatMap {
                // Each URL is timed on its own io thread, so all candidates of one config download
                // concurrently. toList then waits for every one and collects them in completion
                // order.
                createLatencyObservable(it)
                    .subscribeOn(Schedulers.io())
            }
            .toList()
            .subscribe({
                // A single failed or timed-out candidate discards the whole round for this config,
                // leaving its previous winner in place.
                if (allTestsSucceeded(it)) {
                    if (DEBUG) AppLog.debug("CdnSpeedTester test success ${config.domain}")
                    processResults(config, it)
                } else {
                    AppLog.warn("CdnSpeedTester test result invalid")
                }
            }, {
                // Invalid configs or candidate lists arrive here as errors and change nothing.
                AppLog.error("CdnSpeedTester test error ${config.domain}", it)
            })
    }

    private fun createLatencyObservable(url: String): Observable<Pair<String, Long>> {
        // The request is deferred until subscription, so it runs on the io scheduler chosen by the
        // caller.
        return Observable.fromCallable { url to measureLatency(url) }
    }

    private fun measureLatency(url: String): Long {
        // Forcing the network keeps a cached response from producing an unrealistically fast time.
        val request = Request.Builder().url(url).cacheControl(CacheControl.FORCE_NETWORK).build()
        var response: Response? = null
        return try {
            // Timing starts before execute, so the result covers connect, headers and the full
            // body read.
            val start = System.currentTimeMillis()
            response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request))
            // A non-success status yields -1, which allTestsSucceeded rejects.
            if (!response.isSuccessful) {
                response.body()?.close()
                -1L
            } else {
                // Read the body in chunks so the whole download is timed without keeping it in memory.
                val source = response.body()?.source()
                if (source != null) {
                    val buffer = ByteArray(4096)
                    while (source.read(buffer) != -1);
                }
                val end = System.currentTimeMillis()
                val result = end - start
                response.body()?.close()
                result
            }
        } catch (e: IOException) {
            response?.body()?.close()
            // Network failures are recorded as one hour.
            3600000L
        } catch (e: Throwable) {
            response?.body()?.close()
            -1L
        }
    }

    /**
     * Synchronized because different configs finish on different threads, and this method both
     * mutates the shared map and persists it.
     */
    @Synchronized
    private fun processResults(config: CdnConfig, it: List<Pair<String, Long>>) {
        val results = it.mapNotNull {
            // Results whose URL yields no host are dropped. The weight is looked up per host from
            // the config.
            val host: String = it.first.extractHost() ?: return@mapNotNull null
            val weight = config.getWeight(host)
            CdnTestResult(config.domain!!, host, it.second, weight)
        }

        // The best result is the first under CdnTestResult's own ordering, which also receives
        // each result's weight.
        val sortedResults = results.sorted()
        if (DEBUG) AppLog.debug("CdnSpeedTester, sortedResults: $sortedResults")
        if (sortedResults.isNotEmpty()) {
            val bestResult = sortedResults[0]

            val originDomain = bestResult.originDomain
            val candidateCdnDomain = bestResult.candidateCdnDomain
            // An invalid domain is neither cached nor stored, but analytics are still reported for
            // the round.
            if (isValidDomain(originDomain) && isValidDomain(candidateCdnDomain)) {
                HostResolveCache.cacheResolvedIp(originDomain, candidateCdnDomain)
                bestCdnProvides[originDomain] = bestResult
            }
            reportAnalytics(config, it, bestResult)
        }
        // Persists the winners for all origins seen so far, not just this config.
        if (bestCdnProvides.isNotEmpty()) {
            val best = bestCdnProvides.values
            CdnStore.setCdnProviders(best.toList())
        } else {
            CdnStore.setCdnProviders(null)
        }
    }

    private fun reportAnalytics(config: CdnConfig, it: List<Pair<String, Long>>, bestResult: CdnTestResult) {
        // Sorts by raw time only, ignoring weight, so cdn_0 is the fastest download and can differ
        // from cdn_best.
        val sortCdnResults = it.sortedWith(Comparator { (_, timerA), (_, timerB) ->
            if (timerA < timerB) -1
            else if (timerA == timerB) 0
            else 1
        })
        // For times of 120 ms and 80 ms, cdn_0 is the host that took 80 ms with cdn_0_time 80, and
        // cdn_1 is the other host with cdn_1_time 120.
        val params = ArrayMap<String, Any?>().also {
            for (i in sortCdnResults.indices) {
                it["cdn_$i"] = sortCdnResults[i].first.extractHost()
                it["cdn_${i}_time"] = sortCdnResults[i].second
            }
            it["cdn_best"] = bestResult.candidateCdnDomain
        }
        EventLogger.getInstance().trackEvent("cdn_test", "network", config.domain, null, params)
    }

    private fun String.extractHost(): String? {
        return try {
            // A malformed URL throws and yields null.
            URL(this).host
        } catch (e: Exception) {
            null
        }
    }

    private fun allTestsSucceeded(it: List<Pair<String, Long>>): Boolean {
        it.forEach {
            // -1 marks an HTTP or unexpected failure, and 3600000 marks an IOException.
            if (it.second == -1L || it.second == 3600000L) return false
        }
        return true
    }

    private fun isValidDomain(domain: String?): Boolean {
        return domain != null && try {
            // find accepts the string if any part of it matches the pattern, not only the whole
            // string. A matcher exception counts as invalid.
            Patterns.DOMAIN_NAME.matcher(domain).find()
        } catch (e: Exception) {
            false
        }
    }
}
