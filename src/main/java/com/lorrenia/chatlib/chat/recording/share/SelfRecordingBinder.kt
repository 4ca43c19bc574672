/*
 * Renders the current user's own recording-share message in the chat list. inflateHolder attaches
 * the click listeners once per holder. Those listeners read ids from view tags, and the bind
 * writes the tags on every pass, so a tap acts on the model the row holds now. A tap on the
 * container opens playback through a deep link that carries targetId as the page source. The
 * bottom button opens the recording player, the avatar and nickname open the owner's profile, and
 * the fail icon passes the stored message id to the IndexListener. Bind also shows the send state
 * and sets margins by conversation type.
 */
package com.lorrenia.chatlib.chat.recording.share

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.interaction.IndexListener
import com.lorrenia.chatlib.chat.message.cell.BaseMessageAdapter
import com.lorrenia.chatlib.chat.message.share.ShareViewHolder
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.setTopMargin
import com.lorrenia.glidesdk.GlideSdk
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

class SelfRecordingBinder(private val selectListener: IndexListener? = null, private val targetId: String? = "") : BaseMessageAdapter<ShareViewHolder, SelfRecordingBinder.SelfRecordingModel>() {

    override fun inflateHolder(viewGroup: ViewGroup): ShareViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.chatlib_item_self_recording_cell, viewGroup, false)
        val vh = ShareViewHolder(view)
        // The listener objects keep no state of their own, so one instance serves every row.
        vh.bottomBtn.setOnClickListener(RecordingClickListener)
        vh.msgContainer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A missing or non-String tag makes the tap do nothing.
                val recordingId = v.tag as? String
                if (recordingId != null) {
                    val context = v.context
                    DeepLinkHandler.openUrl(context, SmLinks.appendFromPageSource(SmLinks.getBuilder().playRecording(recordingId), targetId))
                }
            }
        })
        vh.msgAvatar.setOnClickListener(AvatarClickListener)
        vh.msgNick.setOnClickListener(OwnerNameClickListener)
        vh.ivCenterIcon.setImageResource(R.drawable.icon_play_big)
        vh.msgAvatar.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        vh.fail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Reads the keyed tag, kept apart from the plain tag, which bind fills with the
                // model's message id.
                val modelId = v.getTag(R.id.key_model)
                if (modelId != null) {
                    // With no selectListener the tap is ignored.
                    selectListener?.onIndexSelected(modelId as Int)
                }
            }

        })
        return vh
    }

    override fun f(viewHolder: ShareViewHolder, model: SelfRecordingModel) {
        super.f(viewHolder, model)
        val context = viewHolder.itemView.context
        if (context != null) {
            // These tags are the only data the click listeners get, so they must be rewritten on
            // each bind of a recycled row.
            viewHolder.fail.setTag(R.id.key_model, model.messageId)
            viewHolder.msgContainer.tag = model.recordingId
            viewHolder.msgAvatar.tag = model.ownerId
            viewHolder.msgNick.tag = model.ownerId

            viewHolder.msgAvatar.setAvatarUrl(model.ownerAvatar)
            viewHolder.msgNick.text = model.ownerName
            // The cover load is skipped for a dead context, and the image view is then left
            // untouched.
            if (ActivityUtils.isContextAlive(context)) {
                GlideSdk.getRequestManager(context).load(model.recordingCover).dontAnimate().into(viewHolder.msgCover)
            }
            viewHolder.msgTitle.text = model.recordingName
            if (TextUtils.isEmpty(model.recordingDesc)) {
                viewHolder.msgDescription.visibility = View.GONE
            } else {
                viewHolder.msgDescription.visibility = View.VISIBLE
                // The highlighted text is built once and cached on the model for later binds.
                if (model.ellipsizedDesc == null) {
                    model.ellipsizedDesc = ChatMessageHelper.buildHighlightedText(viewHolder.itemView.context, model.recordingDesc)
                }
                viewHolder.msgDescription.text = model.ellipsizedDesc
            }
            if (TextUtils.isEmpty(model.statusText)) {
                viewHolder.bottomBtn.visibility = View.GONE
                viewHolder.bottomBtn.tag = null
            } else {
                viewHolder.bottomBtn.visibility = View.VISIBLE
                viewHolder.bottomBtn.text = model.statusText
                // A null recording id leaves the tag null, and RecordingClickListener then ignores
                // the tap.
                viewHolder.bottomBtn.tag = model.recordingId
            }

            // SENDING shows only the spinner, FAILED shows only the fail icon, and any other
            // status hides both.
            if (model.status == Message.SentStatus.SENDING) {
                viewHolder.loading.visibility = View.VISIBLE
                viewHolder.fail.visibility = View.GONE
            } else if (model.status == Message.SentStatus.FAILED) {
                viewHolder.loading.visibility = View.GONE
                viewHolder.fail.visibility = View.VISIBLE
            } else {
                viewHolder.loading.visibility = View.GONE
                viewHolder.fail.visibility = View.GONE
            }

            // Outside private chats the sender row takes extra space above the content
            viewHolder.rlUserInfo.setTopMargin(if (model.conversationType == Conversation.ConversationType.PRIVATE) {
                0
            } else {
                ResourceUtils.dpToPx(3)
            })
            // For example, a private chat gets 0 on both views, while a group chat gets 3 dp above
            // the sender row and 5 dp above the container.
            viewHolder.msgContainer.setTopMargin(if (model.conversationType == Conversation.ConversationType.PRIVATE) {
                0
            } else {
                ResourceUtils.dpToPx(5)
            })
        }
    }

    private object RecordingClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val recordingId = v.tag as? String
            if (recordingId != null) {
                ChatMessageHelper.openRecordingPlayer(v.context, recordingId)
            }
        }
    }

    private object AvatarClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val userId = v.tag as? String
            if (userId != null) {
                ChatMessageHelper.openProfile(v.context, userId)
            }
        }
    }

    private object OwnerNameClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val userId = v.tag as? String
            if (userId != null) {
                ChatMessageHelper.openProfile(v.context, userId)
            }
        }
    }

    /**
     * Adds a modelId taken from hashCode() at construction to the shared recording model.
     */
    class SelfRecordingModel : ShareRecordingBinder.SharedRecordingModel() {
        @JvmField
        var modelId = this.hashCode()
    }
}
