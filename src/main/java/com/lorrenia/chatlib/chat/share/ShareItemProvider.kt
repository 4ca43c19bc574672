/*
 * Renders a general share card into the same ShareViewHolder layout: inflateHolder creates the
 * view and its click handlers once, and f fills it from a ShareModel on each bind. Clicks read
 * tags that f rewrites each time: the message id for the fail view, actionLink for the button and
 * card, and ownerId for the avatar and name. bindHeader fills the user row and bindContent fills
 * the cover, title, description and icon, after which f sets the send-status views and margins.
 * bindHeader skips all its work for a finishing or destroyed Activity, and bindContent skips the
 * image load when the Context is not valid.
 */
package com.lorrenia.chatlib.chat.share

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.interaction.IndexListener
import com.lorrenia.chatlib.chat.message.cell.BaseMessageAdapter
import com.lorrenia.chatlib.chat.message.share.ShareViewHolder
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.extensions.isFinishingOrDestroyed
import com.lorrenia.framework.utils.extensions.setTopMargin
import com.lorrenia.glidesdk.GlideSdk
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

/**
 * 通用分享的消息
 *
 */
class ShareItemProvider(
        private val listener: IndexListener? = null,
        private val sourceId : String = ""
) : BaseMessageAdapter<ShareViewHolder, ShareItemProvider.ShareModel>() {

    class ShareModel : CustomShareBinder.CustomShareModel(){
        @JvmField
        val hash: Int = hashCode()
    }

    /**
     * Runs once per holder; the listeners read their targets from view tags at click time, so they
     * stay correct when the holder is rebound to another message.
     */
    override fun inflateHolder(parent: ViewGroup): ShareViewHolder {
        val viewHolder = ShareViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.chatlib_item_self_recording_cell, parent, false))
        // Passes the message id stored under R.id.key_model to the optional listener; before the
        // first bind the tag is null and the click is ignored.
        viewHolder.fail.setOnClickListener {
            val index = it.getTag(R.id.key_model)
            if (index != null) {
                listener?.onIndexSelected(index as Int)
            }
        }
        // The button and the card both open actionLink with sourceId added; a null or non-String
        // tag makes the click do nothing.
        viewHolder.bottomBtn.setOnClickListener {
            (it.tag as? String)?.let { url ->
                DeepLinkHandler.openUrl(it.context, SmLinks.appendFromPageSource(url,sourceId))
            }
        }
        viewHolder.msgContainer.setOnClickListener {
            (it.tag as? String)?.let { url ->
                DeepLinkHandler.openUrl(it.context, SmLinks.appendFromPageSource(url,sourceId))
            }
        }
        // Avatar and nickname both open the profile for the owner id kept in their tag.
        viewHolder.msgAvatar.setOnClickListener { v ->
            (v.tag as? String)?.let {
                ChatMessageHelper.openProfile(v.context, it)
            }
        }
        viewHolder.msgNick.setOnClickListener { v ->
            (v.tag as? String)?.let {
                ChatMessageHelper.openProfile(v.context, it)
            }
        }
        viewHolder.msgAvatar.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        return viewHolder
    }

    override fun f(holder: ShareViewHolder, model: ShareModel) {
        super.f(holder, model)
        // Tags are rewritten on every bind because recycled holders would otherwise route clicks
        // to an earlier message.
        holder.fail.setTag(R.id.key_model, model.messageId)
        holder.bottomBtn.tag = model.actionLink
        holder.msgContainer.tag = model.actionLink
        holder.msgAvatar.setTag(model.ownerId)
        holder.msgNick.tag = model.ownerId
        bindHeader(holder, model)
        bindContent(holder, model)
        // The button text is only updated when the button is visible.
        if(model.showButton){
            holder.bottomBtn.visibility = View.VISIBLE
            holder.bottomBtn.text = model.actionButtonName
        }else{
            holder.bottomBtn.visibility = View.GONE
        }

        // 更改状态
        if (model.status == Message.SentStatus.SENDING) {
            // 发送中
            holder.loading.visibility = View.VISIBLE
            // SENDING shows only the spinner, FAILED shows only the fail view, and every other
            // status hides both.
            holder.fail.visibility = View.GONE
        } else if (model.status == Message.SentStatus.FAILED) {
            // 发送失败
            holder.loading.visibility = View.GONE
            holder.fail.visibility = View.VISIBLE
        } else {
            // 其他
            holder.loading.visibility = View.GONE
            holder.fail.visibility = View.GONE
        }
        // A private chat gets zero top margins; any other type gets dpToPx(3) on the user row and
        // dpToPx(5) on the card.
        holder.rlUserInfo.setTopMargin(if (model.conversationType == Conversation.ConversationType.PRIVATE) 0 else ResourceUtils.dpToPx(3))
        holder.msgContainer.setTopMargin(if (model.conversationType != Conversation.ConversationType.PRIVATE) ResourceUtils.dpToPx(5) else 0)
    }

    private fun bindHeader(holder: ShareViewHolder, model: ShareModel) {
        // For a finishing or destroyed Activity this returns early, leaving the user row as the
        // previous bind left it.
        holder.itemView.context?.let {
            if(it is Activity && it.isFinishingOrDestroyed()){
                return
            }
            // The whole user row is hidden only when both avatar and name are empty; if just one
            // is present, the row shows and both setters still run with whatever the model holds.
            if (model.ownerAvatar.isNullOrEmpty() && model.ownerName.isNullOrEmpty()) {
                holder.rlUserInfo.visibility = View.GONE
            } else {
                holder.rlUserInfo.visibility = View.VISIBLE
                holder.msgNick.text = model.ownerName
                holder.msgAvatar.loadAvatar(model.ownerAvatar)
            }
        }
    }

    private fun bindContent(holder: ShareViewHolder, model: ShareModel) {
        val context: Context = holder.itemView.context
        // The cover's visibility is never changed here, and the load is issued whether or not
        // imageUrl is empty.
        if (ActivityUtils.isContextValid(context)) {
            GlideSdk.getRequestManager(context).load(model.imageUrl).placeholder(R.drawable.chatlib_share_ktv_cover_place_holder).dontAnimate().into(holder.msgCover)
        }
        // Title visibility depends only on shareTitle, not on whether there is an image.
        if (!TextUtils.isEmpty(model.shareTitle)) {
            holder.msgTitle.text = model.shareTitle
            holder.msgTitle.visibility = View.VISIBLE
        } else {
            holder.msgTitle.visibility = View.GONE
        }
        if (TextUtils.isEmpty(model.shareDesc)) {
            holder.msgDescription.visibility = View.GONE
        } else {
            // With an image URL the description is trimmed to two lines, and without one to three;
            // the trim is set only when the description is shown.
            if (model.imageUrl.isNullOrEmpty()) {
                holder.msgDescription.setTrimLines(3)
            } else {
                holder.msgDescription.setTrimLines(2)
            }
            holder.msgDescription.visibility = View.VISIBLE
            // expandedText keeps the highlighted description on the model, so it is built on the
            // first bind and reused after that.
            if (model.expandedText == null) {
                model.expandedText = ChatMessageHelper.buildHighlightedText(holder.itemView.context, model.shareDesc)
            }
            holder.msgDescription.text = model.expandedText
        }

        // Only these four strings show a center icon; any other value, including null, hides it.
        when (model.iconType) {
            "ktv" -> {
                holder.ivCenterIcon.visibility = View.VISIBLE
                holder.ivCenterIcon.setImageResource(R.drawable.chatlib_icon_share_ktv)
            }
            "vocal" -> {
                holder.ivCenterIcon.visibility = View.VISIBLE
                holder.ivCenterIcon.setImageResource(R.drawable.chatlib_icon_share_vocal)
            }
            "live" -> {
                holder.ivCenterIcon.visibility = View.VISIBLE
                holder.ivCenterIcon.setImageResource(R.drawable.chatlib_icon_share_live)
            }
            "play" ->{
                holder.ivCenterIcon.visibility = View.VISIBLE
                holder.ivCenterIcon.setImageResource(R.drawable.icon_play_big)
            }
            else -> {
                holder.ivCenterIcon.visibility = View.GONE
                // Clearing the image drops the icon left by an earlier bind of this recycled view.
                holder.ivCenterIcon.setImageBitmap(null)
            }
        }
    }
}
