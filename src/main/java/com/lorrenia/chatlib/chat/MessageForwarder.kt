/*
 * Message menu presenter whose @ request passes the text message model to the owning
 * ChatActivity's mCellInteraction. The activity is reached through the ForwarderFactory that
 * created it; the cast needs TextMessageModel to be a MessageModel, or it throws
 * ClassCastException.
 */
package com.lorrenia.chatlib.chat

import android.app.Activity
import com.lorrenia.chatlib.chat.interaction.IndexListener
import com.lorrenia.chatlib.chat.interaction.MessageMenuPresenter
import com.lorrenia.chatlib.chat.message.cell.TextMessageProvider
import com.lorrenia.chatlib.chat.model.MessageModel

class MessageForwarder(private val forwarderFactory: ForwarderFactory, activity: Activity, listener: IndexListener) :
    MessageMenuPresenter(activity, listener) {

    override fun onAtRequested(messageModel: TextMessageProvider.TextMessageModel) {
        forwarderFactory.activity.mCellInteraction.handleMessage(messageModel as MessageModel)
    }

}
