/*
 * Adapter on the d base class that registers CreateConversationComponent rows and a LoadMoreBinder
 * item when it is constructed.
 */
package com.lorrenia.chatlib.create

import com.quavarex.lego.d
import com.lorrenia.common.items.LoadMoreBinder

class ChatUserListAdapter : d() {

    init {
        f(true)
        c(true)
        f(CreateConversationComponent())
        f(LoadMoreBinder())
    }

}
