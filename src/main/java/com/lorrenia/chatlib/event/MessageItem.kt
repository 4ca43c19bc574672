/*
 * Wraps one message with its list position and a sort key.
 */
package com.lorrenia.chatlib.event

import io.rong.imlib.model.Message

/**
 * 聊天室一条消息的item
 */
class MessageItem(val message: Message, val position: Int, val sortKey: Int) {
    /**
     * Chains through the two-argument form, so position becomes 0 and sortKey becomes -1.
     */
    constructor(message: Message) : this(message, 0) {
    }

    constructor(message: Message, position: Int) : this(message, position, -1) {
    }

    companion object
}
