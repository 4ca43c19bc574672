/*
 * Renders a share message card into a ShareViewHolder: inflateHolder builds the view once and
 * attaches its click handlers, and f fills the view from a SelfShareModel each time a row is
 * bound. The handlers hold no model reference. Instead they read tags that f writes on every bind:
 * the message id on the fail view, the action link on the button and card, and the owner id on the
 * avatar and name. This way a recycled holder always acts on its current model. f calls bindHeader
 * for the avatar and name and bindContent for the cover, title, description and icon, then sets
 * the send-status views and top margins.
 */
package com.lorrenia.chatlib.chat.share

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
import com.lorrenia.framework.utils.extensions.setTopMargin
import com.lorrenia.glidesdk.GlideSdk
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

/**
 * 分享的消息
 *
 */
class SelfShareItemProvider(
        private val listener: IndexListener? = null,
        private val sourceId : String = ""
): BaseMessageAdapter<ShareViewHolder, SelfShareItemProvider.SelfShareModel>() {
    /**
     * Runs once per holder, so listeners go here rather than in f; each one reads its target from
     * the view's tag at click time, and a missing or wrongly typed tag makes the click do nothing.
     */
    override fun inflateHolder(parent: ViewGroup): ShareViewHolder {
        val viewHolder = ShareViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.chatlib_item_self_recording_cell, parent, false))
        viewHolder.fail.setOnClickListener {
            // This is the message id that f stores under R.id.key_model; it is null until the
            // first bind, and the listener itself is optional.
            val index = it.getTag(R.id.key_model)
            if (index != null)
                listener?.onIndexSelected(index as Int)
        }
        // The button and the whole card open the same action link, with sourceId added through
        // SmLinks.appendFromPageSource before DeepLinkHandler gets it.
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
        // Avatar and nickname both open the profile for the owner id stored in their tag.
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

    override fun f(holder: ShareViewHolder, model: SelfShareModel) {
        super.f(holder, model)
        // Every tag is rewritten on each bind because holders are reused across rows; a skipped
        // tag would make a click act on an earlier message.
        holder.fail.setTag(R.id.key_model, model.messageId)
        holder.bottomBtn.tag = model.shareActionLink
        holder.msgContainer.tag = model.shareActionLink
        holder.msgAvatar.tag = model.ownerId
        holder.msgNick.tag = model.ownerId
        bindHeader(holder, model)
        bindContent(holder, model)
        // Text is only set when the button is shown; a hidden button keeps its old text.
        if(model.showButton){
            holder.bottomBtn.visibility = View.VISIBLE
            holder.bottomBtn.text = model.shareActionButtonName
        }else{
            holder.bottomBtn.visibility = View.GONE
        }

        // 更改状态
        if (model.status == Message.SentStatus.SENDING) {
            // 发送中
            holder.loading.visibility = View.VISIBLE
            // Only SENDING shows the spinner and only FAILED shows the fail view, so the fail
            // click handler can only be reached for a failed message; any other status hides both.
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
        // Private chats get no top margins; any other conversation type gets dpToPx(3) above the
        // user row and dpToPx(5) above the card.
        holder.rlUserInfo.setTopMargin(if (model.conversationType == Conversation.ConversationType.PRIVATE) 0 else ResourceUtils.dpToPx(3))
        holder.msgContainer.setTopMargin(if (model.conversationType != Conversation.ConversationType.PRIVATE) ResourceUtils.dpToPx(5) else 0)
    }

    private fun bindHeader(holder: ShareViewHolder, model: SelfShareModel) {
        // Avatar and nickname are hidden independently, so a model with a name but no avatar shows
        // just the name.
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

    private fun bindContent(holder: ShareViewHolder, model: SelfShareModel) {
        // Without a cover image the title is hidden even when shareTitle is set, and the
        // description gets three lines instead of two.
        if (model.shareImageUrl.isNullOrEmpty()) {
            holder.msgCover.visibility = View.GONE
            holder.msgDescription.setTrimLines(3)
            holder.msgTitle.visibility = View.GONE
        } else {
            holder.msgDescription.setTrimLines(2)
            holder.msgCover.visibility = View.VISIBLE
            // dontAnimate turns off Glide's transition, so the loaded image replaces the
            // placeholder at once.
            GlideSdk.with(holder.msgCover).load(model.shareImageUrl).placeholder(R.drawable.chatlib_share_ktv_cover_place_holder).dontAnimate().into(holder.msgCover)
            if (model.shareTitle.isNullOrEmpty()) {
                holder.msgTitle.visibility = View.GONE
            } else {
                holder.msgTitle.text = model.shareTitle
                holder.msgTitle.visibility = View.VISIBLE
            }
        }
        if (model.shareDesc.isNullOrEmpty()) {
            holder.msgDescription.visibility = View.GONE
        } else {
            holder.msgDescription.visibility = View.VISIBLE
            // The highlighted text is built once and kept on the model, so later binds of the same
            // model reuse it instead of rebuilding from shareDesc.
            if (model.spannedText == null) {
                model.spannedText  = ChatMessageHelper.buildHighlightedText(holder.itemView.context, model.shareDesc)
            }
            holder.msgDescription.text = model.spannedText
        }
        // Only these four strings show a center icon; any other value, including null, hides it.
        when (model.featuresIconType) {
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
                // Clearing the image removes the icon left from an earlier bind of this recycled
                // view.
                holder.ivCenterIcon.setImageBitmap(null)
            }
        }
    }

    /**
     * Its hash (PostShareModel's) is captured from hashCode() when the object is constructed and
     * doesn't change after that.
     */
    class SelfShareModel : PostShareCell.PostShareModel()
}
