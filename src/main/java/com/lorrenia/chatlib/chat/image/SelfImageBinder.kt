/*
 * Binds the user's own image message into a selectable RecyclerView cell, including its send
 * progress. createHolder inflates the row and wires the checkbox limit once. bindHolder binds the
 * selection state, sizes the image container, and loads the picture when
 * ActivityUtils.isActivityValid accepts the context. It then shows a spinner or a failure icon
 * based on the model's send status. SelfImageModel copies the URIs and dimensions from an IM
 * Message, and getImageRect picks the declared size or the local thumbnail's size.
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
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.quavarex.lego.e
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.message.ImageMessageSelf
import com.lorrenia.chatlib.chat.SelectMessageBinder
import com.lorrenia.chatlib.chat.interaction.MessageSelectListener
import com.lorrenia.chatlib.chat.model.SelectMessageModel
import com.lorrenia.chatlib.utils.ChatViewSizeUtils
import com.lorrenia.framework.utils.ImageUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.general.view.InterceptableCheckBox
import io.rong.imlib.model.Message
import io.rong.message.ImageMessage

class SelfImageBinder(private val selectMsgListener: MessageSelectListener) : e<RecyclerView.ViewHolder, SelfImageBinder.SelfImageModel>() {

    override fun f(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(viewGroup)
    }

    override fun f(holder: RecyclerView.ViewHolder, model: SelfImageBinder.SelfImageModel) {
        bindHolder(holder as SelfImageHolder, model as SelfImageModel)
    }

    fun createHolder(viewGroup: ViewGroup): SelfImageHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.chatlib_item_chat_self_img_message_cell_select, viewGroup, false)
        val holder = SelfImageHolder(view)
        SelectMessageBinder.bindCheckLimit(holder.itemView, holder.cbCheckBox, selectMsgListener)
        return holder
    }

    fun bindHolder(viewHolder: SelfImageHolder, model: SelfImageModel) {
        val context = viewHolder.itemView.context ?: return
        // A message without a thumbnail still binds fully, with no local path for sizing.
        val selectPath = model.thumbUri?.let { ImageUtils.getPathFromUri(it) }
        SelectMessageBinder.bind(viewHolder.itemView, viewHolder.cbCheckBox, model, selectMsgListener)
        // Computed once and shared: the container gets these dimensions, and loadImage receives
        // the same Rect for its decode size.
        val rect = getImageRect(selectPath, model)
        val containerParams = viewHolder.imgContainer.layoutParams
        containerParams.width = rect.width()
        containerParams.height = rect.height()
        viewHolder.imgContainer.requestLayout()
        // The sizing above still happens when the context fails this check, so the cell keeps its
        // size even though no image is requested.
        if (ActivityUtils.isActivityValid(context)) {
            loadImage(context, model, rect, viewHolder)
        }
        // Each branch sets both views because a recycled holder may still show the spinner or fail
        // icon from another message. Any status other than SENDING or FAILED hides both.
        if (model.status == Message.SentStatus.SENDING) {
            viewHolder.loading.visibility = View.VISIBLE
            viewHolder.fail.visibility = View.GONE
        } else if (model.status == Message.SentStatus.FAILED) {
            viewHolder.loading.visibility = View.GONE
            viewHolder.fail.visibility = View.VISIBLE
        } else {
            viewHolder.loading.visibility = View.GONE
            viewHolder.fail.visibility = View.GONE
        }
    }

    private fun loadImage(context: Context, model: SelfImageModel, rect: Rect, holder: SelfImageHolder) {
        // The device-side file is preferred: a message with both URIs loads localUri, and
        // remoteUri is used only when localUri is null.
        val resourceUri = model.localUri ?: model.remoteUri
        GlideSdk
            .getRequestManager(context).load(resourceUri)
            .dontAnimate()
            .override(rect.width(), rect.height())
            .centerCrop()
            .into(holder.messageImg)
    }

    /**
     * Both width and height must be positive. For example, 1080 by 1920 uses
     * ChatViewSizeUtils.getImageRect(1080, 1920), while a null height measures the file at
     * localImgPath, which is null when the model has no thumbUri.
     */
    private fun getImageRect(localImgPath : String?, model: SelfImageModel): Rect {
        return if ((model.width ?: 0) > 0 && (model.height ?: 0) > 0) {
            ChatViewSizeUtils.getImageRect(model.width!!, model.height!!)
        } else {
            ChatViewSizeUtils.getLocalImageRect(localImgPath)
        }
    }

    class SelfImageModel : SelectMessageModel() {

        @JvmField
        var thumbUri: Uri? = null
        @JvmField
        var localUri: Uri? = null
        @JvmField
        var remoteUri: Uri? = null
        @JvmField
        var width: Int? = null
        @JvmField
        var height: Int? = null
        @JvmField
        var key: String = hashCode().toString()

        /**
         * All three URIs are overwritten from every ImageMessage, including with null. The
         * dimensions are read whenever the content is ImageMessageSelf, independent of the
         * ImageMessage check.
         */
        override fun update(message: Message?) {
            super.update(message)
            if (message == null) return
            if (message.content is ImageMessage) {
                thumbUri = (message.content as ImageMessage).thumUri
                localUri = (message.content as ImageMessage).localUri
                remoteUri = (message.content as ImageMessage).remoteUri
            }
            if (message.content is ImageMessageSelf) {
                width = (message.content as ImageMessageSelf).width
                height = (message.content as ImageMessageSelf).height
            }
        }
    }

    class SelfImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val messageImg: ImageView by bindView(R.id.iv_message)
        val loading: ProgressBar by bindView(R.id.pb_loading)
        val fail: ImageView by bindView(R.id.iv_fail)
        val imgContainer: FrameLayout by bindView(R.id.img_container)
        val cbCheckBox: InterceptableCheckBox by bindView(R.id.cb_select)

        init {
            ButterKnife.bind(this, itemView)
        }
    }
}
