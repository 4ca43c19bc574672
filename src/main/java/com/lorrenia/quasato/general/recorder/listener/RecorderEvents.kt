/*
 * Callbacks shared by recorder and playback listeners: preview size, saved file path, position
 * within duration, and effect changes.
 */
package com.lorrenia.quasato.general.recorder.listener

import com.lorrenia.quasato.audio.effect.EffectType

interface RecorderEvents {

    /**
     * 音频预览的长宽（pixel）
     */
    fun onSizeChanged(width: Int, height: Int)

    //录音完成之后的文件地址
    fun onFileSaved(tempSongPath: String)

    fun onPositionChanged(position: Int, duration: Int)

    fun onEffectChanged(effect: EffectType)
}
