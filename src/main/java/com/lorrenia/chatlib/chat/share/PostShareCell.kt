/*
 * Renders a shared post as a chat message card with long-press support. inflateHolder builds the
 * holder and attaches five stateless click listeners once. The f bind stores the needed ids and
 * links in each view's tag, so at click time each listener reads only v.tag and opens a chat, a
 * profile or a deep link. Binding then fills owner info, cover, title, description and feature
 * icon from a PostShareModel, and adjusts top margins for private versus other chats.
 * PostShareModel is copied from a Rong Message in update and caches the highlighted description
 * until the next matching update.
 */
package com.lorrenia.chatlib.chat.share

import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.message.PostShareMessage
import com.lorrenia.chatlib.chat.longpress.LongPressMessageBinder
import com.lorrenia.chatlib.chat.cell.message.ShareMessageHolder
import com.lorrenia.chatlib.chat.model.SelectMessageModel
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.setTopMargin
import com.lorrenia.glidesdk.GlideSdk
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message

class PostShareCell(private val chatId: String = "") : LongPressMessageBinder<ShareMessageHolder, PostShareCell.PostShareModel>() {

    override fun inflateHolder(parent: ViewGroup): ShareMessageHolder {
        val inflater = LayoutInflater.from(parent.context)
        val inflate = inflater.inflate(R.layout.chatlib_item_recording_cell, parent, false)
        val holder = ShareMessageHolder(inflate)
        // The listeners are singleton objects with no state. The target id or link comes from the
        // tag set during each bind, so they stay correct when the holder is bound to another
        // model.
        holder.msgAvatar.setOnClickListener(ShareTitleClickListener)
        holder.bottomBtn2.setOnClickListener(ShareLinkClickListener)
        holder.msgContainer2.setOnClickListener(ShareActionClickListener)
        holder.msgAvatar2.setOnClickListener(OwnerClickListener)
        holder.msgNick2.setOnClickListener(CoverClickListener)
        holder.msgAvatar2.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        return holder
    }

    override fun f(holder: ShareMessageHolder, model: PostShareModel) {
        // The parent's binding runs before any of this cell's own view setup.
        super.f(holder, model)
        // Tags must be set on every bind. A null value makes the matching listener do nothing,
        // because of its as? String check.
        holder.msgAvatar.tag = model.senderIMId
        holder.msgContainer2.tag = model.shareActionLink
        holder.bottomBtn2.tag = model.shareActionLink
        holder.msgAvatar2.tag = model.ownerId
        holder.msgNick2.tag = model.ownerId
        holder.msgAvatar.setAvatarUrl(model.userAvatar)
        bindTextFields(holder, model)
        bindShareCard(holder, model)
        if (model.showButton) {
            holder.bottomBtn2.visibility = View.VISIBLE
            holder.bottomBtn2.text = model.shareActionButtonName
        } else {
            holder.bottomBtn2.visibility = View.GONE
        }
        // Private chats get no extra offset. Other conversation types get 3dp on the avatar and
        // 5dp on the card, converted to pixels.
        holder.msgAvatar.setTopMargin(if (model.conversationType == Conversation.ConversationType.PRIVATE) {
            0
        } else {
            ResourceUtils.dpToPx(3)
        })
        holder.msgContainer2.setTopMargin(if (model.conversationType == Conversation.ConversationType.PRIVATE) {
            0
        } else {
            ResourceUtils.dpToPx(5)
        })
    }

    private fun bindTextFields(holder: ShareMessageHolder, item: PostShareModel) {
        // The whole owner row hides only when both avatar and name are missing. If only one
        // exists, the other is still passed through; for example, a null name sets msgNick2 to
        // show no text.
        if (item.ownerAvatar.isNullOrEmpty() && item.ownerName.isNullOrEmpty()) {
            holder.rlUserInfo2.visibility = View.GONE
            return
        }
        holder.rlUserInfo2.visibility = View.VISIBLE
        holder.msgAvatar2.setAvatarUrl(item.ownerAvatar)
        holder.msgAvatar2.setVerifiedType(item.ownerVerifiedType)
        holder.msgNick2.text = item.ownerName
    }

    private fun bindShareCard(holder: ShareMessageHolder, item: PostShareModel) {
        // With no image, the cover and title both hide and the description gets 3 lines. With an
        // image, the title shows only if it is non-empty and the description gets 2 lines.
        if (item.shareImageUrl.isNullOrEmpty()) {
            holder.msgCover2.visibility = View.GONE
            holder.msgDescription2.trimLines = 3
            holder.msgTitle2.visibility = View.GONE
        } else {
            holder.msgDescription2.trimLines = 2
            holder.msgCover2.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(item.shareTitle)) {
                holder.msgTitle2.text = item.shareTitle
                holder.msgTitle2.visibility = View.VISIBLE
            } else {
                holder.msgTitle2.visibility = View.GONE
            }
            GlideSdk.with(holder.msgCover2)
                    .load(item.shareImageUrl)
                    .placeholder(R.drawable.chatlib_share_ktv_cover_place_holder)
                    .centerCrop()
                    .into(holder.msgCover2)
        }
        // TextUtils.isEmpty treats null and "" the same, so either one hides the description.
        if (TextUtils.isEmpty(item.shareDesc)) {
            holder.msgDescription2.visibility = View.GONE
        } else {
            holder.msgDescription2.visibility = View.VISIBLE
            // Built only on the first bind after an update and then reused from the model.
            if (item.spannedText == null) {
                item.spannedText = ChatMessageHelper.buildHighlightedText(holder.itemView.context, item.shareDesc)
            }
            holder.msgDescription2.text = item.spannedText
        }

        // Null, the default "none" and unknown types hide the icon and clear its bitmap, so a
        // rebound holder drops any earlier icon.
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

    open class PostShareModel : SelectMessageModel() {

        @JvmField
        var ownerId: String? = null

        @JvmField
        var ownerAvatar: String? = null

        @JvmField
        var ownerName: String? = null

        @JvmField
        var ownerVerifiedType: Int = 0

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
         * Fixed at construction; later updates do not change it.
         */
        @JvmField
        val hash = hashCode()

        /**
         * The parent update runs first. Share fields are replaced only when the content is a
         * PostShareMessage; otherwise, including when rongMessage is null, they and spannedText
         * keep their old values.
         */
        override fun update(rongMessage: Message?) {
            super.update(rongMessage)
            (rongMessage?.content as? PostShareMessage)?.let { msg ->
                ownerId = msg.ownerId
                ownerAvatar = msg.ownerAvatar
                ownerName = msg.ownerName
                ownerVerifiedType = msg.ownerVerifiedType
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

    /**
     * Attached to msgAvatar, whose tag holds senderIMId. Opens a chat by that IM id.
     */
    private object ShareTitleClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            (v.tag as? String)?.let {
                ChatMessageHelper.openChatByImId(v.context, it)
            }
        }
    }

    /**
     * Attached to bottomBtn2. Opens the shareActionLink stored in its tag as a deep link.
     */
    private object ShareLinkClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            (v.tag as? String)?.let {
                DeepLinkHandler.openUrl(v.context, it)
            }
        }
    }

    /**
     * Attached to msgContainer2, which is tagged with the same shareActionLink, so tapping the
     * card body opens the same link as the button.
     */
    private object ShareActionClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            (v.tag as? String)?.let {
                DeepLinkHandler.openUrl(v.context, it)
            }
        }
    }

    /**
     * Attached to msgAvatar2. Opens the profile for the ownerId stored in its tag.
     */
    private object OwnerClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            (v.tag as? String)?.let {
                ChatMessageHelper.openProfile(v.context, it)
            }
        }
    }

    /**
     * Attached to msgNick2, which carries the same ownerId tag as msgAvatar2, so both open the
     * same profile.
     */
    private object CoverClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            (v.tag as? String)?.let {
                ChatMessageHelper.openProfile(v.context, it)
            }
        }
    }

}
