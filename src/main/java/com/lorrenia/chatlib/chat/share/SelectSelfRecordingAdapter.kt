/*
 * Binds a selectable list row for a shared recording and marks its checkbox through
 * SelectMessageBinder. inflateHolder attaches the selection limit check once per created row.
 * bindMessage then rebinds the selection state, owner info, content, action button and send status
 * for each model. In bindContent, the cover image decides the description line limit and whether
 * the title shows, and featuresIconType picks a centre icon. The model caches its highlighted
 * description in spannedText after the first bind.
 */
package com.lorrenia.chatlib.chat.share

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.e
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.SelectMessageBinder
import com.lorrenia.chatlib.chat.interaction.MessageSelectListener
import com.lorrenia.chatlib.chat.message.share.SharedRecordingHolder
import com.lorrenia.chatlib.chat.message.share.ShareViewHolder
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.glidesdk.GlideSdk
import io.rong.imlib.model.Message

class SelectSelfRecordingAdapter(selectMsgListener: MessageSelectListener) : e<SharedRecordingHolder, SelectSelfRecordingAdapter.SelectSelfRecordingModel>() {

    /**
     * Kept for both the limit check at inflate time and the selection binding on every row bind.
     */
    private val selectListener: MessageSelectListener = selectMsgListener

    override fun f(parent: ViewGroup): SharedRecordingHolder {
        return inflateHolder(parent)
    }

    fun inflateHolder(parent: ViewGroup): SharedRecordingHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.chatlib_item_self_recording_cell_select, parent, false)
        val holder = SharedRecordingHolder(view)

        holder.msgAvatar.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        // The limit check is attached once when the row is created, while the per-model selection
        // binding runs in bindMessage on every bind.
        SelectMessageBinder.bindCheckLimit(holder.itemView, holder.checkBox, selectListener)
        return holder
    }

    override fun f(viewHolder: SharedRecordingHolder, model: SelectSelfRecordingModel) {
        bindMessage(viewHolder, model)
    }

    fun bindMessage(holder: SharedRecordingHolder, model: SelectSelfRecordingModel) {
        SelectMessageBinder.bind(holder.itemView, holder.checkBox, model, selectListener)

        bindSender(holder, model)
        bindContent(holder, model)

        // The button text comes from shareActionButtonName only when showButton is true; a hidden
        // button keeps its old text.
        if (model.showButton) {
            holder.bottomBtn.visibility = View.VISIBLE
            holder.bottomBtn.text = model.shareActionButtonName
        } else
            holder.bottomBtn.visibility = View.GONE

        // SENDING shows only the spinner and FAILED only the failure icon. Any other status,
        // including null, hides both, so a reused row drops an earlier state.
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

    /**
     * Avatar and nickname are hidden separately when empty; the verified badge type is applied
     * only while the avatar is shown.
     */
    private fun bindSender(holder: ShareViewHolder, model: SelectSelfRecordingModel) {
        if (model.ownerAvatar.isNullOrEmpty()) {
            holder.msgAvatar.visibility = View.GONE
        } else {
            holder.msgAvatar.visibility = View.VISIBLE
            holder.msgAvatar.loadAvatar(model.ownerAvatar)
            holder.msgAvatar.setVerifiedType(model.ownerVerifiedType)
        }

        if (model.ownerName.isNullOrEmpty()) {
            holder.msgNick.visibility = View.GONE
        } else {
            holder.msgNick.visibility = View.VISIBLE
            holder.msgNick.text = model.ownerName
        }
    }

    private fun bindContent(holder: ShareViewHolder, model: SelectSelfRecordingModel) {
        // 图片

        if (model.shareImageUrl.isNullOrEmpty()) {
            // Without shareImageUrl the title is hidden even when shareTitle is set, and the
            // description gets 3 lines. With an image it gets 2 lines, and the title shows only if
            // non-empty.
            holder.msgCover.visibility = View.GONE
            holder.msgDescription.setTrimLines(3)
            holder.msgTitle.visibility = View.GONE
        } else {
            holder.msgDescription.setTrimLines(2)
            holder.msgCover.visibility = View.VISIBLE
            // A failed load shows the KTV cover placeholder instead of leaving the previous image.
            GlideSdk.with(holder.msgCover).load(model.shareImageUrl).error(R.drawable.chatlib_share_ktv_cover_place_holder).dontAnimate().into(holder.msgCover)
            if (model.shareTitle.isNullOrEmpty()) {
                holder.msgTitle.visibility = View.GONE
            } else {
                holder.msgTitle.text = model.shareTitle
                holder.msgTitle.visibility = View.VISIBLE
            }
        }
        // 描述
        if (model.shareDesc.isNullOrEmpty()) {
            holder.msgDescription.visibility = View.GONE
        } else {
            holder.msgDescription.visibility = View.VISIBLE
            // spannedText is built once per model and reused on later binds.
            if (model.spannedText == null) {
                model.spannedText = ChatMessageHelper.instance.buildHighlightedText(holder.itemView.context, model.shareDesc)
            }
            holder.msgDescription.text = model.spannedText
        }

        // Maps featuresIconType to a centre icon. Any other value, including null, hides the icon
        // and clears its bitmap, so a reused row shows no earlier icon.
        when (model.featuresIconType) {
            "ktv" -> {
                holder.ivCenterIcon.visibility = View.VISIBLE
                holder.ivCenterIcon.setImageResource(R.drawable.chatlib_icon_share_ktv)
            }
            "live" -> {
                holder.ivCenterIcon.visibility = View.VISIBLE
                holder.ivCenterIcon.setImageResource(R.drawable.chatlib_icon_share_live)
            }
            "play" -> {
                holder.ivCenterIcon.visibility = View.VISIBLE
                holder.ivCenterIcon.setImageResource(R.drawable.icon_play_big)
            }
            "vocal" -> {
                holder.ivCenterIcon.visibility = View.VISIBLE
                holder.ivCenterIcon.setImageResource(R.drawable.chatlib_icon_share_vocal)
            }
            else -> {
                holder.ivCenterIcon.visibility = View.GONE
                holder.ivCenterIcon.setImageBitmap(null)
            }
        }

    }

    class SelectSelfRecordingModel : PostShareCell.PostShareModel() {
        /**
         * rowId is read from hashCode() once at construction and, as a val, never changes
         * afterwards.
         */
        @JvmField val rowId = hashCode()
    }


}
