/*
 * Binds cells for messages from other users in a selection mode. Holder creation inflates the
 * select layout, gives the avatar a thin border and wires the checkbox limit once per holder. Each
 * bind then sets the text and avatar and applies the checked state through SelectMessageBinder,
 * using the same listener. The model takes its text from a TextMessage in update.
 */
package com.lorrenia.chatlib.chat.message.cell

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.SelectMessageBinder
import com.lorrenia.chatlib.chat.interaction.MessageSelectListener
import com.lorrenia.chatlib.chat.model.SelectMessageModel
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.general.view.InterceptableCheckBox
import io.rong.imlib.model.Message
import io.rong.message.TextMessage

/**
 *
 * @Desc 他人发出消息的选择适配器
 *
 */
class SelectOtherAdapter(private val selectMsgListener: MessageSelectListener) :
    e<SelectOtherAdapter.SelectOtherViewHolder, SelectOtherAdapter.SelectOtherModel>() {

    override fun f(viewGroup: ViewGroup): SelectOtherViewHolder {
        val holder = SelectOtherViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.chatlib_item_chat_message_cell_select, viewGroup, false))
        holder.img.setBorder(R.color.chatlib_avatar_border_color, 0.5F)
        // This runs at creation rather than on bind, so the limit wiring is attached once and
        // stays with the holder as it is recycled.
        SelectMessageBinder.bindCheckLimit(holder.itemView, holder.cbCheckBox, selectMsgListener)
        return holder
    }

    override fun f(viewHolder: SelectOtherViewHolder, model: SelectOtherModel) {
        viewHolder.text.text = model.content
        viewHolder.img.loadAvatar(model.userAvatar)
        SelectMessageBinder.bind(viewHolder.itemView, viewHolder.cbCheckBox, model, selectMsgListener)
    }

    class SelectOtherModel : SelectMessageModel() {
        /**
         * Taken once when the model is built, so later calls to update do not change it.
         */
        @JvmField
        var stableId = hashCode()
        @JvmField
        var content = ""

        override fun update(message: Message?) {
            super.update(message)
            // Only text messages set content. Null messages and other content types leave the
            // previous value, which starts as an empty string.
            if (message != null && message.content is TextMessage) {
                content = (message.content as TextMessage).content
            }
        }
    }

    class SelectOtherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val img: AvatarView by bindView(R.id.iv_img)
        val text: TextView by bindView(R.id.tv_message)
        val cbCheckBox: InterceptableCheckBox by bindView(R.id.cb_select)
    }
}
