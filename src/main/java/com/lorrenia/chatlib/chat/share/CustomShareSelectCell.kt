/*
 * Builds and fills the selectable row for a custom share message in a multi-select message list.
 * The f(parent) override inflates the select layout and wires the check box to the selection
 * listener once per holder. The f(holder, model) override then binds selection state, the sender
 * avatar, owner info, the share card and the optional action button from a CustomShareModel.
 * CustomShareModel is filled from a Rong Message by update, and its spannedText keeps the
 * highlighted description between binds until a matching update clears it.
 */
package com.lorrenia.chatlib.chat.share

import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.e
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.message.CustomShareMessage
import com.lorrenia.chatlib.chat.SelectMessageBinder
import com.lorrenia.chatlib.chat.cell.message.ShareMessageHolder
import com.lorrenia.chatlib.chat.cell.message.RecordingSelectHolder
import com.lorrenia.chatlib.chat.interaction.MessageSelectListener
import com.lorrenia.chatlib.chat.model.SelectMessageModel
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.glidesdk.GlideSdk
import io.rong.imlib.model.Message

/**
 * The selection listener passed in here is used both for the one-time check-limit wiring and for
 * every bind.
 */
class CustomShareSelectCell(private val selectMsgListener: MessageSelectListener) : e<RecordingSelectHolder, CustomShareSelectCell.CustomShareModel>() {
    override fun f(parent: ViewGroup): RecordingSelectHolder {
        val inflater = LayoutInflater.from(parent.context)
        val inflate = inflater.inflate(R.layout.chatlib_item_recording_cell_select, parent, false)
        val holder = RecordingSelectHolder(inflate)
        // Wired once when the holder is created, not on each bind, so per-model state must come
        // from the bind call below.
        SelectMessageBinder.bindCheckLimit(holder.itemView, holder.checkBox, selectMsgListener)
        // The border is fixed for the holder's life, so the bind step does not repeat it.
        holder.msgAvatar2.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        return holder
    }

    override fun f(holder: RecordingSelectHolder, model: CustomShareModel) {
        SelectMessageBinder.bind(holder.itemView, holder.checkBox, model, selectMsgListener)
        holder.msgAvatar.setAvatarUrl(model.userAvatar)
        bindTextFields(holder, model)
        bindShareCard(holder, model)
        // Both branches set visibility, so a holder bound earlier with the button shown is hidden
        // again when showButton is false.
        if (model.showButton) {
            holder.bottomBtn2.visibility = View.VISIBLE
            holder.bottomBtn2.text = model.shareActionButtonName
        } else {
            holder.bottomBtn2.visibility = View.GONE
        }
    }

    /**
     * Accepts ShareMessageHolder, so RecordingSelectHolder must be a subtype of it. Avatar and
     * name are hidden independently: a name with an empty avatar shows only msgNick2.
     */
    private fun bindTextFields(holder: ShareMessageHolder, item: CustomShareModel) {
        if (item.ownerAvatar.isNullOrEmpty()) {
            holder.msgAvatar2.visibility = View.GONE
        } else {
            holder.msgAvatar2.visibility = View.VISIBLE
            holder.msgAvatar2.setAvatarUrl(item.ownerAvatar)
        }
        if (item.ownerName.isNullOrEmpty()) {
            holder.msgNick2.visibility = View.GONE
        } else {
            holder.msgNick2.visibility = View.VISIBLE
            holder.msgNick2.text = item.ownerName
        }
    }

    /**
     * The cover is loaded with a placeholder and center crop. Unlike the title and description,
     * its visibility is not changed here.
     */
    private fun bindShareCard(holder: ShareMessageHolder, item: CustomShareModel) {
        GlideSdk.getRequestManager(holder.msgAvatar.context)
                .load(item.shareImageUrl)
                .placeholder(R.drawable.chatlib_share_ktv_cover_place_holder)
                .centerCrop()
                .into(holder.msgCover2)
        if (item.shareTitle.isNullOrEmpty()) {
            holder.msgTitle2.visibility = View.GONE
        } else {
            holder.msgTitle2.text = item.shareTitle
            holder.msgTitle2.visibility = View.VISIBLE
        }
        if (item.shareDesc.isNullOrEmpty()) {
            holder.msgDescription2.visibility = View.GONE
        } else {
            holder.msgDescription2.visibility = View.VISIBLE
            // The description gets three lines when there is no image and two otherwise. For
            // example, shareImageUrl "" gives 3.
            holder.msgDescription2.setTrimLines(if (item.shareImageUrl.isNullOrEmpty()) 3 else 2)
            // Built once per model and reused on later binds of the same model, so rebinding skips
            // rebuilding the highlight.
            if (item.spannedText == null) {
                item.spannedText = ChatMessageHelper.buildHighlightedText(holder.itemView.context, item.shareDesc)
            }
            holder.msgDescription2.text = item.spannedText
        }

        // Maps the feature type to an icon. Null, the default "none" and any unknown value take
        // the else branch, which hides the icon and clears its image so no earlier icon is left on
        // the view.
        when (item.featuresIconType) {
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
            "play" -> {
                holder.ivCenterIcon2.visibility = View.VISIBLE
                holder.ivCenterIcon2.setImageResource(R.drawable.icon_play_big)
            }
            else -> {
                holder.ivCenterIcon2.visibility = View.GONE
                holder.ivCenterIcon2.setImageBitmap(null)
            }
        }
    }

    class CustomShareModel : SelectMessageModel() {

        @JvmField
        var ownerId: String? = null

        @JvmField
        var ownerAvatar: String? = null

        @JvmField
        var ownerName: String? = null

        @JvmField
        var ownerVerified: Boolean = false

        @JvmField
        var shareId: String? = null

        @JvmField
        var shareTitle: String? = null

        @JvmField
        var shareDesc: String? = null

        @JvmField
        var shareImageUrl: String? = null

        @JvmField
        var shareActionLink: String? = null

        @JvmField
        var shareActionButtonName: String? = null

        @JvmField
        var showButton: Boolean = false

        @JvmField
        var featuresIconType: String? = "none"

        // Cached highlighted description, cleared on every update
        var spannedText: SpannableStringBuilder? = null

        /**
         * Taken once at construction, so field changes made later by update do not change it.
         */
        @JvmField
        val hash = hashCode()

        /**
         * The parent update runs first. Fields are then copied only when the content is a
         * CustomShareMessage; for null or other content, every share field, including spannedText,
         * keeps its previous value.
         */
        override fun update(rongMessage: Message?) {
            super.update(rongMessage)
            (rongMessage?.content as? CustomShareMessage)?.let { msg ->
                ownerId = msg.ownerId
                ownerAvatar = msg.ownerAvatar
                ownerName = msg.ownerName
                ownerVerified = msg.ownerIsVerified
                shareId = msg.shareId
                shareTitle = msg.shareTitle
                shareDesc = msg.shareDesc
                shareImageUrl = msg.shareImageURL
                showButton = msg.isShowButton
                shareActionButtonName = msg.shareActionButtonName
                shareActionLink = msg.shareActionLink
                featuresIconType = msg.shareFeaturesIconType
                spannedText = null
            }
        }
    }
}
