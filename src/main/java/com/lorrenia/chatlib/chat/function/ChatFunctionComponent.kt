/*
 * Builds and binds list rows that show a function's icon and name and report taps by function id.
 * The first f inflates the row and installs one click listener per holder. The second f stores the
 * Model in the row's tag on every bind, and the listener reads that tag back, so a tap always
 * reports the model last bound to that row.
 */
package com.lorrenia.chatlib.chat.function

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.chatlib.R
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk

class ChatFunctionComponent(val listener: OnFunctionClickListener? = null) : e<ChatFunctionComponent.FunctionHolder, ChatFunctionComponent.Model>() {

    override fun f(parent: ViewGroup): FunctionHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.chatlib_item_chat_function, parent, false)
        return FunctionHolder(view).apply {
            itemView.setOnClickListener {
                // A row that was never bound has no Model tag, so its tap is ignored; with a null
                // listener the tap is ignored too.
                val model = it.tag as? Model ?: return@setOnClickListener
                listener?.onFunctionClick(model.functionId)
            }
        }
    }

    override fun f(holder: FunctionHolder, model: Model) {
        holder.itemView.tag = model
        GlideSdk.with(holder.ivIcon).load(model.icon).into(holder.ivIcon)
        holder.tvName.text = model.name
    }

    class Model(@JvmField val functionId: Int, @JvmField val icon: String, @JvmField val name: String)

    class FunctionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivIcon: ImageView by bindView(R.id.iv_icon)
        val tvName: TextView by bindView(R.id.tv_name)
    }

    interface OnFunctionClickListener {
        fun onFunctionClick(functionId: Int)
    }
}
