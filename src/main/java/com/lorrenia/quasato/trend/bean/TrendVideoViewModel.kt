/*
 * Recording model for the trend list whose container id is its index, by default its hashCode
 * string.
 */
package com.lorrenia.quasato.trend.bean

class TrendVideoViewModel : TrendRecordingViewModel() {
    /**
     * 帖子的index
     */
    @JvmField
    var index: String = hashCode().toString()

    override fun getContainerId(): String {
        return requireNotNull(index)
    }
}
