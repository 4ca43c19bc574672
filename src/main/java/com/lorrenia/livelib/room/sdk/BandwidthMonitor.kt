/*
 * Samples a stream engine's remote statistics on the main looper and compares windowed averages of
 * bitrate and frame rate against thresholds from a JSON quality config. startMonitoring loads that
 * config from preferences or through a background HTTP fetch. It then posts the monitor itself, so
 * run executes after 10 seconds and every 5 seconds after that. Each run adds one sample and
 * closes a window once windowSize samples exist; at most every 120 seconds it sends the running
 * averages to the quality API. Config parsing and sampling share qualityConfig and windowSize, and
 * both run on the main thread because fetched data is handed back through the same handler.
 */
package com.lorrenia.livelib.room.sdk

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.lorrenia.common.utils.stats.StreamStats as RtcStats
import com.lorrenia.framework.App
import com.lorrenia.framework.network.kit.DebugNetworkHelper
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.cache.NoOpObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.livelib.bean.LiveVideoQualityBean
import com.lorrenia.livelib.network.LiveApiRepository
import com.lorrenia.quasato.live.model.LiveModel
import com.lorrenia.quasato.user.UserPreferences
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

/**
 * The engine, config and listener are held only weakly, so each step quietly returns once one of
 * them has been collected; liveModel is held strongly and may be null.
 */
class BandwidthMonitor(private val liveModel: LiveModel?, push: StreamEngine, config: MediaConfig, publishStreamListener: RoomLiveStreamListener) : Runnable {
    val tag = this.javaClass.simpleName
    private val durationSeconds = 120
    /**
     * Minimum gap between quality uploads: 120 × 1000 = 120000 ms.
     */
    private val intervalMs = durationSeconds * 1000
    private var qualityConfig = QualityConfig()
    private var bitrateSum = 0
    private var bandwidthSum = 0
    private var delayAvg = 0
    private var fpsAvg = 0
    private var bitrateAvg = 0
    private var sampleCount = 0
    private var updateCount = 0
    /**
     * Samples per averaging window; it stays 0 until a config is parsed, and while it is 0 every
     * sample closes a window on its own.
     */
    private var windowSize = 0
    private var lastAdjustTime = System.currentTimeMillis()
    /**
     * This is also the repost period of run, so windowSize samples span roughly windowMs of stream
     * time.
     */
    private val configCheckInterval = 5000L
    /**
     * Set at construction, so the first upload happens no sooner than 120 seconds after the
     * monitor is created.
     */
    private var lastUpdateTime = SystemClock.elapsedRealtime()
    private var stopped = false
    private val handler = Handler(Looper.getMainLooper())
    private val mLiveConfigWeakRef = WeakReference(config)
    private val mPusherWeakRef = WeakReference(push)
    private val listenerRef = WeakReference(publishStreamListener)
    private val qualityConfigKey = "KEY_LIVE_QUALITY_CONFIG"
    var hdEnabled = false
    fun startMonitoring() {
        // Without the engine or config, nothing is loaded or scheduled and run never starts.
        if (mLiveConfigWeakRef.get() == null || mPusherWeakRef.get() == null) return
        loadConfig()
        handler.postDelayed(this, 10000)
    }

    fun stopMonitoring() {
        Log.i(tag, "NetbrandMonitor stop," + hashCode())
        // Removing the callback stops the 5-second loop; stopped also makes a fetch still in
        // flight drop its result.
        handler.removeCallbacks(this)
        stopped = true
    }

    override fun run() {
        sampleBandwidth()
        reportQuality(false)
        // Reposting at the end keeps only one pending run at a time.
        handler.postDelayed(this, configCheckInterval)
    }

    private fun loadConfig() {
        Log.d(tag, "loadConfig begin")
        val preferences = UserPreferences.getPreferences()!!
        val json = preferences.getString(qualityConfigKey, null)
        // With no cached config a fetch starts. A cached one is applied right away; if parseConfig
        // reports it stale or unreadable, the cache is cleared and a fresh copy is fetched, which
        // then overwrites the values just applied.
        if (TextUtils.isEmpty(json)) {
            fetchRemoteConfig()
        } else if (json != null) {
            if (parseConfig(json)) {
                val editor = UserPreferences.getPreferences()!!.edit()
                editor.remove(qualityConfigKey)
                editor.apply()
                fetchRemoteConfig()
            }
        }
    }

    private fun fetchRemoteConfig() {
        // The blocking network call runs on its own thread; any failure is only logged, and the
        // previous or default thresholds stay in effect.
        Thread {
            try {
                Log.d(tag, "loadRemoteConfig begin")
                val builder = OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(10, TimeUnit.SECONDS)
                if (DeviceUtils2.isLollipopOrLater()) {
                    DebugNetworkHelper.setup(builder)
                }
                val client = builder.build()
                val request: Request = Request.Builder()
                        .url("https://quality-service.example/qos/live/quality")
                        .build()
                val response: Response = FirebasePerfOkHttpClient.execute(client.newCall(request))
                if (response.isSuccessful) {
                    val data: String = response.body()!!.string()
                    // Parsing is posted back to the main looper so qualityConfig and windowSize
                    // are only changed on the thread that samples.
                    handler.post {
                        if (!TextUtils.isEmpty(data)) {
                            if (!stopped) {
                                parseConfig(data)
                            }
                        }
                    }
                } else {
                    response.close()
                }
            } catch (e: Exception) {
                Log.e(tag, "loadRemoteConfig exception:$e")
            }
        }.start()
    }

    // Returns true when the cached config is outdated or unreadable and should be fetched again
    private fun parseConfig(content: String): Boolean {
        var reload = false
        var saveConfig = false
        try {
            if (mPusherWeakRef.get() == null || mLiveConfigWeakRef.get() == null) return false
            Log.d(tag, "loadJson:$content")
            val json = JSONObject(content)
            var lastCacheTime: Long = -1
            // A missing or non-positive lastCacheTime marks freshly fetched data, which is stamped
            // with the current time and saved below. A stamped copy older than 120 × 60 × 1000 =
            // 7200000 ms (two hours) is reported for reload, though it is still applied first.
            if (json.optLong("lastCacheTime", -1).also { lastCacheTime = it } <= 0) {
                json.put("lastCacheTime", System.currentTimeMillis())
                saveConfig = true
            } else {
                val te = System.currentTimeMillis() - lastCacheTime
                reload = te > 120 * 60 * 1000
            }
            qualityConfig.windowMs = json.optInt("window", 60 * 1000)
            qualityConfig.notifyDeltaMs = json.optInt("notifyDelta", 180 * 1000)
            // With the default window of 60000 ms and 5000 ms checks, a window is 12 samples.
            windowSize = (qualityConfig.windowMs / configCheckInterval).toInt()
            val str = mPusherWeakRef.get()!!.engineName.toLowerCase()
            // The section is chosen by the engine's lowercased name, falling back to "default";
            // within it, "hd" is used when config.isActive is true, otherwise "normal".
            var `object` = json.optJSONObject(str)
            if (`object` == null) {
                `object` = json.optJSONObject("default")
                Log.w(tag, "NetbrandMonitor loadJson,not found streamType:$str,use default")
            }
            val config = mLiveConfigWeakRef.get()!!
            if (`object` != null) {
                val o = if (config.isActive) {
                    `object`.optJSONObject("hd")
                } else {
                    `object`.optJSONObject("normal")
                }
                if (o != null) {
                    // Missing thresholds are derived as percentages, e.g. bitrateKbps 1000 and
                    // minFps 60 give 1000 × 60 / 100 = 600.
                    qualityConfig.bitrate = o.optInt("bitrate", config.bitrateKbps * config.minFps / 100)
                    qualityConfig.fps = o.optInt("fps", config.fps * config.maxFps / 100)
                    Log.w(tag, "NetbrandMonitor loadJson done,bitrate:" + qualityConfig.bitrate + ",fps:" + qualityConfig.fps + ",hd:" + config.isActive)
                    // The config is saved only when a usable quality section was found, so a
                    // fetched config with no matching section is not cached.
                    if (saveConfig) {
                        val confStr = json.toString()
                        val editor = UserPreferences.getPreferences()!!.edit()
                        editor.putString(qualityConfigKey, confStr)
                        editor.apply()
                        Log.d(tag, "NetbrandMonitor loadJson,save config, $confStr")
                    }
                } else {
                    Log.w(tag, "NetbrandMonitor loadJson,no quality found,hd:" + config.isActive)
                }
            }
        } catch (e: JSONException) {
            Log.e(tag, "loadConfFromJson exception:$e")
            reload = true
        }
        return reload
    }

    private fun sampleBandwidth() {
        val pusher = mPusherWeakRef.get() ?: return
        val stats: RtcStats? = pusher.remoteStats
        if (stats == null) return
        val config = mLiveConfigWeakRef.get() ?: return
        bitrateSum += stats.netBr
        // bandwidthSum collects frame rates, and its average is compared with qualityConfig.fps.
        bandwidthSum += stats.fps.toInt()
        if (++sampleCount >= windowSize) {
            val fps: Int = bandwidthSum / sampleCount
            val bitrate: Int = bitrateSum / sampleCount
            // Running averages over all completed windows
            bitrateAvg = (bitrateAvg * updateCount + bitrate) / (updateCount + 1)
            delayAvg = (delayAvg * updateCount + 0) / (updateCount + 1)
            fpsAvg = (fpsAvg * updateCount + fps) / (updateCount + 1)
            updateCount++
            liveModel?.bitrate_avg = bitrateAvg
            liveModel?.delayMs_avg = delayAvg
            val listener = listenerRef.get()
            // Falling short on either metric counts as bad. The listener is told at most once per
            // notifyDeltaMs, measured from construction, the last flag or the last reset.
            if (fps < qualityConfig.fps || bitrate < qualityConfig.bitrate) {
                Log.i(tag, "bandwidth BAD, bitrate avg:" + bitrate + ", require:" + qualityConfig.bitrate + ", fps avg:" + fps + ", require:" + qualityConfig.fps + ", this:" + hashCode())
                if (System.currentTimeMillis() - lastAdjustTime >= qualityConfig.notifyDeltaMs) {
                    listener?.onFlag(config.isActive)
                    lastAdjustTime = System.currentTimeMillis()
                }
            } else {
                Log.i(tag, "bandwidth OK, bitrate avg:" + bitrate + ", require:" + qualityConfig.bitrate + ", fps avg:" + fps + ", require:" + qualityConfig.fps + ", this:" + hashCode())
            }
            // Sums restart for the next window whether or not it was bad; running averages and
            // updateCount are kept.
            bitrateSum = 0
            sampleCount = 0
            bandwidthSum = 0
        }
    }

    /**
     * Clears the current window, restarts the notify delay and reloads the config; running
     * averages are not cleared.
     */
    fun reset() {
        bitrateSum = 0
        sampleCount = 0
        bandwidthSum = 0
        lastAdjustTime = System.currentTimeMillis()
        loadConfig()
    }

    private fun reportQuality(force: Boolean) {
        val listener = listenerRef.get()
        val config = mLiveConfigWeakRef.get()
        if (listener == null || config == null || liveModel == null || liveModel.creator == null) {
            return
        }
        // force skips the 120-second throttle; run always passes false.
        if (SystemClock.elapsedRealtime() - lastUpdateTime < intervalMs && !force) {
            return
        }
        lastUpdateTime = SystemClock.elapsedRealtime()
        val bitrate = bitrateAvg
        val delay = delayAvg
        val fps = fpsAvg
        val net = NetworkUtils.getNetworkType(App.INSTANCE)
        val hd = if (hdEnabled) 1 else 0
        // Uploads the running averages rather than the latest window, together with frame size,
        // network type and the hd flag.
        val bean = LiveVideoQualityBean(liveModel.creator.uid, fps, bitrate, delay.toLong(), config.height, config.width, net, liveModel.stream_type, config.value, hd)
        LiveApiRepository.api2
                .updateLiveQuality(hd, bean)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(NoOpObserver())
        Log.i(tag, "updateVideoQuality,bitrate:$bitrate,fps: $fps,this:" + hashCode())
    }

    /**
     * These field values apply only until parseConfig runs, which sets the window and notify delay
     * from the JSON with its own defaults of 60000 and 180000 ms.
     */
    class QualityConfig {
        var notifyDeltaMs = 300000
        var windowMs = 60000
        var bitrate = 0
        var fps = 0

    }

}
