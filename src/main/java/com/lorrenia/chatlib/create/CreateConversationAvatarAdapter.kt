/*
 * Registers a CreateConversationAvatarItem that carries the given callback, so avatar taps reach
 * the callback.
 */
package com.lorrenia.chatlib.create

import com.quavarex.lego.LegoAdapter

class CreateConversationAvatarAdapter(listener: UserIdCallback?) : LegoAdapter() {

    init {
        f(true)
        f(CreateConversationAvatarItem().apply {
            this.listener = listener
        })
    }
}
