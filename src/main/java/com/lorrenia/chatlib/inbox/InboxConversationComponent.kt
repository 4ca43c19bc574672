package com.lorrenia.chatlib.inbox

import android.graphics.Point
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.ConversationInfo
import com.lorrenia.chatlib.bean.ConversationItemModel
import com.lorrenia.chatlib.chat.ChatActivity
import com.lorrenia.chatlib.userinfo.ChatInfoRepository
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.common.view.UnReadCountView
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.time.TimeFormatter
import io.rong.imlib.model.Conversation
import java.util.concurrent.TimeUnit

/**
 * The inbox row of one private or group chat: avatar, name, the draft or last message, its time and
 * the unread count. A tap opens the chat (with the page the inbox was opened from as its source), a
 * long press hands the row to the inbox's menu.
 */
class InboxConversationComponent(
        private val listener: InboxListener?,
        private val source: String?
) : com.quavarex.lego.e<InboxConversationComponent.ViewHolder, InboxConversationComponent.ConversationModel>() {

    private val fingerDownPoint = Point()

    override fun f(parent: ViewGroup): ViewHolder {
        val holder = ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.chatlib_item_inbox_conversation, parent, false))
        holder.itemView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) fingerDownPoint.set(event.rawX.toInt(), event.rawY.toInt())
            false
        }
        holder.userIcon.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        return holder
    }

    override fun f(holder: ViewHolder, model: ConversationModel) {
        val info = model.conversationInfo
        if (model.conversationType == Conversation.ConversationType.GROUP) {
            holder.userIcon.loadAvatar(info?.profile, R.drawable.chatlib_icon_default_group_avatar)
        } else {
            holder.userIcon.loadAvatar(info?.profile)
        }
        holder.userName.text = if (info?.name.isNullOrEmpty()) model.targetId else info?.name
        holder.lastMsg.text = if (TextUtils.isEmpty(model.draft)) model.lastMessage else model.draft
        holder.lastTime.text = TimeFormatter.format(model.lastTime, TimeUnit.MILLISECONDS)
        holder.msgNum.visibility = if (model.unreadCount > 0) View.VISIBLE else View.GONE
        holder.msgNum.setUnReadNum(model.unreadCount)
        holder.msgDot.visibility = if (model.unreadCount <= 0 && model.isUnread) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            ChatActivity.startChat(it.context, info?.familyId, model.targetId, model.conversationType, extra = source)
        }
        holder.itemView.setOnLongClickListener {
            listener?.onConversationLongPress(model.targetId, model.conversationType, model.isTop, Point(fingerDownPoint))
            true
        }
    }

    /**
     * One conversation of the inbox, kept from the IM client's conversation and updated as messages
     * arrive.
     */
    class ConversationModel(
            @JvmField val targetId: String,
            @JvmField val conversationType: Conversation.ConversationType
    ) : ConversationItemModel() {
        @JvmField var conversationInfo: ConversationInfo? = null
        @JvmField var unreadCount = 0
        @JvmField var mentionedCount = 0
        var isUnread = false
        @JvmField var isTop = false
        @JvmField var draft: CharSequence? = null
        @JvmField var lastMessage: String? = null
        var lastTime = 0L
        var notificationStatus: Conversation.ConversationNotificationStatus? = null

        override val messageLastTime: Long? get() = lastTime
        override val messageTop: Boolean get() = isTop

        override fun setMessageLastTime(time: Long?) {
            lastTime = time ?: 0L
        }

        override fun getMessageUnReadNum(): Int? = unreadCount

        override fun setMessageUnReadNum(num: Int?) {
            unreadCount = num ?: 0
        }

        override fun getMessageLastMsg(): String? = lastMessage

        override fun setMessageLastMsg(msg: String?) {
            lastMessage = msg
        }

        override fun setMessageTop(top: Boolean) {
            isTop = top
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val userIcon: AvatarView = itemView.findViewById(R.id.conversation_user_icon)
        val msgNum: UnReadCountView = itemView.findViewById(R.id.conversation_msg_num)
        val msgDot: View = itemView.findViewById(R.id.conversation_msg_dot)
        val userName: TextView = itemView.findViewById(R.id.conversation_user_name)
        val lastTime: TextView = itemView.findViewById(R.id.conversation_last_time)
        val lastMsg: TextView = itemView.findViewById(R.id.conversation_last_msg)
    }
}

/**
 * The name and avatar of a conversation from the cached user or group; the receiver is the group's
 * family id.
 */
fun String?.buildConversationInfo(targetId: String?, type: Conversation.ConversationType): ConversationInfo {
    val info = ConversationInfo(targetId, type, familyId = this)
    if (type == Conversation.ConversationType.GROUP) {
        ChatInfoRepository.getInstance().getGroup(targetId)?.let {
            info.name = it.name ?: ""
            info.profile = it.portraitUri?.toString()
        }
    } else {
        ChatInfoRepository.getInstance().getUserInfo(targetId)?.let {
            info.name = it.name ?: ""
            info.profile = it.portraitUri?.toString()
        }
    }
    return info
}

/** The inbox model of an IM client's conversation. */
fun Conversation.buildConversationModel(): InboxConversationComponent.ConversationModel {
    val model = InboxConversationComponent.ConversationModel(targetId, conversationType)
    val familyId = if (conversationType == Conversation.ConversationType.GROUP) ChatInfoRepository.getInstance().getCachedGroup(targetId)?.familyId else ""
    model.conversationInfo = familyId.buildConversationInfo(targetId, conversationType)
    model.unreadCount = unreadMessageCount
    model.mentionedCount = mentionedCount
    model.isTop = isTop
    model.draft = ChatMessageHelper.buildDraftText(draft)
    model.lastTime = sentTime
    model.lastMessage = latestMessage?.let { ChatMessageHelper.getContentPreview(it) } ?: ""
    model.notificationStatus = notificationStatus
    return model
}

/** Whether a message of this conversation may be shown as a notice: not when it is muted. */
fun InboxConversationComponent.ConversationModel?.shouldShowConversation(): Boolean {
    return this?.notificationStatus != Conversation.ConversationNotificationStatus.DO_NOT_DISTURB
}
