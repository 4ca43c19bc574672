package com.lorrenia.chatlib.chat.message.system

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.chatlib.R
import com.lorrenia.framework.utils.extensions.bindView
import com.quavarex.lego.e

/**
 * A status line of the chat, such as the state of a chat request.
 */
class TipMessageDelegate : e<TipMessageDelegate.TipHolder, TipMessageDelegate.TipMessageModel>() {

    override fun f(parent: ViewGroup): TipHolder =
            TipHolder(LayoutInflater.from(parent.context).inflate(R.layout.chatlib_item_chat_tip, parent, false))

    override fun f(holder: TipHolder, model: TipMessageModel) {
        holder.tip.text = model.text
    }

    /**
     * The tip's text; a name given beside it fills the text's placeholder (e.g. "Request sent to %s").
     */
    class TipMessageModel @JvmOverloads constructor(private val template: String, name: String? = null) {
        @JvmField
        var text: String = if (name == null) template else String.format(template, name)

        /** The tip again with another name (the user's new name). */
        fun formatWith(name: String?) {
            text = if (name == null) template else String.format(template, name)
        }
    }

    class TipHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tip: TextView by bindView(R.id.tv_tip)
    }
}
