/*
 * Renders received voice messages and keeps each row in step with the shared VoicePlayerManager.
 * Binding registers the model as a player state listener and the holder as a progress listener.
 * Progress callbacks update only the holder whose model uri matches the player's current uri.
 * State callbacks update playState on the model and emit a MessageWrapper through CacheManager.
 * Bubble taps go to VoicePlayClickListener, and avatar taps go to VoiceTagClickListener, which
 * reads the sender id stored in the avatar's tag.
 */
package com.lorrenia.chatlib.chat.message.voice

import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.SMSelfChatHelper
import com.lorrenia.chatlib.chat.longpress.LongPressMessageBinder
import com.lorrenia.chatlib.chat.model.SelectMessageModel
import com.lorrenia.chatlib.event.MessageWrapper
import com.lorrenia.chatlib.ImChannelType
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.chatlib.utils.ChatViewSizeUtils
import com.lorrenia.chatlib.view.CheckableImageButton
import com.lorrenia.chatlib.voice.VoicePlayerManager
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.setTopMargin
import com.lorrenia.framework.utils.extensions.setWidth
import com.lorrenia.framework.utils.extensions.subscribeQuietly
import com.lorrenia.quasato.player.MediaPlayer2
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.VoiceMessage

/**
 * 聊天中语音消息的适配器
 *
 */
class VoiceAdapter : LongPressMessageBinder<VoiceAdapter.VoiceHolder, VoiceAdapter.VoiceModel>() {

    override fun inflateHolder(viewGroup: ViewGroup): VoiceAdapter.VoiceHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.chatlib_item_chat_voice_cell, viewGroup, false)
        val viewHolder = VoiceHolder(view)
        viewHolder.avatar.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        // One shared listener serves every row; f stores the sender id in the tag it reads.
        viewHolder.avatar.setOnClickListener(VoiceTagClickListener)
        return viewHolder
    }

    override fun f(viewHolder: VoiceHolder, model: VoiceModel) {
        super.f(viewHolder, model)
        viewHolder.avatar.setTag(R.id.key_model, model.senderIMId)
        viewHolder.avatar.loadAvatar(model.userAvatar)
        // Shows the remaining time: duration 7000 and position 2000 pass 5000 to formatDuration.
        viewHolder.durationText.text = ChatMessageHelper.instance.formatDuration((model.duration - model.position).toInt())
        viewHolder.avatar.setTopMargin(if (model.conversationType == Conversation.ConversationType.PRIVATE) 0 else ResourceUtils.dpToPx(3))
        viewHolder.parentVoiceContainer.setTopMargin(if (model.conversationType == Conversation.ConversationType.PRIVATE) ResourceUtils.dpToPx(3) else ResourceUtils.dpToPx(5))
        viewHolder.voiceContainer.setWidth(ChatViewSizeUtils.widthForDuration(model.duration))

        VoicePlayerManager.getInstance().addStateListener(model)
        viewHolder.bindModel(model)
        // Set immediately so a recycled row doesn't show the previous message's progress until the
        // update posted by bindModel runs.
        viewHolder.voiceProgress.max = model.duration.toInt()
        viewHolder.voiceProgress.progress = model.position.toInt()
        viewHolder.playStatus.isChecked = ChatMessageHelper.instance.isCurrentVoicePlaying(model)
        viewHolder.playStatus.isClickable = false
        // INVISIBLE rather than GONE keeps the dot's space, so the bubble doesn't shift once the
        // message is listened to.
        viewHolder.unReadPoint.visibility = if (model.listened) View.INVISIBLE else View.VISIBLE
        bindPlayClick(viewHolder, model)
    }

    fun bindPlayClick(holder: VoiceHolder, model: VoiceModel) {
        holder.voiceContainer.setOnClickListener(VoicePlayClickListener(holder, model))
    }

    class VoiceHolder(itemView: View) : BaseVoiceHolder(itemView) {
        val unReadPoint: View by bindView(R.id.unread_point)
    }

    /**
     * Shared by received and self-sent rows; it holds the model bound last and follows the
     * player's progress for it.
     */
    open class BaseVoiceHolder(itemView: View) : LongPressMessageBinder.ContentHolder(itemView) {
        val parentVoiceContainer: LinearLayout by bindView(R.id.parent_voice_container)

        val voiceContainer: RelativeLayout by bindView(R.id.voice_container)

        val durationText: TextView by bindView(R.id.text_voice_duration)

        val playStatus: CheckableImageButton by bindView(R.id.play_status)

        val voiceProgress: ProgressBar by bindView(R.id.voice_progress)

        private var model: VoiceMessageModel? = null

        /**
         * The player reports progress for whatever it is playing, so each holder drops callbacks
         * unless the current uri equals its model's uri string.
         */
        private val progressListener: VoicePlayerManager.ProgressListener = object : VoicePlayerManager.ProgressListener {
            override fun onProgressUpdate(current: Long, duration: Long, buffer: Float) {
                LogUtils.warn("ChatVoice", "onProgressUpdate, state=${VoicePlayerManager.getInstance().getPlaybackState()}, current = $current, duration = $duration, buffer = $buffer")
                val curUri = VoicePlayerManager.getInstance().getCurrentUri()
                if (!TextUtils.isEmpty(curUri) && model != null) {
                    if (curUri == model?.uri.toString()) {
                        val state = VoicePlayerManager.getInstance().getPlaybackState()
                        when (state) {
                            // States 21 and 23 copy the reported position and duration; -1 and 31
                            // reset the position to 0 and keep the duration; other states change
                            // nothing.
                            21, 23 -> {
                                model?.position = current
                                model?.duration = duration
                                updateProgress()
                            }
                            -1, 31 -> {
                                model?.position = 0
                                model?.duration = duration
                                updateProgress()
                            }
                        }
                    }
                }
            }
        }

        open fun getContainer(): RelativeLayout {
            return voiceContainer
        }

        override fun createContentView(): View {
            return getContainer()
        }

        /**
         * Must run on every bind: it points the holder at the recycled row's new model, so the
         * progress filter compares against the right uri.
         */
        fun bindModel(model: VoiceMessageModel) {
            this.model = model
            VoicePlayerManager.getInstance().addProgressListener(progressListener)
            updateProgress()
        }

        private fun updateProgress() {
            // post moves the view update onto the UI thread and reads the model when it runs,
            // using whichever model was bound last.
            voiceProgress.post {
                model?.let {
                    voiceProgress.max = it.duration.toInt()
                    voiceProgress.progress = it.position.toInt()
                    durationText.text = ChatMessageHelper.instance.formatDuration(
                            (it.duration - it.position).toInt())
                }
            }
        }
    }

    class VoiceModel : VoiceMessageModel() {
        @JvmField
        var hashId = this.hashCode()
    }

    /**
     * Holds playback data for one voice message and receives player state changes directly;
     * playState stays 0 unless this model is the current voice.
     */
    open class VoiceMessageModel : SelectMessageModel(), MediaPlayer2.StateListener {

        @JvmField
        var playState: Int = 0
        @JvmField
        var listened: Boolean = false
        @JvmField
        var uri: Uri? = null
        @JvmField
        var duration: Long = 0
        @JvmField
        var position: Long = 0
        @JvmField
        var message: Message? = null

        /**
         * Sets the local flag even without a message. With one, it marks the received status
         * listened. On the Rong channel it stores that status through RongIMClient with no
         * callback; otherwise it calls getUnreadCountByTarget for the message id and subscribes,
         * ignoring the result.
         */
        fun updateListened(listened: Boolean) {
            this.listened = listened
            message ?: return
            message?.receivedStatus?.setListened()
            if (ImChannelType.isRongChannel()) {
                RongIMClient.getInstance().setMessageReceivedStatus(message?.messageId!!, message?.receivedStatus, null)

            } else {
                SMSelfChatHelper.instance.getUnreadCountByTarget(message?.messageId!!.toLong()).subscribeQuietly()
            }
        }

        override fun update(message: Message?) {
            super.update(message)
            if (message != null && message.content is VoiceMessage) {
                val msg = message.content as VoiceMessage
                // The message duration is multiplied by 1000, so 7 becomes 7000, the scale used
                // for the progress bar max and the remaining-time text.
                duration = (msg.duration * 1000).toLong()
                uri = msg.uri
                listened = message.receivedStatus.isListened
                this.message = message
            }
        }

        override fun onStateChanged(mp: MediaPlayer2, state: Int) {
            // Every registered model gets each state change, so only the current model records it.
            if (ChatMessageHelper.instance.isCurrentVoiceModel(this)) {
                LogUtils.warn("ChatVoice", "onStateChanged, state=$state")
                playState = state
                when (playState) {
                    -1, 31 -> {
                        // States -1 and 31 reset the stored position, so the next bind starts the
                        // bar and remaining time from the beginning.
                        position = 0
                    }
                }
                postStateEvent()
            } else {
                // A model that lost the player resets to 0 and emits once; the guard stops
                // repeated events on later changes.
                if (playState != 0) {
                    playState = 0
                    postStateEvent()
                }
            }
        }

        private fun postStateEvent() {
            // Emits the model wrapped in MessageWrapper through CacheManager to whoever observes
            // message updates.
            CacheManager.getInstance().emit(MessageWrapper(this))
        }
    }
}
