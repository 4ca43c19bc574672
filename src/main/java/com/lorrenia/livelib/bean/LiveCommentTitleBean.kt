package com.lorrenia.livelib.bean

/**
 * Title
 */
data class LiveCommentTitleBean(
    var title: String
)
