/*
 * Renders a post share message as a selectable chat cell built on a RecordingSelectHolder with a
 * check box. PostShareModel.update copies a PostShareMessage into the model. f(parent) inflates
 * the cell and hands its check box to SelectMessageBinder, and f(holder, model) binds selection
 * state, sender avatar, owner row, cover, description, center icon and button. The cover and title
 * are hidden when there is no image URL, and the owner avatar shows a verified type. The
 * highlighted description is cached on the model and reset on update.
 */
package com.lorrenia.chatlib.chat.share

import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.e
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.message.PostShareMessage
import com.lorrenia.chatlib.chat.SelectMessageBinder
import com.lorrenia.chatlib.chat.interaction.MessageSelectListener
import com.lorrenia.chatlib.chat.cell.message.RecordingSelectHolder
import com.lorrenia.chatlib.chat.cell.message.ShareMessageHolder
import com.lorrenia.chatlib.chat.model.SelectMessageModel
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.glidesdk.GlideSdk
import io.rong.imlib.model.Message

/**
 * selectListener is shared by the creation-time check-limit call and every per-bind selection
 * call.
 */
class PostShareBinder(private val selectListener: MessageSelectListener) : e<RecordingSelectHolder, PostShareBinder.PostShareModel>() {

    open class PostShareModel : SelectMessageModel() {
        @JvmField val initialHash = hashCode()
        @JvmField var ownerId: String? = null
        @JvmField var ownerAvatar: String? = null
        @JvmField var ownerName: String? = null
        /**
         * Passed straight to setVerifiedType on the owner avatar; it stays 0 until a message has
         * been copied.
         */
        @JvmField var ownerVerifiedType: Int = 0
        @JvmField var imageUrl: String? = null
        @JvmField var iconType: String? = "none"
        @JvmField var shareDesc: String? = null
        var expandedText: SpannableStringBuilder? = null
        @JvmField var shareTitle: String? = null

        @JvmField var showButton: Boolean = false
        @JvmField var actionButtonName: String? = null
        @JvmField var actionLink: String? = null

        @JvmField var shareId: String? = null

        /**
         * Runs the base update first; share fields change only for PostShareMessage content and
         * otherwise keep their earlier values.
         */
        override fun update(message: Message?) {
            super.update(message)
            message?.let {
                (it.content as? PostShareMessage)?.let { content ->
                    ownerId = content.ownerId
                    ownerAvatar = content.ownerAvatar
                    ownerName = content.ownerName
                    ownerVerifiedType = content.ownerVerifiedType
                    shareId = content.shareId
                    shareTitle = content.shareTitle
                    shareDesc = content.shareDesc
                    imageUrl = content.shareImageURL
                    showButton = content.isShowButton
                    actionButtonName = content.shareActionButtonName
                    actionLink = content.shareActionLink
                    iconType = content.shareFeaturesIconType
                    // Resetting the cache makes bindCover rebuild the highlighted text for the new
                    // description.
                    expandedText = null
                }
            }
        }
    }


    override fun f(parent: ViewGroup): RecordingSelectHolder {
        val view = LayoutInflater.from(parent.context).inflate(com.lorrenia.chatlib.R.layout.chatlib_item_recording_cell_select, parent, false)
        val holder = RecordingSelectHolder(view)
        holder.msgAvatar2.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        // Done once per holder at creation, while per-model selection is applied in each bind.
        SelectMessageBinder.bindCheckLimit(holder.itemView, holder.checkBox, selectListener)
        return holder
    }

    override fun f(holder: RecordingSelectHolder, model: PostShareModel) {
        // Applied on every bind with the current model, since the holder may have shown another
        // message before.
        SelectMessageBinder.bind(holder.itemView, holder.checkBox, model, selectListener)
        holder.msgAvatar.loadAvatar(model.userAvatar)
        bindMessage(holder, model)
        bindCover(holder, model)
        if (model.showButton) {
            holder.bottomBtn2.visibility = View.VISIBLE
            holder.bottomBtn2.text = model.actionButtonName
        } else {
            holder.bottomBtn2.visibility = View.GONE
        }
    }

    /**
     * Declared for ShareMessageHolder, so it accepts the RecordingSelectHolder passed from f. The
     * owner row is hidden only when both avatar and name are null or empty; if just one is
     * present, the row shows and the other is bound as it is.
     */
    private fun bindMessage(holder: ShareMessageHolder, model: PostShareModel) {
        if (model.ownerAvatar.isNullOrEmpty() && model.ownerName.isNullOrEmpty()) {
            holder.rlUserInfo2.visibility = View.GONE
        } else {
            holder.rlUserInfo2.visibility = View.VISIBLE
            holder.msgAvatar2.loadAvatar(model.ownerAvatar)
            holder.msgAvatar2.setVerifiedType(model.ownerVerifiedType)
            holder.msgNick2.text = model.ownerName
        }

    }

    private fun bindCover(holder: ShareMessageHolder, model: PostShareModel) {
        // With no image URL, the cover and title are both hidden and the description may use three
        // lines, so a title without an image is never shown.
        if (TextUtils.isEmpty(model.imageUrl)) {
            holder.msgCover2.visibility = View.GONE
            holder.msgDescription2.trimLines = 3
            holder.msgTitle2.visibility = View.GONE

        } else {
            holder.msgDescription2.trimLines = 2
            holder.msgCover2.visibility = View.VISIBLE
            // With an image, the title appears only when it is non-empty.
            if (!TextUtils.isEmpty(model.shareTitle)) {
                holder.msgTitle2.text = model.shareTitle
                holder.msgTitle2.visibility = View.VISIBLE
            } else {
                holder.msgTitle2.visibility = View.GONE
            }
            // GlideSdk.with takes the cover view itself; if the load fails, the placeholder
            // drawable is shown.
            GlideSdk.with(holder.msgCover2)
                    .load(model.imageUrl)
                    .error(R.drawable.chatlib_share_ktv_cover_place_holder)
                    .dontAnimate().into(holder.msgCover2)
        }

        if (TextUtils.isEmpty(model.shareDesc)) {
            holder.msgDescription2.visibility = View.GONE
        } else {
            holder.msgDescription2.visibility = View.VISIBLE
            // Built once per model content and reused on rebinds until update clears it.
            if (model.expandedText == null) {
                model.expandedText = ChatMessageHelper.buildHighlightedText(holder.itemView.context,
                        model.shareDesc)
            }
            holder.msgDescription2.text = model.expandedText
        }
        // Only "play", "live", "ktv" and "vocal" show an icon; anything else, including the
        // default "none" and null, hides it and clears the image.
        when (model.iconType) {
            "play" -> {
                holder.ivCenterIcon2.visibility = View.VISIBLE
                holder.ivCenterIcon2.setImageResource(R.drawable.icon_play_big)
            }
            "live" -> {
                holder.ivCenterIcon2.visibility = View.VISIBLE
                holder.ivCenterIcon2.setImageResource(R.drawable.chatlib_icon_share_live)
            }
            "ktv" -> {
                holder.ivCenterIcon2.visibility = View.VISIBLE
                holder.ivCenterIcon2.setImageResource(R.drawable.chatlib_icon_share_ktv)
            }
            "vocal" -> {
                holder.ivCenterIcon2.visibility = View.VISIBLE
                holder.ivCenterIcon2.setImageResource(R.drawable.chatlib_icon_share_vocal)
            }
            else -> {
                holder.ivCenterIcon2.visibility = View.GONE
                holder.ivCenterIcon2.setImageBitmap(null)
            }
        }

    }

}
