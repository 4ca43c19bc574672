/*
 * Keeps a map of effect levels by key and builds the lists of effects to offer. Item names are
 * read from string resources on each call. The default and advanced lists share the audio, volume
 * and microphone entries, and the microphone entry appears only when canUseMicrophone allows it.
 */
package com.lorrenia.quasato.general.recorder.config

import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.general.R

object EffectManager {
    private var effectLevels: MutableMap<String, Int>? = null

    /**
     * 记录当前Effect的Level.
     */
    fun putEffectLevel(effectKey: String, threshold: Int) {
        // The map is created on first use and replaced by a new one while it is empty; an existing
        // key has its level overwritten.
        if (this.effectLevels == null || this.effectLevels!!.isEmpty()) {
            //只在需要的时候创呢
            this.effectLevels = HashMap()
        }
        this.effectLevels?.put(effectKey, threshold)
    }

    fun getEffects(advanceMode: Boolean?): List<EffectItem> {
        // Only Boolean TRUE selects the advanced list; false and null both give the default one.
        return if (java.lang.Boolean.TRUE == advanceMode)
            advancedEffects
        else
            defaultEffects
    }

    private val defaultEffects: List<EffectItem>
        get() {
            val result = arrayListOf<EffectItem>(
                EffectItem(ResourceUtils.getString(R.string.recorder_effects_function_text), "audio_effect"),
                EffectItem(ResourceUtils.getString(R.string.sm_record_pitch), "pitch_effect"),
                EffectItem(ResourceUtils.getString(R.string.recorder_preview_tray_volume), "volume")
            )
            // Added after the three fixed entries, so the default list has three or four items.
            if (canUseMicrophone()) {
                result.add(EffectItem(ResourceUtils.getString(R.string.recorder_preview_tray_microphone), "microphone_effect"))
            }
            return result
        }

    private val advancedEffects: List<EffectItem>
        get() {
            val result = ArrayList<EffectItem>()
            result.add(EffectItem(ResourceUtils.getString(R.string.recorder_effects_function_text), "audio_effect"))
            result.add(EffectItem(ResourceUtils.getString(R.string.recorder_preview_tray_eq), "eq_effect"))
            result.add(EffectItem(ResourceUtils.getString(R.string.recorder_preview_tray_volume), "volume"))
            if (canUseMicrophone()) {
                result.add(EffectItem(ResourceUtils.getString(R.string.recorder_preview_tray_microphone), "microphone_effect"))
            }
            result.add(EffectItem(ResourceUtils.getString(R.string.recorder_preview_tray_latency), "adjustment_effect"))
            return result
        }

    /**
     * Requires both a non-empty audio file path from the current record data and the microphone
     * support flag in preferences.
     */
    private fun canUseMicrophone(): Boolean {
        val data = SMRecordDataUtils.get()
        val path: String? = data.audioFilePath
        return !path.isNullOrEmpty() && AppPreferences2.getIsSupportSTMicrophone()
    }
}
