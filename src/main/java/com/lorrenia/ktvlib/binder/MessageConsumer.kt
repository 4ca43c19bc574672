/*
 * Contract for passing a single chat message bean to a binder so it can process that message.
 */
package com.lorrenia.ktvlib.binder

import com.lorrenia.quasato.online.bean.MessageBaseBean

interface MessageConsumer {
    fun onMessage(msgBean: MessageBaseBean)
}
