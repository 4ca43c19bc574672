/*
 * Binds the same selectable recording row layout as SelectSelfRecordingAdapter, but from a
 * CustomShareModel-based model with different field names. inflateHolder attaches the selection
 * limit check once, and bindMessage then rebinds selection, owner info, content, action button and
 * send status on every bind. Owner info is shown or hidden as one block. The sender and cover
 * steps both skip a context that is finishing or inactive. The description line limit depends on
 * imageUrl, and the highlighted description is cached on the model in expandedText.
 */
package com.lorrenia.chatlib.chat.share

import android.app.Activity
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
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.extensions.isFinishingOrDestroyed
import com.lorrenia.glidesdk.GlideSdk
import io.rong.imlib.model.Message

class SelfRecordingAdapter(selectMsgListener: MessageSelectListener) : e<SharedRecordingHolder, SelfRecordingAdapter.SelfRecordingModel>() {
    private val selectListener: MessageSelectListener = selectMsgListener


    override fun f(parent: ViewGroup): SharedRecordingHolder {
        return inflateHolder(parent)
    }

    fun inflateHolder(parent: ViewGroup): SharedRecordingHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.chatlib_item_self_recording_cell_select, parent, false)
        val holder = SharedRecordingHolder(view)

        // Attached once per created row; the per-model selection state is bound later in
        // bindMessage.
        SelectMessageBinder.bindCheckLimit(holder.itemView, holder.checkBox, selectListener)
        holder.msgAvatar.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        return holder
    }

    override fun f(viewHolder: SharedRecordingHolder, model: SelfRecordingModel) {
        bindMessage(viewHolder, model)
    }

    fun bindMessage(holder: SharedRecordingHolder, model: SelfRecordingModel) {
        SelectMessageBinder.bind(holder.itemView, holder.checkBox, model, selectListener)

        bindSender(holder, model)
        bindContent(holder, model)
        // The text comes from actionButtonName only when showButton is true.
        if (model.showButton) {
            holder.bottomBtn.visibility = View.VISIBLE
            holder.bottomBtn.text = model.actionButtonName
        } else
            holder.bottomBtn.visibility = View.GONE

        // Only SENDING and FAILED show an indicator; any other status, including null, hides both.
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

    private fun bindSender(holder: ShareViewHolder, model: SelfRecordingModel) {
        // Stops before touching the user block when the host Activity is finishing or destroyed,
        // so that block keeps its previous visibility and text.
        val context = holder.itemView.context ?: return
        if (context is Activity) {
            if (context.isFinishingOrDestroyed()) {
                return
            }
        }
        // The whole user block hides only when both avatar and name are empty. If just one is
        // present, the other is still passed through, so an empty name leaves a blank nickname
        // beside the avatar.
        if (model.ownerAvatar.isNullOrEmpty() && model.ownerName.isNullOrEmpty()) {
            holder.rlUserInfo.visibility = View.GONE
            return
        }
        holder.rlUserInfo.visibility = View.VISIBLE
        holder.msgNick.text = model.ownerName
        holder.msgAvatar.loadAvatar(model.ownerAvatar)

    }

    private fun bindContent(holder: ShareViewHolder, model: SelfRecordingModel) {
        val context = holder.itemView.context
        // The cover is requested only for an active context, and its visibility is not changed
        // here. A failed load falls back to the KTV placeholder.
        if (ActivityUtils.isContextActive(context)) {
            GlideSdk.getRequestManager(context).load(model.imageUrl).error(R.drawable.chatlib_share_ktv_cover_place_holder).dontAnimate().into(holder.msgCover)
        }
        // Title visibility depends only on shareTitle, not on whether an image exists.
        if (model.shareTitle.isNullOrEmpty()) {
            holder.msgTitle.visibility = View.GONE
        } else {
            holder.msgTitle.text = model.shareTitle
            holder.msgTitle.visibility = View.VISIBLE
        }
        // 描述
        if (model.shareDesc.isNullOrEmpty()) {
            holder.msgDescription.visibility = View.GONE
        } else {
            // No imageUrl gives 3 description lines and an image gives 2; the trim is set only
            // when a description is shown.
            holder.msgDescription.setTrimLines(if (model.imageUrl.isNullOrEmpty()) 3
            else 2)
            holder.msgDescription.visibility = View.VISIBLE
            // expandedText is built once per model and reused on later binds.
            if (model.expandedText == null) {
                model.expandedText = ChatMessageHelper.instance.buildHighlightedText(holder.itemView.context, model.shareDesc)
            }
            holder.msgDescription.text = model.expandedText
        }

        // iconType maps to the centre icon with the same table as SelectSelfRecordingAdapter;
        // unknown or null values hide the icon and clear its bitmap.
        when (model.iconType) {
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

    class SelfRecordingModel : CustomShareBinder.CustomShareModel() {
        /**
         * Fixed at construction from hashCode(), since it is a val.
         */
        @JvmField val rowId = hashCode()
    }
}
