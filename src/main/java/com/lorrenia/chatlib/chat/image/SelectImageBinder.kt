/*
 * Binds another user's image message into a selectable RecyclerView cell. createHolder inflates
 * the row, borders the avatar and wires the checkbox limit through SelectMessageBinder. bindHolder
 * binds the selection state, loads the avatar and image, then sizes the image container.
 * SelectImageModel is filled by update from an IM Message, and getImageRect turns its declared
 * size, or else the local thumbnail, into the Rect used for both the container and the Glide
 * decode size.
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
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.message.ImageMessageSelf
import com.lorrenia.chatlib.chat.SelectMessageBinder
import com.lorrenia.chatlib.chat.interaction.MessageSelectListener
import com.lorrenia.chatlib.chat.model.SelectMessageModel
import com.lorrenia.chatlib.utils.ChatViewSizeUtils
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.ImageUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.general.view.InterceptableCheckBox
import io.rong.imlib.model.Message
import io.rong.message.ImageMessage

class SelectImageBinder(private val selectMsgListener: MessageSelectListener) : e<RecyclerView.ViewHolder, SelectImageBinder.SelectImageModel>() {

    override fun f(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(viewGroup)
    }

    override fun f(holder: RecyclerView.ViewHolder, model: SelectImageBinder.SelectImageModel) {
        bindHolder(holder as SelectImageHolder, model as SelectImageModel)
    }

    fun createHolder(viewGroup: ViewGroup): SelectImageHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.chatlib_item_chat_img_message_cell_select, viewGroup, false)
        val holder = SelectImageHolder(view)
        holder.img.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        // The checkbox limit is wired once per holder, at creation, rather than on every bind.
        SelectMessageBinder.bindCheckLimit(holder.itemView, holder.cbCheckBox, selectMsgListener)
        return holder
    }

    fun bindHolder(viewHolder: SelectImageHolder, model: SelectImageModel) {
        val context = viewHolder.img.context ?: return
        SelectMessageBinder.bind(viewHolder.itemView, viewHolder.cbCheckBox,model, selectMsgListener)
        // Loading is skipped for a destroyed Activity, because Glide refuses to start requests for
        // one. Any other kind of Context always loads.
        if (context is Activity) {
            if (!ActivityUtils.isActivityDestroyed(context)) {
                loadImage(context, viewHolder,model)
            }
        } else {
            loadImage(context, viewHolder,model)
        }
        // The container is resized on every bind because a recycled holder keeps the size of its
        // previous image. requestLayout applies the new params.
        val rect = getImageRect(ImageUtils.getPathFromUri(model.thumbUri), model)
        val containerParams = viewHolder.imgContainer.layoutParams
        containerParams.width = rect.width()
        containerParams.height = rect.height()
        viewHolder.imgContainer.requestLayout()
    }

    private fun loadImage(context: Context, holder: SelectImageHolder, model: SelectImageModel) {
        val rect = getImageRect(ImageUtils.getPathFromUri(model.thumbUri), model)
        // The sender's avatar is loaded here as well, so it is also skipped when the Activity is
        // destroyed.
        holder.img.loadAvatar(model.userAvatar)
        // override decodes the bitmap at the container's pixel size and centerCrop fills it, so
        // the picture matches the box set in bindHolder.
        GlideSdk.getRequestManager(context)
            .load(model.mediaUrl)
            .override(rect.width(), rect.height())
            .centerCrop()
            .into(holder.messageImg)
    }

    /**
     * Declared dimensions are used only when both are positive. Width 640 with height 480 goes to
     * getImageRect(640, 480); width 640 with a null or 0 height falls back to measuring the local
     * file.
     */
    private fun getImageRect(localImgPath : String?, model: SelectImageModel): Rect {
        return if ((model.width ?: 0) > 0 && (model.height ?: 0) > 0) {
            ChatViewSizeUtils.getImageRect(model.width!!, model.height!!)
        } else {
            ChatViewSizeUtils.getLocalImageRect(localImgPath)
        }
    }

    class SelectImageModel : SelectMessageModel() {

        @JvmField
        var thumbUri: Uri? = null
        @JvmField
        var mediaUrl: String = ""
        @JvmField
        var width: Int? = null
        @JvmField
        var height: Int? = null

        /**
         * String form of this instance's hashCode() at construction; update never changes it.
         */
        @JvmField
        var key: String = hashCode().toString()
        /**
         * All fields keep their previous values when message is null or its content is not an
         * ImageMessage.
         */
        override fun update(message: Message?) {
            super.update(message)
            if (message == null) return
            if (message.content is ImageMessage) {
                // mediaUrl is refreshed only together with a non-null thumbnail URI. An image
                // without thumUri therefore keeps the old thumbUri and mediaUrl.
                if ((message.content as ImageMessage).thumUri != null) {
                    thumbUri = (message.content as ImageMessage).thumUri
                    mediaUrl = (message.content as ImageMessage).mediaUrl?.toString() ?: ""
                }
                if (message.content is ImageMessageSelf) {
                    width = (message.content as ImageMessageSelf).width
                    height = (message.content as ImageMessageSelf).height
                }
            }
        }
    }

    class SelectImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val img: AvatarView by bindView(R.id.iv_img)
        val messageImg: ImageView by bindView(R.id.iv_message)
        val imgContainer: FrameLayout by bindView(R.id.img_container)
        val cbCheckBox : InterceptableCheckBox by bindView(R.id.cb_select)
    }
}
