package com.lorrenia.quasato.user.model

/**
 * 发出或接收block事件相关的Model
 */
data class BlockEvent (
    @JvmField
    var userID: String,
    @JvmField
    var isBlocked: Boolean,
    @JvmField
    var tag:String
)
