/*
 * Converts a stored SessionEntity into a Rong Conversation through MessageConverter, passing null
 * as its second argument, for use as a mapping function.
 */
package com.lorrenia.chatlib.group.detail

import com.lorrenia.chatlib.MessageConverter
import com.lorrenia.imsdk.entity.SessionEntity
import io.reactivex.functions.Function
import io.rong.imlib.model.Conversation

internal object SessionToConversationMapper : Function<SessionEntity, Conversation> {
    override fun apply(it: SessionEntity): Conversation {
        return MessageConverter.toRongConversation(it, null)
    }
}
