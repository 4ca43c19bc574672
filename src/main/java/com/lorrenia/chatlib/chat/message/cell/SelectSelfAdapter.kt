/*
 * Binds the user's own messages in selection mode, like the other-user adapter but without an
 * avatar. Holders are inflated from the self select layout, and the checkbox limit is wired once
 * per holder. Each bind sets the text, applies the checked state through SelectMessageBinder, and
 * shows a sending or failed indicator based on the model's status. The model fills its text from a
 * TextMessage in update.
 */
package com.lorrenia.chatlib.chat.message.cell

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.SelectMessageBinder
import com.lorrenia.chatlib.chat.interaction.MessageSelectListener
import com.lorrenia.chatlib.chat.model.SelectMessageModel
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.general.view.InterceptableCheckBox
import io.rong.imlib.model.Message
import io.rong.message.TextMessage

/**
 *
 * @Desc 自己发出消息的适配器
 *
 */
class SelectSelfAdapter(private val selectMsgListener: MessageSelectListener) :
    e<SelectSelfAdapter.SelectSelfViewHolder, SelectSelfAdapter.SelectSelfModel>() {

    override fun f(viewGroup: ViewGroup): SelectSelfViewHolder {
        val holder = SelectSelfViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.chatlib_item_chat_self_message_cell_select, viewGroup, false))
        // Attached once per holder at creation; per-item state is applied later, in bind.
        SelectMessageBinder.bindCheckLimit(holder.itemView, holder.cbCheckBox, selectMsgListener)
        return holder
    }

    override fun f(viewHolder: SelectSelfViewHolder, model: SelectSelfModel) {
        viewHolder.text.text = model.content
        SelectMessageBinder.bind(viewHolder.itemView, viewHolder.cbCheckBox, model, selectMsgListener)
        // SENDING shows the progress bar and FAILED shows the fail icon. Every other status hides
        // both, so a recycled holder never keeps an indicator from an earlier item.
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
    }

    class SelectSelfModel : SelectMessageModel() {
        /**
         * Fixed at construction and independent of any content copied in later.
         */
        @JvmField
        var stableId = hashCode()
        @JvmField
        var content = ""

        override fun update(message: Message?) {
            super.update(message)
            // Non-text or null messages keep the existing content, which is empty by default.
            if (message != null && message.content is TextMessage) {
                content = (message.content as TextMessage).content
            }
        }
    }

    class SelectSelfViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView by bindView(R.id.tv_message)
        val loading: ProgressBar by bindView(R.id.pb_loading)
        val fail: ImageView by bindView(R.id.iv_fail)

        val cbCheckBox: InterceptableCheckBox by bindView(R.id.cb_select)
    }
}
