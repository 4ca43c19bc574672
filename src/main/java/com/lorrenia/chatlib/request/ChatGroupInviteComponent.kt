/*
 * Renders a group-invite row in a RecyclerView list. The f overrides forward to createViewHolder,
 * which inflates the inbox conversation layout and attaches listeners once per holder, and to
 * bindModel, which fills the views from a Model. bindModel stores the Model in the item view's
 * tag, and the click and long-click handlers read it back from there, so they act on whichever row
 * was last bound to that recycled holder. Model fields are mutable, so the ChatRequestItemModel
 * overrides change read state, avatar and name in place, and the row shows those changes only
 * after it is bound again.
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

class ChatGroupInviteComponent(private val presenter: ChatRequestView?) : e<RecyclerView.ViewHolder, ChatGroupInviteComponent.Model>() {
    override fun f(parent: ViewGroup): RecyclerView.ViewHolder? {
        return createViewHolder(parent)
    }

    override fun f(holder: RecyclerView.ViewHolder, model: ChatGroupInviteComponent.Model) {
        bindModel(holder as GroupInviteViewHolder, model as Model)
    }

    fun createViewHolder(viewGroup: ViewGroup): GroupInviteViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val view = inflater.inflate(R.layout.chatlib_item_inbox_conversation, viewGroup, false)
        return GroupInviteViewHolder(view).apply {
            // Each holder gets its own GroupInviteClickListener, because the listener keeps the
            // holder to reach its context.
            this.itemView.setOnClickListener(GroupInviteClickListener(this))
            this.itemView.setOnLongClickListener {
                val model = it.tag as? Model
                if (model != null) {
                    presenter?.showDeleteConfirm(model.entityId)
                }
                // Returning true consumes the long press, so the ordinary click does not also open
                // the chat; a tag that is not a Model leads to no delete prompt.
                true
            }
            userIcon.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        }
    }

    fun bindModel(viewHolder: GroupInviteViewHolder, item: Model) {
        // This must be set before any click can arrive, because both listeners find the row's data
        // only through this tag.
        viewHolder.itemView.tag = item
        viewHolder.userIcon.loadAvatar(item.avatar, R.drawable.chatlib_icon_default_group_avatar)
        // The holder's init already made the dot visible, so every bind has to set it again for
        // read rows.
        viewHolder.msgDot.visibility = if (item.isRead) View.GONE else View.VISIBLE
        // While name is null, the raw targetId is shown instead.
        viewHolder.userName.text = item.name ?: item.targetId
        viewHolder.lastTime.text = TimeFormatter.format(item.time, TimeUnit.MILLISECONDS)
        viewHolder.lastMsg.text = if (TextUtils.isEmpty(item.message)) "" else item.message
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
        var key: String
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
     * The views are looked up lazily, but init touches msgNum and msgDot, so those two are
     * resolved at construction; each cast throws if the layout lacks that id.
     */
    class GroupInviteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val userIcon: AvatarView by lazy { findView(R.id.conversation_user_icon) as AvatarView }
        val msgNum: TextView by lazy { findView(R.id.conversation_msg_num) as TextView }
        val userName: TextView by lazy { findView(R.id.conversation_user_name) as TextView }
        val lastTime: TextView by lazy { findView(R.id.conversation_last_time) as TextView }
        val lastMsg: TextView by lazy { findView(R.id.conversation_last_msg) as TextView }
        val msgDot: View by lazy { findView(R.id.conversation_msg_dot) as View }

        init {
            msgNum.visibility = View.GONE
            msgDot.visibility = View.VISIBLE
        }

        // Looks up a child of the item view by id.
        fun findView(id: Int): View? {
            return itemView?.findViewById<View>(id)
        }
    }
}
