/*
 * Binds selectable voice message rows in a chat list: it inflates the row, wires the selection
 * checkbox, and on each bind fills avatar, bubble width, remaining time, progress, unread dot,
 * play state and tap handling from a VoiceModel. Playback position lives on the model itself: the
 * holder's progress listener copies positions reported by VoicePlayerManager into the last bound
 * model and redraws from it, and SelectVoiceClickListener reads the same model when the bubble is
 * tapped. Reports that arrive while another voice is playing are ignored.
 */
package com.lorrenia.chatlib.chat.message.voice

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.SelectMessageBinder
import com.lorrenia.chatlib.chat.interaction.MessageSelectListener
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.chatlib.utils.ChatViewSizeUtils
import com.lorrenia.chatlib.view.CheckableImageButton
import com.lorrenia.chatlib.voice.VoicePlayerManager
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.general.view.InterceptableCheckBox

class SelectVoiceItemBinder(private val selectMsgListener: MessageSelectListener) : e<RecyclerView.ViewHolder, SelectVoiceItemBinder.VoiceModel>() {

    /**
     * A holder or item of another type makes the cast throw ClassCastException.
     */
    override fun f(holder: RecyclerView.ViewHolder, item: SelectVoiceItemBinder.VoiceModel) {
        bindModel(holder as SelectVoiceHolder, item as VoiceModel)
    }

    override fun f(group: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(group)
    }

    /**
     * Runs once per holder, so setup that does not depend on the model (avatar border, checkbox
     * limit) is done here rather than in bindModel.
     */
    fun createViewHolder(viewGroup: ViewGroup): SelectVoiceHolder {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.chatlib_item_chat_voice_cell_select, viewGroup, false)
        val holder = SelectVoiceHolder(itemView)
        holder.img.setBorder(R.color.chatlib_avatar_border_color, 0.5f)
        SelectMessageBinder.bindCheckLimit(holder.itemView, holder.cbCheckBox, selectMsgListener)
        return holder
    }

    /**
     * bind stores the model and posts a redraw, while the lines after it set progress at once, so
     * the row is right both before and after the posted redraw runs.
     */
    fun bindModel(viewHolder: SelectVoiceHolder, model: SelectVoiceItemBinder.VoiceModel) {
        viewHolder.img.loadAvatar(model.userAvatar)

        // Shows time left, not total: duration 30 with position 12 gives formatDuration(18).
        viewHolder.durationText.text = ChatMessageHelper.instance.formatDuration((model.duration - model.position).toInt())

        val lp = viewHolder.voiceContainer.layoutParams
        // Width follows duration through ChatViewSizeUtils.voiceWidth; changing a field on
        // existing layout params does not re-measure by itself, hence requestLayout. Without
        // params the bubble keeps its layout width.
        if (lp != null) {
            lp.width = ChatViewSizeUtils.voiceWidth(model.duration)
            viewHolder.voiceContainer.requestLayout()
        }
        VoicePlayerManager.getInstance().addStateListener(model)

        viewHolder.bind(model)

        viewHolder.voiceProgress.max = model.duration.toInt()
        viewHolder.voiceProgress.progress = model.position.toInt()

        // SelectVoiceClickListener reads this checked state on each tap to choose its branch.
        viewHolder.playStatus.isChecked = ChatMessageHelper.instance.isCurrentVoicePlaying(model)
        // Not clickable, so the icon only shows state and taps are handled by the container
        // listener set below.
        viewHolder.playStatus.isClickable = false

        // INVISIBLE rather than GONE keeps the dot's space, so the row does not shift once the
        // voice is listened.
        viewHolder.unReadPoint.visibility = if (model.listened) View.INVISIBLE else View.VISIBLE
        SelectMessageBinder.bind(viewHolder.itemView, viewHolder.cbCheckBox, model, selectMsgListener)
        bindClickListener(viewHolder, model)
    }

    fun bindClickListener(holder: SelectVoiceHolder, model: SelectVoiceItemBinder.VoiceModel) {
        // A new listener per bind captures this holder and this model, so a recycled holder does
        // not act on its previous message.
        holder.voiceContainer.setOnClickListener(
            SelectVoiceClickListener(holder, model)
        )
    }

    /**
     * Adds the avatar view to the voice views shared with other voice rows.
     */
    open class SelectVoiceAvatarHolder(itemView: View) : VoiceBaseViewHolder(itemView) {
        val img: AvatarView by bindView(R.id.iv_img)
    }

    class SelectVoiceHolder(itemView: View) : SelectVoiceAvatarHolder(itemView) {
        val unReadPoint: View by bindView(R.id.unread_point)
        val cbCheckBox: InterceptableCheckBox by bindView(R.id.cb_select)
    }

    /**
     * Keeps the row's progress in step with VoicePlayerManager; only currentMessage, the model
     * from the last bind, is ever updated.
     */
    open class VoiceBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val durationText: TextView by bindView(R.id.text_voice_duration)
        val voiceContainer: RelativeLayout by bindView(R.id.voice_container)
        val playStatus: CheckableImageButton by bindView(R.id.play_status)
        val voiceProgress: ProgressBar by bindView(R.id.voice_progress)
        /**
         * Null until bind; while null, both the listener and the posted redraw do nothing.
         */
        private var currentMessage: VoiceAdapter.VoiceMessageModel? = null

        private val playbackListener = object : VoicePlayerManager.ProgressListener {
            override fun onProgressUpdate(position: Long, duration: Long, progress: Float) {
                val voicePlaying = VoicePlayerManager.getInstance().getCurrentUri()
                val message = currentMessage
                // Progress reports are for whichever voice the player holds, so they are applied
                // only when its uri matches the bound model's uri as a string.
                if (!TextUtils.isEmpty(voicePlaying) && message != null) {
                    if (voicePlaying == message.uri.toString()) {
                        val state = VoicePlayerManager.getInstance().getPlaybackState()
                        // Any other playback state leaves the model and the views unchanged.
                        when (state) {
                            // show the progress from the start again
                            -1,
                            31 -> {
                                message.position = 0
                                message.duration = duration
                                updateProgressView()
                            }
                            // follow the reported playback position
                            21,
                            23 -> {
                                message.position = position
                                message.duration = duration
                                updateProgressView()
                            }
                        }
                    }
                }
            }
        }

        fun bind(model: VoiceAdapter.VoiceMessageModel) {
            this.currentMessage = model
            VoicePlayerManager.getInstance().addProgressListener(playbackListener)
            updateProgressView()
        }

        private fun updateProgressView() {
            // Posting moves the redraw onto the view's message queue, so the views are changed
            // there whatever thread reported progress.
            voiceProgress.post(object : Runnable {
                override fun run() {
                    // Read when the runnable runs, not when it is posted, so a rebind in between
                    // shows the newer model.
                    val model = currentMessage
                    if (model != null) {
                        voiceProgress.max = model.duration.toInt()
                        voiceProgress.progress = model.position.toInt()
                        durationText.text = ChatMessageHelper.instance.formatDuration((model.duration - model.position).toInt())
                    }
                }
            })
        }
    }

    /**
     * Every field except selectionKey comes from VoiceAdapter.VoiceMessageModel.
     */
    class VoiceModel : VoiceAdapter.VoiceMessageModel() {
        /**
         * Initialised from the instance's hashCode at construction; later changes to the model's
         * fields do not update it.
         */
        @JvmField
        var selectionKey = hashCode()
    }
}
