/*
 * Renders the current user's own recording message as a selectable row in multi-select mode. The
 * holder gets the check-limit hook, the play icon and the avatar border once at creation. Each
 * bind syncs the checkbox and fills the owner, cover, title, description, bottom button and
 * send-state views from the model. No tap listeners or view tags for ids are set, unlike the
 * normal own-recording row.
 */
package com.lorrenia.chatlib.chat.recording.share

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.text.TextUtils
import com.quavarex.lego.e
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.SelectMessageBinder.bind
import com.lorrenia.chatlib.chat.SelectMessageBinder.bindCheckLimit
import com.lorrenia.chatlib.chat.interaction.MessageSelectListener
import com.lorrenia.chatlib.chat.message.share.ShareViewHolder
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.general.view.InterceptableCheckBox
import io.rong.imlib.model.Message

class SelfSelectRecordingBinder(private val selectMsgListener: MessageSelectListener) : e<SelfSelectRecordingBinder.SelfSelectRecordingHolder, SelfSelectRecordingBinder.SelfSelectRecordingModel>() {

    override fun f(viewGroup: ViewGroup): SelfSelectRecordingHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.chatlib_item_self_recording_cell_select, viewGroup, false)
        val holder = SelfSelectRecordingHolder(view)
        // Attached once per holder at creation, not on each bind.
        bindCheckLimit(holder.itemView, holder.cbCheckBox, selectMsgListener)
        holder.ivCenterIcon.setImageResource(R.drawable.icon_play_big)
        holder.msgAvatar.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        return holder
    }

    override fun f(holder: SelfSelectRecordingHolder, model: SelfSelectRecordingModel) {
        val context = holder.itemView.context
        if (context != null) {
            // Unlike the other selectable binder, the checkbox sync runs only when the context is
            // non-null.
            bind(holder.itemView, holder.cbCheckBox, model, selectMsgListener)
            holder.msgAvatar.setAvatarUrl(model.ownerAvatar)
            holder.msgNick.text = model.ownerName
            // The cover load is skipped when the context is no longer alive.
            if (ActivityUtils.isContextAlive(context)) {
                GlideSdk.getRequestManager(context).load(model.recordingCover).dontAnimate().into(holder.msgCover)
            }
            holder.msgTitle.text = model.recordingName
            if (TextUtils.isEmpty(model.recordingDesc)) {
                holder.msgDescription.visibility = View.GONE
            } else {
                holder.msgDescription.visibility = View.VISIBLE
                // The highlighted description is built on first use and cached on the model.
                if (model.ellipsizedDesc == null) {
                    model.ellipsizedDesc = ChatMessageHelper.buildHighlightedText(holder.itemView.context, model.recordingDesc)
                }
                holder.msgDescription.text = model.ellipsizedDesc
            }
            // An empty status text hides the button and clears its tag.
            if (TextUtils.isEmpty(model.statusText)) {
                holder.bottomBtn.visibility = View.GONE
                holder.bottomBtn.tag = null
            } else {
                holder.bottomBtn.visibility = View.VISIBLE
                holder.bottomBtn.text = model.statusText
                holder.bottomBtn.tag = model.recordingId
            }

            // SENDING shows the spinner, FAILED shows the fail icon, and other states hide both.
            if (model.status == Message.SentStatus.SENDING) {
                holder.loading.visibility = View.VISIBLE
                holder.fail.visibility = View.GONE
            } else if (model.status == Message.SentStatus.FAILED) {
                holder.loading.visibility = View.GONE
                holder.fail.visibility = View.VISIBLE
            } else {
                holder.loading.visibility = View.GONE
                holder.fail.visibility = View.GONE
            }
        }
    }

    class SelfSelectRecordingHolder(itemView: View) : ShareViewHolder(itemView) {
        /**
         * Resolved from the cb_select view of the inflated item.
         */
        val cbCheckBox: InterceptableCheckBox by bindView(R.id.cb_select)
    }

    class SelfSelectRecordingModel : ShareRecordingBinder.SharedRecordingModel() {
        /**
         * Fixed at construction from hashCode().
         */
        @JvmField
        var modelId = this.hashCode()
    }
}
