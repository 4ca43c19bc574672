package com.lorrenia.quasato.utils

import android.content.pm.PackageManager
import com.lorrenia.framework.App
import com.lorrenia.quasato.general.latency.AudioConfigManager
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * The recording's audio settings that the song's server answer and the device decide: the bit
 * rate the composed file is encoded at (the song's recommended one, else the default), the tag of
 * the audio configuration that upload and compose logs carry, and the gain and media type helpers
 * the recorders use.
 */
object AudioConfig {

    const val DEFAULT_BIT_RATE = 128 * 1000

    private var recommendBitRate = 0

    /** Bit rate in bits per second for the AAC encoder. */
    @JvmStatic
    val bitrate: Int
        get() = if (recommendBitRate > 0) recommendBitRate else DEFAULT_BIT_RATE

    /** The song's recommended bit rate (bps); 0 or less goes back to the default. */
    @JvmStatic
    fun setAudioBitRate(bitRate: Int) {
        recommendBitRate = if (bitRate > 0) bitRate else 0
    }

    @JvmStatic
    fun setBitRate(bitRate: Int) = setAudioBitRate(bitRate)

    @JvmStatic
    fun setRecommendBitRate(bitRate: Int) = setAudioBitRate(bitRate)

    /** Video recording and video duets need a camera. */
    @JvmStatic
    val isVideoMode: Boolean
        get() = App.INSTANCE?.packageManager?.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY) == true

    @JvmStatic
    val isCollabEnabled: Boolean
        get() = isVideoMode

    /** The audio configuration in use, as the logs' "c1" parameter: sample rate, channels, buffer, stream and adaptation type, bit rate. */
    @JvmStatic
    val configTag: String
        get() {
            val info = AudioConfigManager.getAudioConfig()
            return "${info.samplerate}_${info.recordChannelCount}_${info.bufferSize}_${info.streamType}_${info.adaptationType}_$bitrate"
        }

    @JvmStatic
    val configInfo: String
        get() = configTag

    /** The server's media type as a number: 1 audio, 2 video, 3 hook, 4/5 audio/video duet invite, 6/7 audio/video duet join, 0 unknown. */
    @JvmStatic
    fun getMediaTypeCode(mediaType: String?): Int = when {
        MediaTypeUtils.isSoloAudio(mediaType) -> 1
        MediaTypeUtils.isSoloVideo(mediaType) -> 2
        MediaTypeUtils.isSoloHook(mediaType) -> 3
        MediaTypeUtils.isAudioCollabInvite(mediaType) -> 4
        MediaTypeUtils.isVideoCollabInvite(mediaType) -> 5
        MediaTypeUtils.isAudioCollabJoin(mediaType) -> 6
        MediaTypeUtils.isVideoCollabJoin(mediaType) -> 7
        else -> 0
    }

    /** The vocal volume with the pre-gain applied, for a vocal file that is not gained yet. */
    @JvmStatic
    fun adjustTone(toneValue: Int, voicePreGain: Float): Int =
        if (voicePreGain > 0f) (toneValue * voicePreGain).roundToInt() else toneValue

    /** The linear gain that brings a sound of the given loudness (dB) to the target loudness (dB). */
    @JvmStatic
    fun mapLoudness(targetLoudness: Int, loudness: Float): Float =
        10.0.pow((targetLoudness - loudness) / 20.0).toFloat()
}
