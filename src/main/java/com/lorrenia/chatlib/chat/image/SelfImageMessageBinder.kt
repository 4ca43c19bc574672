/*
 * Binds the user's own outgoing image messages. SelfImageItem.update copies the thumbnail, local
 * and remote URIs and, for ImageMessageSelf content, the size. f sizes the container, loads the
 * local copy or else the remote one, and shows a spinner or a failure icon according to the sent
 * status. f also stores the message id on the failure icon and installs a fresh open listener for
 * the bound item. The fail-icon handler created once in createViewHolder reads that id at click
 * time and passes it to the optional IndexListener.
 */
package com.lorrenia.chatlib.chat.image

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import butterknife.ButterKnife
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.message.ImageMessageSelf
import com.lorrenia.chatlib.chat.interaction.IndexListener
import com.lorrenia.chatlib.chat.message.cell.BaseMessageAdapter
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

/**
 * With no listener, taps on the failure icon do nothing.
 */
class SelfImageMessageBinder(private val listener: IndexListener? = null) : BaseMessageAdapter<SelfImageMessageBinder.SelfImageViewHolder, SelfImageMessageBinder.SelfImageItem>() {
    override fun inflateHolder(group: ViewGroup): SelfImageViewHolder {
        return createViewHolder(group)
    }

    override fun f(viewHolder: SelfImageViewHolder, model: SelfImageItem) {
        super.f(viewHolder, model)
        viewHolder.apply {
            val context = itemView.context ?: return
            // A message with no thumbnail URI still binds fully; the thumbnail path, null then, is
            // what sizing falls back to.
            val path = model.thumbUri?.let { ImageUtils.getPathFromUri(it) }
            fail.setTag(R.id.key_model, model.messageId)
            val rect = getImageRect(path, model)
            // PRIVATE conversations get no top margin; any other type gets 3dp on the image and
            // 5dp on its container.
            img.setTopMargin(if (model.conversationType == Conversation.ConversationType.PRIVATE) 0 else ResourceUtils.dpToPx(3))
            imgContainer.setTopMargin(if (model.conversationType == Conversation.ConversationType.PRIVATE) 0 else ResourceUtils.dpToPx(5))
            imgContainer.setWidth(rect.width())
            imgContainer.setHeight(rect.height())
            // Sizing above runs even for a dead context; only the Glide load is skipped.
            if (ActivityUtils.isContextAlive(context)) {
                loadImage(context, model, rect)
            }
            // Both indicators are set on every branch because a recycled holder may still show the
            // previous message's state. SENDING shows only the spinner, FAILED shows only the fail
            // icon, and every other status hides both.
            when (model.status) {
                Message.SentStatus.SENDING -> {
                    viewHolder.loading.visibility = View.VISIBLE
                    viewHolder.fail.visibility = View.GONE
                }
                Message.SentStatus.FAILED -> {
                    viewHolder.loading.visibility = View.GONE
                    viewHolder.fail.visibility = View.VISIBLE
                }
                else -> {
                    viewHolder.loading.visibility = View.GONE
                    viewHolder.fail.visibility = View.GONE
                }
            }
            // A new listener per bind captures this model, so a tap opens the model's URIs as they
            // are when the tap happens.
            itemView.setOnClickListener(SelfImageOpenListener(context, model))
        }
    }

    /**
     * The override size equals the container size set in f, so centerCrop fills the cell without
     * letterboxing.
     */
    private fun SelfImageViewHolder.loadImage(context: Context, model: SelfImageItem, rect: Rect) {
        // Prefer the local file and fall back to the remote copy
        GlideSdk.getRequestManager(context)
                .load(model.localUri ?: model.remoteUri)
                .dontAnimate()
                .override(rect.width(), rect.height())
                .centerCrop()
                .into(messageImg)
    }

    /**
     * The path may be null when the message has no thumbnail. For example, width 0 with height 480
     * fails the positive check and sizes from getLocalImageRect(path).
     */
    private fun getImageRect(path: String?, model: SelfImageItem): Rect {
        val width = model.width ?: 0
        val height = model.height ?: 0
        return if (width > 0 && height > 0) {
            ChatViewSizeUtils.getImageRect(width, height)
        } else {
            ChatViewSizeUtils.getLocalImageRect(path)
        }
    }


    /**
     * The message id is read from the fail icon's tag at click time, so one handler per holder
     * serves every message bound to it.
     */
    fun createViewHolder(viewGroup: ViewGroup): SelfImageViewHolder {
        return SelfImageViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.chatlib_item_chat_self_img_message_cell, viewGroup, false)).apply {
            fail.setOnClickListener { v ->
                val id = v.getTag(R.id.key_model)
                if (id != null && listener != null) {
                    listener.onIndexSelected(id as Int)
                }
            }
        }
    }

    class SelfImageViewHolder(itemView: View) : BaseMessageAdapter.FamilyMessageHolder(itemView) {
        val messageImg: ImageView by bindView(R.id.iv_message)
        val loading: ProgressBar by bindView(R.id.pb_loading)
        val fail: ImageView by bindView(R.id.iv_fail)
        val imgContainer: FrameLayout by bindView(R.id.img_container)

        init {
            ButterKnife.bind(this, itemView)
        }
    }

    class SelfImageItem : BaseMessageAdapter.FamilyMessageModel() {
        @JvmField
        var width: Int? = null
        @JvmField
        var height: Int? = null
        @JvmField
        var thumbUri: Uri? = null
        @JvmField
        var localUri: Uri? = null
        @JvmField
        var remoteUri: Uri? = null
        @JvmField
        var cacheKey: String = hashCode().toString()

        override fun update(message: Message?) {
            super.update(message)
            // After super.update a null message leaves every image field unchanged.
            if (message == null) return
            if (message.content is ImageMessage) {
                (message.content as ImageMessage).apply {
                    // Unlike ImageMessageItem, the three URIs are copied unconditionally, so a
                    // null value in the new content overwrites an earlier one.
                    this@SelfImageItem.thumbUri = thumUri
                    this@SelfImageItem.localUri = this.localUri
                    this@SelfImageItem.remoteUri = this.remoteUri
                }
            }
            // Only ImageMessageSelf content carries the size; otherwise width and height keep
            // their earlier values.
            if (message.content is ImageMessageSelf) {
                (message.content as ImageMessageSelf).apply {
                    this@SelfImageItem.width = this.width
                    this@SelfImageItem.height = this.height
                }
            }
        }
    }
}
