package com.lorrenia.recorderinterfacelib.control

/**
 * 录制控制回调
 */
interface RecorderControl {
    //是否开启耳返
    fun setEarphoneEnabled(enabled: Boolean)

    //是否开启播放伴奏
    fun setAccompEnabled(enabled: Boolean)

    //开始
    fun start()

    //停止
    fun stop()

    //暂停
    fun pause()

    //恢复
    fun resume()
}
