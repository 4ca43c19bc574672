package com.lorrenia.chatlib.chat.component

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.longpress.LongPressMessageBinder
import com.lorrenia.chatlib.chat.message.cell.BaseMessageAdapter
import com.lorrenia.chatlib.chat.message.cell.TextMessageProvider

/**
 * A row that shows a message as plain text in the received-text cell: a chat request's message, or
 * a message of a type that has no cell of its own.
 */
class ChatMessageDelegate : LongPressMessageBinder<TextMessageProvider.TextViewHolder, ChatMessageDelegate.UnsupportedMessageModel>() {

    override fun inflateHolder(viewGroup: ViewGroup): TextMessageProvider.TextViewHolder =
            TextMessageProvider.TextViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.chatlib_item_chat_message_cell, viewGroup, false))

    override fun f(viewHolder: TextMessageProvider.TextViewHolder, model: UnsupportedMessageModel) {
        super.f(viewHolder, model)
        viewHolder.textView.text = model.text
    }

    class UnsupportedMessageModel : BaseMessageAdapter.FamilyMessageModel() {
        @JvmField
        var text: String? = null

        /** The row's identity for the list's diffing: this object's own hash. */
        @JvmField
        var cachedHash = hashCode()
    }
}
