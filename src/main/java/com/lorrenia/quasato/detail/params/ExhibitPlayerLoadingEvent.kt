package com.lorrenia.quasato.detail.params

/**
 * 播放加载事件
 */
data class ExhibitPlayerLoadingEvent(
        val position: Int,
        val loading: Boolean
)
