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
 * The time header that the presenters put above a run of messages.
 */
class TimeMessageDelegate : e<TimeMessageDelegate.TimeHolder, TimeMessageDelegate.TimeMessageModel>() {

    override fun f(parent: ViewGroup): TimeHolder =
            TimeHolder(LayoutInflater.from(parent.context).inflate(R.layout.chatlib_item_chat_time, parent, false))

    override fun f(holder: TimeHolder, model: TimeMessageModel) {
        holder.time.text = model.time
    }

    /** The formatted time of the message below it. */
    class TimeMessageModel(@JvmField val time: String)

    class TimeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val time: TextView by bindView(R.id.tv_time)
    }
}
