/*
 * Collects per-sample audio figures for one user, peer and room, and averages them in windows of
 * five samples. Any average past a threshold is reported as a coded error. addSample drops samples
 * outside its ranges, adds the rest to running sums and calls checkThresholds. At the fifth sample
 * that method compares the averages, calls reportError for each breach, then clears the sums.
 * reportError maps the code to a string chosen by businessMode and sends it through AppRouter,
 * with device details and the current averages.
 */
package com.lorrenia.voicechat.stats

import com.lorrenia.config.AppConfig
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.voicechat.common.VoiceLogger
import android.os.Build
import org.json.JSONObject

class UserStats(
    private val userId: Long,
    private val peerId: Long,
    private val roomId: Long,
    private val userRole: Int,
    private val businessMode: Int,
    private val streamType: String,
    private val sdkVersion: String,
) {
    /**
     * Seconds since the epoch; resetStats moves it to the start of each new window.
     */
    private var startTime: Long = System.currentTimeMillis() / 1000
    private var audioCodec = 0

    private var bufferSum = 0
    private var packetLossSum = 0

    private var delaySum: Int = 0
    private var rateSum = 0F
    private var sampleCount = 0

    private fun resetStats() {
        startTime = System.currentTimeMillis() / 1000
        sampleCount = 0
        bufferSum = 0
        rateSum = 0F
        delaySum = 0
        packetLossSum = 0
    }

    fun addSample(codec: Int, buffer: Int, rate: Float, packetLoss: Int, delay: Int) {
        // Accepts rate from 0 to 1, and packetLoss and delay from 0 to 100000; buffer is not
        // range-checked. A rejected sample leaves the sums and the count unchanged.
        if (!(rate > 1) && !(rate < 0) && packetLoss <= 100000 && packetLoss >= 0 && delay <= 100000 && delay >= 0) {
            sampleCount += 1
            audioCodec = codec
            bufferSum += buffer
            rateSum += rate
            packetLossSum += packetLoss
            delaySum += delay

            checkThresholds()
        }
    }

    /**
     * Each average reads 0 when there are no samples, so it never divides by zero; e.g. bufferSum
     * 500 over 5 samples gives 100.
     */
    private val avgBuffer get() = if (sampleCount == 0 || bufferSum == 0) 0F else bufferSum / sampleCount.toFloat()
    private val avgRate get() = if (sampleCount == 0 || rateSum == 0F) 0F else rateSum / sampleCount
    private val avgLoss get() = if (sampleCount == 0 || packetLossSum == 0) 0F else packetLossSum.toFloat() / sampleCount
    private val avgDelay get() = if (sampleCount == 0 || delaySum == 0) 0F else delaySum.toFloat() / sampleCount

    private fun checkThresholds() {
        // 至少累积 5 个采样后才评估并重新计数
        if (sampleCount < 5) return
        // Logged once per window, before any report and before the sums are cleared.
        VoiceLogger.verbose("$this")
        // Example: rates 0.2, 0.4, 0.4, 0.4 and 0.6 sum to 2.0 and average 0.4, which picks
        // ERROR_DOWNLINK_LOSE_RANGE_30_50.
        val rate = avgRate
        if (rate > 0.5) {
            reportError(ERROR_DOWNLINK_LOSE_MORE_THAN_50)
        } else if (rate > 0.3 && rate <= 0.5) {
            reportError(ERROR_DOWNLINK_LOSE_RANGE_30_50)
        }

        // The packetLoss average feeds the AUDIO_DELAY codes. A sum of 20000 over five samples
        // averages 4000, which is above 3000 and not above 5000, so it gives
        // ERROR_AUDIO_DELAY_RANGE_3_5.
        val loss = avgLoss
        if (loss > 5000f) {
            reportError(ERROR_AUDIO_DELAY_MORE_THAN_5)
        } else if (loss > 3000f && loss <= 5000f) {
            reportError(ERROR_AUDIO_DELAY_RANGE_3_5)
        }

        // The delay average feeds the BUFFER codes, with bounds 1000 and 3000.
        val delay = avgDelay
        if (delay > 3000f) {
            reportError(ERROR_BUFFER_MORE_THAN_3)
        } else if (delay > 1000f && delay <= 3000f) {
            reportError(ERROR_BUFFER_RANGE_1_3)
        }

        // Fires only when all four sums are zero, and can add to any reports above.
        if (rate == 0F && loss == 0F && delay == 0F && avgBuffer == 0F) {
            reportError(ERROR_NOTHING_TO_RECEIVE)
        }
        // Clearing comes last because reportError reads the averages through qosExtendParams;
        // clearing first would report zeros.
        resetStats()
    }

    private fun reportError(code: Int) {
        // A businessMode other than 0 or 1 maps every code to this value, so nothing is sent.
        if (getErrorCode(code) == "100000000") return
        // Failures while reporting are printed and swallowed, so a report never throws out of
        // addSample.
        try {
            val ex = buildErrorParams(code)
            VoiceLogger.info("QoS Error Report: $ex")
            // Each error goes out twice: once with code, message and the QoS map, and once with
            // the fuller map from buildErrorParams.
            AppRouter.reportErrorWithDetail(getErrorCode(code), getErrorMessage(code), qosExtendParams())
            AppRouter.reportGatewayError(0, ex)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun buildErrorParams(code: Int): MutableMap<String, Any> {
        val ex = hashMapOf<String, Any>()
        ex["error_code"] = getErrorCode(code)
        ex["error_msg"] = getErrorMessage(code)
        ex["app_name"] = AppConfig.getAppName()
        ex["app_version"] = AppConfig.getApiVersionName()
        ex["platform"] = "android"
        ex["os_version"] = Build.VERSION.RELEASE
        ex["device"] = "${Build.MANUFACTURER} ${Build.MODEL}"
        ex["country"] = DeviceUtils3.getCountryCode()
        // The QoS map is embedded as a JSON string, not as nested fields.
        ex["params"] = JSONObject(qosExtendParams()).toString()
        return ex
    }

    private fun qosExtendParams(): Map<String, Any> {
        val ex = hashMapOf<String, Any>()
        ex["user_id"] = userId
        ex["room_id"] = roomId
        ex["user_role"] = userRole
        ex["business_mode"] = businessMode
        ex["stream_type"] = streamType
        ex["sdk_version"] = sdkVersion
        ex["peer_id"] = peerId
        // The averages are read at call time, so they describe the window being evaluated.
        ex["start_time"] = startTime
        ex["lose_rate"] = avgRate
        ex["audio_delay"] = avgLoss
        ex["audio_buf_duration"] = avgDelay
        ex["audio_bitrate"] = avgBuffer
        ex["audio_codec"] = audioCodec
        return ex
    }

    private fun getErrorMessage(code: Int): String {
        return when (code) {
            ERROR_DOWNLINK_LOSE_MORE_THAN_50 -> "下行音频丢包率超过50%"
            ERROR_DOWNLINK_LOSE_RANGE_30_50 -> "下行音频丢包率超过30%，不大于50%"
            ERROR_AUDIO_DELAY_MORE_THAN_5 -> "音频端到端延迟超过5s"
            ERROR_AUDIO_DELAY_RANGE_3_5 -> "音频端到端延迟超过3s，不大于5s"
            ERROR_BUFFER_MORE_THAN_3 -> "本地音频缓存时长超过3s"
            ERROR_BUFFER_RANGE_1_3 -> "本地音频缓存时长超过1s，不大于3s"
            ERROR_NOTHING_TO_RECEIVE -> "下行音频拉流错误"
            else -> "未知错误"
        }
    }

    private fun getErrorCode(code: Int): String {
         // Example: ERROR_BUFFER_RANGE_1_3 becomes 103005032 in mode 0 and 201001032 in mode 1.
         return if (businessMode == 0) {
            when (code) {
                ERROR_DOWNLINK_LOSE_MORE_THAN_50 -> "103005031"
                ERROR_DOWNLINK_LOSE_RANGE_30_50 -> "103005030"
                ERROR_AUDIO_DELAY_MORE_THAN_5 -> "103005035"
                ERROR_AUDIO_DELAY_RANGE_3_5 -> "103005034"
                ERROR_BUFFER_MORE_THAN_3 -> "103005033"
                ERROR_BUFFER_RANGE_1_3 -> "103005032"
                ERROR_NOTHING_TO_RECEIVE -> "103005036"
                else -> "103005999"
            }
        } else if (businessMode == 1){
            when (code) {
                ERROR_DOWNLINK_LOSE_MORE_THAN_50 -> "201001031"
                ERROR_DOWNLINK_LOSE_RANGE_30_50 -> "201001030"
                ERROR_AUDIO_DELAY_MORE_THAN_5 -> "201001035"
                ERROR_AUDIO_DELAY_RANGE_3_5 -> "201001034"
                ERROR_BUFFER_MORE_THAN_3 -> "201001033"
                ERROR_BUFFER_RANGE_1_3 -> "201001032"
                ERROR_NOTHING_TO_RECEIVE -> "201001036"
                else -> "201001999"
            }
        } else {
            "100000000"
        }
    }

    override fun toString() =
        "RemoteStat - start: $startTime, audioCodec: $audioCodec, audioBitrate: $avgBuffer, delay: $avgLoss, loseRate: $avgRate, bufferDuration: $avgDelay"

    companion object {
        /**
         * Internal negative codes; only getErrorCode and getErrorMessage turn them into the
         * strings that are reported.
         */
        const val ERROR_DOWNLINK_LOSE_MORE_THAN_50 = -3002
        const val ERROR_DOWNLINK_LOSE_RANGE_30_50 = -3001
        const val ERROR_AUDIO_DELAY_MORE_THAN_5 = -3006
        const val ERROR_AUDIO_DELAY_RANGE_3_5 = -3005
        const val ERROR_BUFFER_MORE_THAN_3 = -3004
        const val ERROR_BUFFER_RANGE_1_3 = -3003
        const val ERROR_NOTHING_TO_RECEIVE = -3007
    }
}
