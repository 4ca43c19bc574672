package com.lorrenia.livelib.room.pk.event

/**
 * pk 道具下载结果事件
 */
data class LivePkPropsDownloadEvent(val propsId: Long, val isSuccess: Boolean, val filePath: String?)
