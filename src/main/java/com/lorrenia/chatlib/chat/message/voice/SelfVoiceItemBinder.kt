/*
 * Binds the user's own voice messages in selectable form: it inflates the row, wires the selection
 * checkbox once per holder, and on each bind sets selection, bubble width, play state, tap
 * handling and a send-state indicator from a SelfVoiceModel. Progress display is handed to
 * VoiceAdapter.BaseVoiceHolder through its bindModel, and taps go to SelfVoiceClickListener, which
 * reads the play icon state set here. The row shows a spinner while sending, a failure icon on
 * failure, and neither otherwise.
 */
package com.lorrenia.chatlib.chat.message.voice

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.SelectMessageBinder
import com.lorrenia.chatlib.chat.interaction.MessageSelectListener
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.chatlib.utils.ChatViewSizeUtils
import com.lorrenia.chatlib.voice.VoicePlayerManager
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.general.view.InterceptableCheckBox
import io.rong.imlib.model.Message

class SelfVoiceItemBinder(private val selectMsgListener: MessageSelectListener) : e<RecyclerView.ViewHolder, SelfVoiceItemBinder.SelfVoiceModel>() {

    override fun f(holder: RecyclerView.ViewHolder, item: SelfVoiceItemBinder.SelfVoiceModel) {
        // A holder or item of another type makes the cast throw ClassCastException.
        bindModel(holder as SelfVoiceHolder, item as SelfVoiceModel)
    }

    override fun f(group: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(group)
    }

    fun createViewHolder(viewGroup: ViewGroup): SelfVoiceHolder {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.chatlib_item_chat_self_voice_cell_select, viewGroup, false)
        val holder = SelfVoiceHolder(itemView)
        SelectMessageBinder.bindCheckLimit(holder.itemView, holder.cbCheckBox, selectMsgListener)
        return holder
    }

    fun bindModel(viewHolder: SelfVoiceHolder, model: SelfVoiceModel) {
        SelectMessageBinder.bind(viewHolder.itemView, viewHolder.cbCheckBox, model, selectMsgListener)
        val lp = viewHolder.voiceContainer.layoutParams
        // Width depends on duration; without layout params the bubble keeps its layout width.
        if (lp != null) {
            lp.width = ChatViewSizeUtils.voiceWidth(model.duration)
            viewHolder.voiceContainer.requestLayout()
        }

        VoicePlayerManager.getInstance().addStateListener(model)
        viewHolder.bindModel(model)
        viewHolder.playStatus.isChecked = ChatMessageHelper.instance.isCurrentVoicePlaying(model)
        // Left unclickable so taps reach the container's SelfVoiceClickListener, which reads
        // isChecked.
        viewHolder.playStatus.isClickable = false
        bindClickListener(viewHolder, model)
        // Every status other than SENDING and FAILED hides both indicators, so a recycled row does
        // not keep an old spinner or failure icon.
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

    private fun bindClickListener(holder: SelfVoiceHolder, model: SelfVoiceModel) {
        holder.voiceContainer.setOnClickListener(
            SelfVoiceClickListener(holder, model)
        )
    }

    /**
     * selectionKey is initialised from the instance's hashCode at construction and is not
     * recomputed when other fields change.
     */
    class SelfVoiceModel : VoiceAdapter.VoiceMessageModel() {
        @JvmField
        var selectionKey = hashCode()
    }

    /**
     * Adds the send-state views and the selection checkbox to the base voice views.
     */
    class SelfVoiceHolder(itemView: View) : VoiceAdapter.BaseVoiceHolder(itemView) {
        val loading: ProgressBar by bindView(R.id.pb_loading)
        val fail: ImageView by bindView(R.id.iv_fail)
        val cbCheckBox: InterceptableCheckBox by bindView(R.id.cb_select)
    }
}
