package com.lorrenia.quasato.vocalinterface.model

/**
 * 唱歌模块草稿实体
 */
data class VocalDraftModel(
    var draftId: Long = 0L,
    var createTimeMs: Long = 0L,
    var songName: String? = null,
    var artistName: String? = null,
)
