package com.lorrenia.chatlib.inbox

import android.graphics.Point
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.ConversationItemModel
import com.lorrenia.chatlib.request.ChatRequestActivity
import com.lorrenia.common.view.UnReadCountView
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.time.TimeFormatter
import java.util.concurrent.TimeUnit

/**
 * The inbox row of chat requests from strangers: opens the request list, and a long press offers to
 * delete them all.
 */
class ConversationAdapter(private val listener: InboxListener?) : com.quavarex.lego.e<ConversationAdapter.ViewHolder, ConversationAdapter.ConversationItem>() {

    private val fingerDownPoint = Point()

    override fun f(parent: ViewGroup): ViewHolder {
        val holder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.chatlib_item_inbox_conversation, parent, false))
        holder.itemView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) fingerDownPoint.set(event.rawX.toInt(), event.rawY.toInt())
            false
        }
        holder.itemView.setOnClickListener { ChatRequestActivity.start(it.context) }
        holder.itemView.setOnLongClickListener {
            listener?.onConversationLongPress(KEY, null, false, Point(fingerDownPoint))
            true
        }
        holder.userIcon.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        return holder
    }

    override fun f(holder: ViewHolder, model: ConversationItem) {
        holder.userIcon.setAvatarResource(R.drawable.chatlib_icon_msg_strangers)
        holder.userName.setText(R.string.chatlib_messages_from_strangers)
        holder.lastMsg.text = model.lastMessageText
        holder.lastTime.text = TimeFormatter.format(model.lastMessageTime, TimeUnit.MILLISECONDS)
        holder.msgNum.visibility = if (model.unreadCount > 0) View.VISIBLE else View.GONE
        holder.msgNum.setUnReadNum(model.unreadCount)
        holder.msgDot.visibility = View.GONE
    }

    /**
     * The chat-request row: how many requests are unread and the newest one's text and time.
     */
    class ConversationItem(
            val key: String,
            var unreadCount: Int,
            var lastMessageText: String,
            var lastMessageTime: Long
    ) : ConversationItemModel() {
        override val messageLastTime: Long? get() = lastMessageTime
        override val messageTop: Boolean get() = false

        override fun setMessageLastTime(time: Long?) {
            lastMessageTime = time ?: 0L
        }

        override fun getMessageUnReadNum(): Int? = unreadCount

        override fun setMessageUnReadNum(num: Int?) {
            unreadCount = num ?: 0
        }

        override fun getMessageLastMsg(): String? = lastMessageText

        override fun setMessageLastMsg(msg: String?) {
            lastMessageText = msg ?: ""
        }

        override fun setMessageTop(top: Boolean) {}
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val userIcon: AvatarView = itemView.findViewById(R.id.conversation_user_icon)
        val msgNum: UnReadCountView = itemView.findViewById(R.id.conversation_msg_num)
        val msgDot: View = itemView.findViewById(R.id.conversation_msg_dot)
        val userName: TextView = itemView.findViewById(R.id.conversation_user_name)
        val lastTime: TextView = itemView.findViewById(R.id.conversation_last_time)
        val lastMsg: TextView = itemView.findViewById(R.id.conversation_last_msg)
    }

    companion object {
        /** The row's key in the inbox, and the id the long-press menu knows it by. */
        const val KEY = "lego_index_chat_request"
    }
}
