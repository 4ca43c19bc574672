/*
 * Renders a custom share message as a chat cell with a sender avatar, an owner avatar and name,
 * and a card holding a cover, title, highlighted description, center icon and optional action
 * button. CustomShareModel.update copies a CustomShareMessage into the model, and f then writes
 * tags and content from that model into a ShareMessageHolder. Click listeners are attached once in
 * inflateHolder and read the view's tag when clicked, so every bind must refresh the tags. The
 * styled description is cached on the model and cleared on each update.
 */
package com.lorrenia.chatlib.chat.share

import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.message.CustomShareMessage
import com.lorrenia.chatlib.chat.cell.message.ShareMessageHolder
import com.lorrenia.chatlib.chat.longpress.LongPressMessageBinder
import com.lorrenia.chatlib.chat.model.SelectMessageModel
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.extensions.setTopMargin
import com.lorrenia.glidesdk.GlideSdk
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

/**
 * targetId is appended to every link opened from the card or the action button via
 * SmLinks.appendFromPageSource.
 */
class CustomShareBinder(private val targetId: String = "") : LongPressMessageBinder<ShareMessageHolder, CustomShareBinder.CustomShareModel>() {

    open class CustomShareModel : SelectMessageModel() {
        @JvmField val initialHash = hashCode()
        @JvmField var ownerId: String? = null
        @JvmField var ownerAvatar: String? = null
        @JvmField var ownerName: String? = null
        @JvmField var imageUrl: String? = null
        @JvmField var iconType: String? = "none"
        @JvmField var shareDesc: String? = null
        /**
         * Cache of the highlighted description; null means bindCard must rebuild it on the next
         * bind.
         */
        var expandedText: SpannableStringBuilder? = null
        @JvmField var shareTitle: String? = null

        @JvmField var showButton: Boolean = false
        @JvmField var actionButtonName: String? = null
        @JvmField var actionLink: String? = null

        @JvmField var shareId: String? = null
        @JvmField var verified: Boolean = false

        /**
         * Runs the base update first, then copies share fields only when the content is a
         * CustomShareMessage; for other content or a null message these fields keep their earlier
         * values.
         */
        override fun update(message: Message?) {
            super.update(message)
            message?.let {
                (it.content as? CustomShareMessage)?.let { content ->
                    ownerId = content.ownerId
                    ownerAvatar = content.ownerAvatar
                    ownerName = content.ownerName
                    verified = content.ownerIsVerified
                    shareId = content.shareId
                    shareTitle = content.shareTitle
                    shareDesc = content.shareDesc
                    imageUrl = content.shareImageURL
                    showButton = content.isShowButton
                    actionButtonName = content.shareActionButtonName
                    actionLink = content.shareActionLink
                    iconType = content.shareFeaturesIconType
                    // Clearing the cache forces bindCard to rebuild the highlighted text from the
                    // new shareDesc instead of showing the previous one.
                    expandedText = null
                }
            }
        }
    }


    override fun inflateHolder(parent: ViewGroup): ShareMessageHolder {
        // Inflated with attachToRoot false so the list attaches the row itself while the parent
        // still supplies layout params.
        val view = LayoutInflater.from(parent.context).inflate(com.lorrenia.chatlib.R.layout.chatlib_item_recording_cell, parent, false)
        val holder = ShareMessageHolder(view)
        // Listeners are set once per holder and read the view tag at click time; f refreshes the
        // tags on every bind, so a recycled holder opens the link or profile of the model it now
        // shows.
        holder.msgAvatar.setOnClickListener(ShareLinkClickListener)
        // The button and the card both open actionLink through the deep link handler; a null or
        // non-String tag makes the click do nothing.
        holder.bottomBtn2.setOnClickListener { v ->
            (v.tag as? String)?.let { link ->
                DeepLinkHandler.openUrl(v.context,
                        SmLinks.appendFromPageSource(link, targetId))
            }
        }
        holder.msgContainer2.setOnClickListener { v ->
            (v.tag as? String)?.let { link ->
                DeepLinkHandler.openUrl(v.context,
                        SmLinks.appendFromPageSource(link, targetId))
            }
        }
        holder.msgAvatar2.setOnClickListener(OwnerClickListener)
        holder.msgNick2.setOnClickListener(ShareActionClickListener)
        holder.msgAvatar2.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        return holder
    }

    override fun f(holder: ShareMessageHolder, model: CustomShareModel) {
        super.f(holder, model)
        // The sender avatar carries the IM id read by ShareLinkClickListener, while the owner
        // avatar and name carry ownerId for the profile listeners.
        holder.msgAvatar.tag = model.senderIMId
        holder.msgContainer2.tag = model.actionLink
        holder.bottomBtn2.tag = model.actionLink
        holder.msgAvatar2.tag = model.ownerId
        holder.msgNick2.tag = model.ownerId

        holder.msgAvatar.loadAvatar(model.userAvatar)
        bindSender(holder, model)
        bindCard(holder, model)
        // Both branches set visibility, so a recycled holder never keeps the button from an
        // earlier message.
        if (model.showButton) {
            holder.bottomBtn2.visibility = View.VISIBLE
            holder.bottomBtn2.text = model.actionButtonName
        } else {
            holder.bottomBtn2.visibility = View.GONE
        }

        // Private chats get no top margin; any other conversation type shifts the avatar down by
        // 3dp and the card by 5dp, each converted to pixels.
        holder.msgAvatar.setTopMargin(if (model.conversationType == Conversation.ConversationType.PRIVATE) 0 else ResourceUtils.dpToPx(3))
        holder.msgContainer2.setTopMargin(if (model.conversationType == Conversation.ConversationType.PRIVATE) 0 else ResourceUtils.dpToPx(5))
    }

    private fun bindSender(holder: ShareMessageHolder, model: CustomShareModel) {
        // 设置是否显示用户头像
        if (model.ownerAvatar.isNullOrEmpty()) {
            holder.msgAvatar2.visibility = View.GONE
        } else {
            holder.msgAvatar2.visibility = View.VISIBLE
            holder.msgAvatar2.loadAvatar(model.ownerAvatar)
        }

        if (model.ownerName.isNullOrEmpty()) {
            holder.msgNick2.visibility = View.GONE
        } else {
            holder.msgNick2.visibility = View.VISIBLE
            holder.msgNick2.text = model.ownerName
        }
    }

    private fun bindCard(holder: ShareMessageHolder, model: CustomShareModel) {
        // 设置封面
        GlideSdk.getRequestManager(holder.msgAvatar.context)
                .load(model.imageUrl)
                .error(R.drawable.chatlib_share_ktv_cover_place_holder)
                .dontAnimate()
                .into(holder.msgCover2)

        if (model.shareTitle.isNullOrEmpty()) {
            holder.msgTitle2.visibility = View.GONE
        } else {
            holder.msgTitle2.text = model.shareTitle
            holder.msgTitle2.visibility = View.VISIBLE
        }


        if (model.shareDesc.isNullOrEmpty()) {
            holder.msgDescription2.visibility = View.GONE
        } else {
            holder.msgDescription2.visibility = View.VISIBLE
            // Without a cover the description may use three lines, and with one it may use two;
            // for example, a null imageUrl gives trimLines 3.
            holder.msgDescription2.trimLines = if (model.imageUrl.isNullOrEmpty()) 3 else 2
            // The highlighted text is built once per model content, so later rebinds reuse the
            // cached spans.
            if (model.expandedText == null) {
                model.expandedText = ChatMessageHelper.buildHighlightedText(holder.itemView.context,
                        model.shareDesc)
            }
            holder.msgDescription2.text = model.expandedText
        }

        // 设置中间的icon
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
                // Clearing the image drops the drawable left over from an earlier bind.
                holder.ivCenterIcon2.setImageBitmap(null)
            }
        }

    }
}
