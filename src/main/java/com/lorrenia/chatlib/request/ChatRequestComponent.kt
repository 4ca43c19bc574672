/*
 * Renders a private-chat request row in a RecyclerView list, using the same inbox conversation
 * layout as the group-invite row. The f overrides forward to createViewHolder, which wires
 * listeners once per holder, and to bindModel, which copies a Model into the views and into the
 * item view's tag. Every holder shares the single PrivateChatClickListener, which reads the Model
 * back from that tag, as the long-click handler does. The ChatRequestItemModel setters change
 * fields in place, and the changes take effect on the next bind.
 */
package com.lorrenia.chatlib.request

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.ChatRequestItemModel
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.time.TimeFormatter
import java.util.concurrent.TimeUnit

class ChatRequestComponent(private val presenter: ChatRequestView?) : e<RecyclerView.ViewHolder, ChatRequestComponent.Model>() {
    override fun f(parent: ViewGroup): RecyclerView.ViewHolder? {
        return createViewHolder(parent)
    }

    override fun f(holder: RecyclerView.ViewHolder, model: ChatRequestComponent.Model) {
        bindModel(holder as ViewHolder, model as Model)
    }

    fun createViewHolder(viewGroup: ViewGroup): ViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val view = inflater.inflate(R.layout.chatlib_item_inbox_conversation, viewGroup, false)
        return ViewHolder(view).apply {
            // This is a shared object rather than a per-holder listener, so it takes the context
            // from the clicked view.
            this.itemView.setOnClickListener(PrivateChatClickListener)
            this.itemView.setOnLongClickListener {
                val model = it.tag as? Model
                if (model != null) {
                    presenter?.showDeleteConfirm(model.entityId)
                }
                // True consumes the long press so no click follows; when the tag is not a Model,
                // the press is still consumed but nothing is shown.
                true
            }
            userIcon.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        }
    }

    fun bindModel(viewHolder: ViewHolder, model: Model) {
        viewHolder.itemView.tag = model
        val avatarUrl = model.avatar
        // Both a null URL and a zero-length URL take this branch and never reach loadAvatar; the
        // bundled strangers icon is set directly.
        if (avatarUrl.isNullOrEmpty()) {
            viewHolder.userIcon.setAvatarResource(R.drawable.chatlib_icon_msg_strangers)
        } else {
            viewHolder.userIcon.loadAvatar(avatarUrl)
        }
        // Unread requests show the dot; init made it visible, so each bind must set it explicitly.
        viewHolder.msgDot.visibility = if (model.isRead) View.GONE else View.VISIBLE
        // The row falls back to targetId while name is null, for example until updateName supplies
        // a name.
        viewHolder.userName.text = model.name ?: model.targetId
        viewHolder.lastTime.text = TimeFormatter.format(model.time, TimeUnit.MILLISECONDS)
        viewHolder.lastMsg.text = if (TextUtils.isEmpty(model.message)) "" else model.message
    }

    class Model(
        override val entityId: Long,
        var avatar: String?,
        var isRead: Boolean,
        var targetId: String,
        var name: String?,
        var time: Long,
        var message: String,
        var isDirect: Boolean,
        var type: String,
        var key: String?
    ) : ChatRequestItemModel() {
        override fun setIsRequestRead(read: Boolean) {
            this.isRead = read
        }

        override val requestTargetId: String get() = targetId

        override val requestType: String get() = type

        override fun updateAvatar(avatarUrl: String?) {
            this.avatar = avatarUrl
        }

        override fun updateName(name: String?) {
            this.name = name
        }
    }

    /**
     * Uses the same lookups as GroupInviteViewHolder, but without a helper. init resolves msgNum
     * and msgDot immediately, so the message count is hidden on every request row.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val userIcon: AvatarView by lazy { itemView.findViewById<View>(R.id.conversation_user_icon) as AvatarView }
        val msgNum: TextView by lazy { itemView.findViewById<View>(R.id.conversation_msg_num) as TextView }
        val userName: TextView by lazy { itemView.findViewById<View>(R.id.conversation_user_name) as TextView }
        val lastTime: TextView by lazy { itemView.findViewById<View>(R.id.conversation_last_time) as TextView }
        val lastMsg: TextView by lazy { itemView.findViewById<View>(R.id.conversation_last_msg) as TextView }
        val msgDot: View by lazy { itemView.findViewById<View>(R.id.conversation_msg_dot) as View }

        init {
            msgNum.visibility = View.GONE
            msgDot.visibility = View.VISIBLE
        }
    }
}
