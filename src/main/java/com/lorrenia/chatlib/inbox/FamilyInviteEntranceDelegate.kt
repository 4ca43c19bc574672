/*
 * Drives the single inbox row that leads to the family invite list. The holder-building `f`
 * inflates the shared conversation row, records the raw screen point of each finger-down on the
 * row, and gives the avatar a thin border. The binding `f` fills the row with a fixed title and
 * icon, a dot for unread invites, a formatted time and last text, and a click that opens the
 * invite list. The holder looks up its views lazily and hides the numeric badge, so unread state
 * shows only as the dot.
 */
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
import com.lorrenia.chatlib.bean.invite.FamilyInviteEntrance
import com.lorrenia.chatlib.invite.FamilyInviteListActivity
import com.lorrenia.common.view.UnReadCountView
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindItemView
import com.lorrenia.framework.utils.time.TimeFormatter
import java.util.concurrent.TimeUnit

class FamilyInviteEntranceDelegate(
        private val callback: InboxListener?,
        private val sourcePage: String? = ""
) : com.quavarex.lego.e<FamilyInviteEntranceDelegate.ConversationViewHolder, FamilyInviteEntrance>() {

    /**
     * One Point shared by every row this delegate builds; each ACTION_DOWN overwrites it, so it
     * holds only the most recent touch.
     */
    private val fingerDownPoint by lazy { Point() }

    override fun f(viewGroup: ViewGroup): ConversationViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.chatlib_item_inbox_conversation, viewGroup, false)
        val holder = ConversationViewHolder(view)
        holder.itemView.setOnTouchListener { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                fingerDownPoint.x = motionEvent.rawX.toInt()
                fingerDownPoint.y = motionEvent.rawY.toInt()
            }
            // Returning false leaves the touch unconsumed, so the row's own click handling still
            // receives it.
            return@setOnTouchListener false
        }

        val useIcon = holder.userIcon
        useIcon.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        return holder
    }

    override fun f(viewHolder: ConversationViewHolder, item: FamilyInviteEntrance) {
        viewHolder.userName.setText(R.string.familylib_invite_list)
        viewHolder.userIcon.setAvatarResource(R.drawable.ic_family_invite)
        // A null count is treated as 0, and the dot shows only for a positive count: 3 shows it,
        // while 0 or -1 hides it.
        viewHolder.msgDot.visibility = if ((item.unread ?: 0) <= 0) View.GONE else View.VISIBLE
        // With no lastTime the current time stands in, converted to seconds because the formatter
        // is told the value is in seconds, e.g. 5000 ms becomes 5.
        viewHolder.lastTime.text = TimeFormatter.format(item.lastTime
                ?: TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()), TimeUnit.SECONDS)
        // Null or empty text sets "", so a reused row keeps no earlier text; other text goes
        // through the RTL wrapper.
        viewHolder.lastMsg.text = if (TextUtils.isEmpty(item.last)) "" else ResourceUtils.wrapIfRtlStart(item.last)
        // The listener is set on every bind, so it reads familyInviteListDays from the item
        // currently bound, not from an earlier one.
        viewHolder.itemView.setOnClickListener {
            FamilyInviteListActivity.start(it.context, item.familyInviteListDays)
        }
    }

    /**
     * ========== Conversation ViewHolder ==========
     */
    class ConversationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val userIcon: AvatarView by bindItemView(R.id.conversation_user_icon)
        val msgNum: UnReadCountView by bindItemView(R.id.conversation_msg_num)
        val msgDot: View by bindItemView(R.id.conversation_msg_dot)
        val userName: TextView by bindItemView(R.id.conversation_user_name)
        val lastTime: TextView by bindItemView(R.id.conversation_last_time)
        val lastMsg: TextView by bindItemView(R.id.conversation_last_msg)

        init {
            // INVISIBLE keeps the badge's space in the layout while hiding it.
            msgNum.visibility = View.INVISIBLE
            msgNum.maxNum = 99
        }
    }

}
