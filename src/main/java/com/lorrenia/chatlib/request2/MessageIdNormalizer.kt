/*
 * Rewrites the sender's and receiver's ids in a request message in place, leaving a null message
 * or a null party untouched.
 */
package com.lorrenia.chatlib.request2

import com.lorrenia.quasato.chatinterfacelib.UserIdCodec
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRequestMessage

/**
 * 将ID转成im_id
 */
class MessageIdNormalizer : (ChatRequestMessage?) -> Unit {

    override fun invoke(message: ChatRequestMessage?) {
        normalizeIds(message)
    }

    fun normalizeIds(message: ChatRequestMessage?) {
        val msg = message ?: return
        val sender = msg.sender
        val receiver = msg.receiver
        if (sender != null) {
            // imId is encoded from the id just decoded, so whatever imId arrived is replaced by
            // one derived from id.
            sender.id = UserIdCodec.decodeUserId(sender.id)
            sender.imId = UserIdCodec.encodeUserId(sender.id)
        }
        if (receiver != null) {
            receiver.id = UserIdCodec.decodeUserId(receiver.id)
            receiver.imId = UserIdCodec.encodeUserId(receiver.id)
        }
    }
}
