/*
 * Builds a LegoAdapter with two registered components that share one ChatRequestView listener.
 */
package com.lorrenia.chatlib.request

import com.quavarex.lego.LegoAdapter

class ChatRequestAdapter(listener: ChatRequestView) : LegoAdapter() {
    init {
        register(ChatRequestComponent(listener))
        register(ChatGroupInviteComponent(listener))
    }
}
