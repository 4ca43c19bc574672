/*
 * Binds image messages from other senders into a chat cell. ImageMessageItem.update copies the
 * thumbnail URI, the media URL and, for ImageMessageSelf content, the pixel size out of the Rong
 * message. f writes the media URL into the item view's tag and the sender IM id into the avatar's
 * tag. It then sizes the image container and loads the avatar and the picture. The click listeners
 * attached once in createViewHolder are shared singletons that read those tags at click time, so f
 * must set the tags on every bind.
 */
package com.lorrenia.chatlib.chat.image

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.message.ImageMessageSelf
import com.lorrenia.chatlib.chat.message.cell.BaseMessageAdapter
import com.lorrenia.chatlib.chat.longpress.LongPressMessageBinder
import com.lorrenia.chatlib.utils.ChatViewSizeUtils
import com.lorrenia.framework.utils.ImageUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.setHeight
import com.lorrenia.framework.utils.extensions.setTopMargin
import com.lorrenia.framework.utils.extensions.setWidth
import com.lorrenia.glidesdk.GlideSdk
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.ImageMessage

class ImageMessageBinder : LongPressMessageBinder<ImageMessageBinder.ImageMessageViewHolder, ImageMessageBinder.ImageMessageItem>() {
    override fun inflateHolder(group: ViewGroup): ImageMessageViewHolder {
        return createViewHolder(group)
    }

    /**
     * Tags are rewritten on each bind because holders are recycled; a stale tag would open the
     * previous message's media or sender.
     */
    override fun f(viewHolder: ImageMessageViewHolder, model: ImageMessageItem) {
        super.f(viewHolder, model)
        viewHolder.itemView.apply {
            tag = model.mediaUrl
        }
        viewHolder.avatar.apply {
            tag = model.senderIMId
        }
        val context = viewHolder.avatar.context
        // A destroyed Activity skips only the image load; the margins and container size below are
        // still applied for any non-null context.
        if (context != null) {
            if (context is Activity) {
                if (!ActivityUtils.isActivityDestroyed(context)) {
                    loadImage(context, viewHolder, model)
                }
            } else {
                loadImage(context, viewHolder, model)
            }
            val path = ImageUtils.getPathFromUri(model.thumbUri)
            val rect = getImageRect(path, model)

            viewHolder.apply {
                // In PRIVATE conversations both margins are 0; any other conversation type gets
                // 3dp above the avatar and 5dp above the image container.
                avatar.setTopMargin(if (model.conversationType == Conversation.ConversationType.PRIVATE) 0 else ResourceUtils.dpToPx(3))
                imgContainer.setTopMargin(if (Conversation.ConversationType.PRIVATE != model.conversationType) ResourceUtils.dpToPx(5) else 0)
                // The container takes the same size that loadImage passes to Glide's override, so
                // the center-cropped bitmap fills it exactly.
                imgContainer.setWidth(rect.width())
                imgContainer.setHeight(rect.height())
            }

        }
    }


    /**
     * Stored dimensions are used only when both are positive. For example, width 640 with a null
     * height (read as 0) falls back to measuring the local thumbnail file at path.
     */
    private fun getImageRect(path: String, model: ImageMessageItem): Rect {
        val width = model.width ?: 0
        val height = model.height ?: 0
        return if (width > 0 && height > 0) {
            ChatViewSizeUtils.getImageRect(width, height)
        } else {
            ChatViewSizeUtils.getLocalImageRect(path)
        }
    }

    /**
     * Recomputes the rect the same way f does, so the decode size matches the container size set
     * there.
     */
    private fun loadImage(context: Context, viewHolder: ImageMessageViewHolder, model: ImageMessageItem) {
        val path = ImageUtils.getPathFromUri(model.thumbUri)
        val rect = getImageRect(path, model)
        viewHolder.avatar.loadAvatar(model.userAvatar)
        GlideSdk.getRequestManager(context)
                .load(model.mediaUrl)
                .override(rect.width(), rect.height())
                .centerCrop()
                .into(viewHolder.messageImg)
    }

    /**
     * Listeners and the avatar border are set once per holder here; everything that varies per
     * message is supplied later by f through tags.
     */
    fun createViewHolder(viewGroup: ViewGroup): ImageMessageViewHolder {
        return ImageMessageViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.chatlib_item_chat_img_message_cell, viewGroup, false)).apply {
            itemView.setOnClickListener(ImageClickListener)
            avatar.setOnClickListener(SenderAvatarClickListener)
            avatar.setBorder(R.color.chatlib_avatar_border_color, 0.5F)
        }
    }

    /**
     * Exposes the image container as the content view that LongPressMessageBinder.ContentHolder
     * asks for.
     */
    class ImageMessageViewHolder(itemView: View) : LongPressMessageBinder.ContentHolder(itemView) {
        val messageImg: ImageView by bindView(R.id.iv_message)
        val imgContainer: FrameLayout by bindView(R.id.img_container)
        override fun createContentView(): View = imgContainer
    }

    class ImageMessageItem : BaseMessageAdapter.FamilyMessageModel() {
        @JvmField
        var width: Int? = null
        @JvmField
        var height: Int? = null
        @JvmField
        var thumbUri: Uri? = null
        @JvmField
        var mediaUrl: String = ""
        @JvmField
        var cacheKey: String = hashCode().toString()

        override fun update(message: Message?) {
            super.update(message)
            if (message != null && message.content is ImageMessage) {
                (message.content as ImageMessage).apply {
                    // The media URL is copied only together with a non-null thumbnail URI;
                    // otherwise both keep their previous values, which on a fresh item are null
                    // and "".
                    if (thumUri != null) {
                        this@ImageMessageItem.thumbUri = thumUri
                        this@ImageMessageItem.mediaUrl = this.mediaUrl?.toString() ?: ""
                    }
                }
                // Width and height come only from ImageMessageSelf content; for other content they
                // stay null on a fresh item, and getImageRect then sizes from the thumbnail file.
                if (message.content is ImageMessageSelf) {
                    (message.content as ImageMessageSelf).apply {
                        this@ImageMessageItem.width = this.width
                        this@ImageMessageItem.height = this.height
                    }
                }
            }
        }
    }
}
