/*
 * Nearby recording model whose container id is its hashCode string, fixed at construction.
 */
package com.lorrenia.quasato.trend.bean

class TrendNearByAudioViewModel : TrendNearByRecordingViewModel() {

    @JvmField
    val id = this.hashCode().toString()

    override fun getContainerId(): String {
        return id
    }
}
