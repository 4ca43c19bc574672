/*
 * Builds and fills the chat cell for a shared recording or a collaboration invite. inflateCell
 * creates the view once and attaches listener objects that hold no state, while bindRecording
 * writes the ids those listeners read into view tags and then fills avatars, cover, texts and
 * margins. SharedRecordingModel.update copies the recording fields from the message content, and
 * the highlighted description is built on first bind and cached on the model. Because holders are
 * reused, every bind must rewrite the tags and visibilities set here.
 */
package com.lorrenia.chatlib.chat.recording.share

import android.app.Activity
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.message.InviteCollabMessage
import com.lorrenia.chatlib.bean.message.SharePostMessage
import com.lorrenia.chatlib.chat.longpress.LongPressMessageBinder
import com.lorrenia.chatlib.chat.message.share.ShareContentHolder
import com.lorrenia.chatlib.chat.model.SelectMessageModel
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.isFinishingOrDestroyed
import com.lorrenia.framework.utils.extensions.setTopMargin
import com.lorrenia.glidesdk.GlideSdk
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

/**
 * f and inflateHolder only delegate, so inflateCell and bindRecording can also be called directly
 * with the same result.
 */
class ShareRecordingBinder : LongPressMessageBinder<ShareContentHolder, ShareRecordingBinder.SharedRecordingModel>() {
    override fun inflateHolder(parent: ViewGroup): ShareContentHolder {
        return inflateCell(parent)
    }

    override fun f(holder: ShareContentHolder, model: SharedRecordingModel) {
        bindRecording(holder, model)
    }

    fun inflateCell(parent: ViewGroup): ShareContentHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.chatlib_item_recording_cell, parent, false)
        val holder = ShareContentHolder(view)

        // The listener objects are shared by every cell and read their id from the view tag. The
        // avatar opens a chat, the bottom button the player, the container the detail screen, and
        // the owner avatar and nickname the profile.
        holder.avatar.setOnClickListener(PlayClickListener)
        holder.bottomBtn.setOnClickListener(TitleClickListener)
        holder.msgContainer.setOnClickListener(DescClickListener)
        holder.msgAvatar.setOnClickListener(ProfileClickListener)
        holder.msgNick.setOnClickListener(ShareClickListener)
        holder.ivCenterIcon.setImageResource(R.drawable.icon_play_big)

        holder.msgAvatar.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        return holder
    }

    fun bindRecording(viewHolder: ShareContentHolder, model: SharedRecordingModel) {
        // Runs the base class binding rather than this.f, because this.f calls back into
        // bindRecording and would recurse without end.
        super.f(viewHolder, model)

        // Tags are written before the Activity check below, so clicks on a reused cell target this
        // model's ids even when the rest of the bind is skipped.
        viewHolder.avatar.tag = model.senderIMId
        viewHolder.msgContainer.tag = model.recordingId

        viewHolder.msgAvatar.tag = model.ownerId
        viewHolder.msgNick.tag = model.ownerId

        // Returns before any image request or text update when the host Activity is finishing or
        // destroyed, so no loading call is made against it.
        val context = viewHolder.avatar.context ?: return
        if (context is Activity) {
            if (context.isFinishingOrDestroyed()) {
                return
            }
        }

        viewHolder.avatar.loadAvatar(model.userAvatar)
        viewHolder.msgAvatar.loadAvatar(model.ownerAvatar)
        GlideSdk.getRequestManager(context).load(model.recordingCover).dontAnimate().into(viewHolder.msgCover)

        viewHolder.msgNick.text = model.ownerName
        viewHolder.msgTitle.text = model.recordingName
        // A null or empty description hides the view. Otherwise the trim is 3 lines without a
        // cover and 2 with one; for example, a recordingCover of "" gives 3.
        if (TextUtils.isEmpty(model.recordingDesc)) {
            viewHolder.msgDescription.visibility = View.GONE
        } else {
            viewHolder.msgDescription.visibility = View.VISIBLE
            viewHolder.msgDescription.setTrimLines(if (model.recordingCover.isNullOrEmpty()) 3
            else 2)
            // The highlighted text is built once per model and kept in ellipsizedDesc, so later
            // binds of the same model reuse it instead of rebuilding it.
            if (model.ellipsizedDesc == null) {
                model.ellipsizedDesc = ChatMessageHelper.instance.buildHighlightedText(viewHolder.itemView.context, model.recordingDesc)
            }
            viewHolder.msgDescription.text = model.ellipsizedDesc
        }

        // update leaves statusText empty for SharePostMessage and sets the join string for
        // InviteCollabMessage, so only invites show the button. The null tag makes
        // TitleClickListener ignore taps on a hidden button.
        if (TextUtils.isEmpty(model.statusText)) {
            viewHolder.bottomBtn.visibility = View.GONE
            viewHolder.bottomBtn.tag = null
        } else {
            viewHolder.bottomBtn.visibility = View.VISIBLE
            viewHolder.bottomBtn.text = model.statusText
            viewHolder.bottomBtn.tag = model.recordingId ?: ""
        }

        // Private conversations get no top offset; any other type, including null, shifts the
        // avatar by 3 dp and the container by 5 dp.
        val topMargin = if (model.conversationType == Conversation.ConversationType.PRIVATE) 0
        else ResourceUtils.dpToPx(3)
        viewHolder.avatar.setTopMargin(topMargin)

        val containerTopMargin = if (model.conversationType == Conversation.ConversationType.PRIVATE) 0
        else ResourceUtils.dpToPx(5)
        viewHolder.msgContainer.setTopMargin(containerTopMargin)
    }

    /**
     * Adds the recording fields on top of SelectMessageModel. Every string starts empty and keeps
     * its value until update sees a matching content type.
     */
    open class SharedRecordingModel : SelectMessageModel() {
        /**
         * Taken from hashCode() once at construction, so later field changes do not alter it
         * unless it is assigned directly.
         */
        var stableId = hashCode()

        var ellipsizedDesc: SpannableStringBuilder? = null
        var ownerId: String? = ""
        var ownerAvatar: String? = ""
        var ownerName: String? = ""
        var ownerVerified: Boolean = false
        var recordingCover: String? = ""
        var recordingName: String? = ""
        var recordingDesc: String? = ""
        var recordingId: String? = ""
        var statusText: String? = ""

        /**
         * Calls the base update first, then fills fields only for SharePostMessage or
         * InviteCollabMessage; a null message or any other content leaves every field at its
         * previous value.
         */
        override fun update(message: Message?) {
            super.update(message)
            val content = message?.content
            if (content is SharePostMessage) {
                this.ownerId = content.ownerId
                this.ownerAvatar = content.ownerAvatar
                this.ownerName = content.ownerName
                this.ownerVerified = content.ownerIsVerified
                this.recordingCover = content.recordingCover
                this.recordingName = content.recordingName
                this.recordingDesc = content.recordingDesc
                this.recordingId = content.recordingId
                // An empty statusText is what hides the bottom button in bindRecording.
                this.statusText = ""
            } else if (content is InviteCollabMessage) {
                this.ownerId = content.ownerId
                this.ownerAvatar = content.ownerAvatar
                this.ownerName = content.ownerName
                this.ownerVerified = content.ownerIsVerified
                this.recordingCover = content.recordingCover
                this.recordingName = content.recordingName
                this.recordingDesc = content.recordingDesc
                this.recordingId = content.recordingId
                this.statusText = ResourceUtils.getString(R.string.chatlib_join)
            }
        }


    }
}
