/*
 * Cleans a message response in place as an RxJava Consumer: for both the message list and the top
 * list it removes items that MessageValidator rejects and calls assemble on each item that stays.
 */
package com.lorrenia.quasato.message.case_

import com.lorrenia.quasato.message.bean.MessageItemBean
import com.lorrenia.quasato.message.bean.MessageResponseBean
import io.reactivex.functions.Consumer

class MessageResponseHandler : Consumer<Any> {

    override fun accept(t: Any) {
        // The cast is unchecked at compile time, so any value that is not a MessageResponseBean
        // throws ClassCastException here.
        handleResponse(t as MessageResponseBean)
    }

    fun handleResponse(t: MessageResponseBean) {
        filterMessages(t.messageList)
        filterMessages(t.topList)
    }

    private fun filterMessages(list: MutableList<MessageItemBean>?) {
        if (list == null) {
            return
        }
        // Removing through the iterator lets the list shrink while it is walked, which removing
        // from the list itself would not allow for the usual list types.
        with(list.iterator()) {
            while (hasNext()) {
                val next = next()
                if (!MessageValidator.isTypeValid(next)) {
                    remove()
                } else {
                    next.assemble()
                }
            }
        }
    }
}
