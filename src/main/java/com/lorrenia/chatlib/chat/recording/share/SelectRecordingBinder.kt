/*
 * Renders a shared recording message as a selectable row in multi-select mode, with a checkbox
 * tied to a MessageSelectListener. The holder is set up once with the play icon, the avatar border
 * and the check-limit hook. Each bind then re-syncs the checkbox and fills the avatars, cover,
 * texts and bottom button from a SelectRecordingModel. The model is filled by update from either a
 * SharePostMessage or an InviteCollabMessage, and only the invite path sets a status text, which
 * is what makes the bottom button appear.
 */
package com.lorrenia.chatlib.chat.recording.share

import android.app.Activity
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.e
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.message.InviteCollabMessage
import com.lorrenia.chatlib.bean.message.SharePostMessage
import com.lorrenia.chatlib.chat.SelectMessageBinder.bind
import com.lorrenia.chatlib.chat.SelectMessageBinder.bindCheckLimit
import com.lorrenia.chatlib.chat.interaction.MessageSelectListener
import com.lorrenia.chatlib.chat.message.share.BaseShareHolder
import com.lorrenia.chatlib.chat.model.SelectMessageModel
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.general.view.InterceptableCheckBox
import io.rong.imlib.model.Message

class SelectRecordingBinder(private val selectMsgListener: MessageSelectListener) : e<SelectRecordingBinder.SelectRecordingHolder, SelectRecordingBinder.SelectRecordingModel>() {

    override fun f(viewGroup: ViewGroup): SelectRecordingHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.chatlib_item_recording_cell_select, viewGroup, false)
        val holder = SelectRecordingHolder(view)
        holder.ivCenterIcon.setImageResource(R.drawable.icon_play_big)
        holder.msgOwnerAvatar.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        // The check-limit hook is attached once per created holder, not on every bind, so recycled
        // rows keep the same hook.
        bindCheckLimit(holder.itemView, holder.cbCheckBox, selectMsgListener)
        return holder
    }

    override fun f(viewHolder: SelectRecordingHolder, model: SelectRecordingModel) {
        // Runs before the context and activity checks, so the checkbox state is refreshed even
        // when the rest of the bind returns early.
        bind(viewHolder.itemView, viewHolder.cbCheckBox, model, selectMsgListener)
        val context = viewHolder.msgAvatar.context
        if (context != null) {
            // Nothing to bind into once the hosting activity is gone
            if (context is Activity && ActivityUtils.isActivityDestroyed(context)) {
                return
            }
            viewHolder.msgAvatar.setAvatarUrl(model.userAvatar)
            viewHolder.msgOwnerAvatar.setAvatarUrl(model.ownerAvatar)
            GlideSdk.getRequestManager(context).load(model.recordingCover).dontAnimate().into(viewHolder.msgCover)
            viewHolder.msgNick.text = model.ownerName
            viewHolder.msgTitle.text = model.recordingName
            // A missing description hides the view instead of leaving an empty gap.
            if (TextUtils.isEmpty(model.recordingDesc)) {
                viewHolder.msgDescription.visibility = View.GONE
            } else {
                viewHolder.msgDescription.visibility = View.VISIBLE
                // Without a cover the description may take one more line
                if (TextUtils.isEmpty(model.recordingCover)) {
                    viewHolder.msgDescription.trimLines = 3
                } else {
                    viewHolder.msgDescription.trimLines = 2
                }
                // The highlighted text is built on the first bind that shows it and is then kept
                // on the model, so later binds of the same model reuse it.
                if (model.descSpannable == null) {
                    model.descSpannable = ChatMessageHelper.buildHighlightedText(viewHolder.itemView.context, model.recordingDesc)
                }
                viewHolder.msgDescription.text = model.descSpannable
            }
            // With no status text the button is hidden and its tag is cleared, so a recycled row
            // keeps no recording id from an earlier model.
            if (TextUtils.isEmpty(model.statusText)) {
                viewHolder.bottomBtn.visibility = View.GONE
                viewHolder.bottomBtn.tag = null
            } else {
                viewHolder.bottomBtn.visibility = View.VISIBLE
                viewHolder.bottomBtn.text = model.statusText
                // A null recording id is stored as an empty string, so the tag is never null while
                // the button is visible.
                viewHolder.bottomBtn.tag = model.recordingId ?: ""
            }
        }
    }

    class SelectRecordingHolder(itemView: View) : BaseShareHolder(itemView) {
        /**
         * Resolved from the cb_select view of the inflated item.
         */
        val cbCheckBox: InterceptableCheckBox by bindView(R.id.cb_select)
    }

    open class SelectRecordingModel : SelectMessageModel() {

        @JvmField
        var modelId = this.hashCode()

        @JvmField
        var ownerId = ""
        @JvmField
        var ownerAvatar = ""
        @JvmField
        var ownerName = ""
        @JvmField
        var ownerVerified = false

        @JvmField
        var recordingCover: String? = ""
        @JvmField
        var recordingName = ""
        @JvmField
        var recordingDesc = ""

        @JvmField
        var recordingId: String? = ""

        @JvmField
        var descSpannable: SpannableStringBuilder? = null
        @JvmField
        var statusText = ""

        /**
         * The superclass update runs first; content of any other type leaves every field here as
         * it was.
         */
        override fun update(message: Message?) {
            super.update(message)
            if (message != null && message.content is SharePostMessage) {
                (message.content as SharePostMessage).apply {
                    this@SelectRecordingModel.ownerId = this.ownerId
                    this@SelectRecordingModel.ownerAvatar = this.ownerAvatar
                    this@SelectRecordingModel.ownerName = this.ownerName
                    ownerVerified = ownerIsVerified

                    this@SelectRecordingModel.recordingCover = this.recordingCover
                    this@SelectRecordingModel.recordingName = this.recordingName
                    this@SelectRecordingModel.recordingDesc = this.recordingDesc

                    this@SelectRecordingModel.recordingId = this.recordingId

                    // Reset to empty so a share post never shows the button, even if this model
                    // held an invite before.
                    statusText = ""
                }
            } else if (message != null && message.content is InviteCollabMessage) {
                (message.content as InviteCollabMessage).apply {
                    this@SelectRecordingModel.ownerId = this.ownerId
                    this@SelectRecordingModel.ownerAvatar = this.ownerAvatar
                    this@SelectRecordingModel.ownerName = this.ownerName
                    ownerVerified = ownerIsVerified

                    this@SelectRecordingModel.recordingCover = this.recordingCover
                    this@SelectRecordingModel.recordingName = this.recordingName
                    this@SelectRecordingModel.recordingDesc = this.recordingDesc

                    this@SelectRecordingModel.recordingId = this.recordingId

                    // An invite always gets the join label, which makes bind show the bottom
                    // button.
                    statusText = ResourceUtils.getString(R.string.chatlib_join)
                }
            }
        }
    }
}
