package com.lorrenia.quasato.config.recording

/**
 * 收藏事件
 *
 */
class FavoriteChangeEvent(
    private var recordingId: String?,
    private var target: Boolean,
    private var done: Boolean
)
