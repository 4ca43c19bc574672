/*
 * Recording view model that reports its hashCode-based index as its container id.
 */
package com.lorrenia.quasato.trend.bean

class TrendAudioViewModel : TrendRecordingViewModel() {

    @JvmField
    var index: String = hashCode().toString()

    override fun getContainerId(): String {
        return index
    }
}
