package com.lorrenia.chatlib.chat.component

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.model.MessageModel
import com.lorrenia.framework.utils.extensions.bindView
import com.quavarex.lego.e

/**
 * The line the chat puts above the first message that was unread when the chat opened.
 */
class UnreadMessageDelegate : e<UnreadMessageDelegate.UnreadHolder, UnreadMessageDelegate.UnreadMessageModel>() {

    override fun f(parent: ViewGroup): UnreadHolder =
            UnreadHolder(LayoutInflater.from(parent.context).inflate(R.layout.chatlib_item_chat_tip, parent, false))

    override fun f(holder: UnreadHolder, model: UnreadMessageModel) {
        holder.tip.setText(R.string.chatlib_unread_messages_below)
    }

    /** index: the list position of the first unread message. */
    class UnreadMessageModel(@JvmField val index: Int) : MessageModel()

    class UnreadHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tip: TextView by bindView(R.id.tv_tip)
    }
}
