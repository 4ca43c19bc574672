/*
 * Binds voice messages sent by the local user. Each bind registers the model with the shared
 * player and attaches it to the holder for progress updates. It also sets the play toggle from
 * ChatMessageHelper and shows a spinner or failure icon from the send status. The failure icon
 * reports the message id to an optional IndexListener, and bubble taps go to SelfClickListener.
 */
package com.lorrenia.chatlib.chat.message.voice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.interaction.IndexListener
import com.lorrenia.chatlib.chat.message.cell.BaseMessageAdapter
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.chatlib.utils.ChatViewSizeUtils
import com.lorrenia.chatlib.voice.VoicePlayerManager
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.setTopMargin
import com.lorrenia.framework.utils.extensions.setWidth
import io.rong.imlib.model.Conversation

/**
 * 自己发送的语音消息
 *
 */
class SelfVoiceAdapter(listener: IndexListener? = null) : BaseMessageAdapter<SelfVoiceAdapter.SelfVoiceHolder, SelfVoiceAdapter.SelfVoiceModel>() {
    private val listener = listener

    override fun inflateHolder(viewGroup: ViewGroup): SelfVoiceHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.chatlib_item_chat_self_voice_cell, viewGroup, false)
        val holder = SelfVoiceHolder(view)
        // There is one listener per holder, and it reads the id from the view tag, which f
        // rewrites on every bind, so a recycled holder reports the message it currently shows; an
        // untagged icon is ignored.
        holder.fail.setOnClickListener({ v ->
            val value = v.getTag(R.id.key_model)
            if (value != null) {
                listener?.onIndexSelected(value as Int)
            }
        })
        return holder
    }

    override fun f(viewHolder: SelfVoiceHolder, model: SelfVoiceModel) {
        super.f(viewHolder, model)
        viewHolder.fail.setTag(R.id.key_model, model.messageId)
        // Private chats keep the avatar flush and move the bubble down 3dp; other conversation
        // types use 3dp and 5dp.
        viewHolder.avatar.setTopMargin(if (model.conversationType == Conversation.ConversationType.PRIVATE) 0 else ResourceUtils.dpToPx(3))
        viewHolder.voiceContainer.setTopMargin(if (model.conversationType == Conversation.ConversationType.PRIVATE) ResourceUtils.dpToPx(3) else ResourceUtils.dpToPx(5))
        viewHolder.voiceContainer.setWidth(ChatViewSizeUtils.widthForDuration(model.duration))

        VoicePlayerManager.getInstance().addStateListener(model)
        viewHolder.bindModel(model)
        viewHolder.playStatus.isChecked = ChatMessageHelper.instance.isCurrentVoicePlaying(model)
        // The toggle only mirrors state; turning off its clicks lets taps reach the container's
        // SelfClickListener.
        viewHolder.playStatus.isClickable = false
        bindPlayClick(viewHolder, model)
        // SENDING shows only the spinner, FAILED shows only the tappable failure icon, and any
        // other status hides both.
        if (model.status == io.rong.imlib.model.Message.SentStatus.SENDING) {
            viewHolder.loading.visibility = View.VISIBLE
            viewHolder.fail.visibility = View.GONE
        } else if (model.status == io.rong.imlib.model.Message.SentStatus.FAILED) {
            viewHolder.loading.visibility = View.GONE
            viewHolder.fail.visibility = View.VISIBLE
        } else {
            viewHolder.loading.visibility = View.GONE
            viewHolder.fail.visibility = View.GONE
        }
    }

    private fun bindPlayClick(viewHolder: SelfVoiceHolder, model: SelfVoiceModel) {
        viewHolder.voiceContainer.setOnClickListener(SelfClickListener(viewHolder, model))
    }

    class SelfVoiceHolder(itemView: View) : VoiceAdapter.BaseVoiceHolder(itemView) {
        val loading: ProgressBar by bindView(R.id.pb_loading)

        val fail: ImageView by bindView(R.id.iv_fail)
    }

    class SelfVoiceModel : VoiceAdapter.VoiceMessageModel() {
        /**
         * Captured once at construction from the instance hash.
         */
        @JvmField
        var hashId = this.hashCode()
    }
}
