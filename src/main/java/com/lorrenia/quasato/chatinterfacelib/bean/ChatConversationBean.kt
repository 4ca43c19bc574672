package com.lorrenia.quasato.chatinterfacelib.bean

/**
 * Defaults let a conversation be built from only the known fields; null strings are still allowed.
 */
data class ChatConversationBean(
    val conversationType: Int = 1,//会话类型
    val targetImId: String? = "",//目标im id
    val lastMessage: String? = "",//最后消息
    val timestamp: Long = 0L//最后消息发送了时间戳

)
