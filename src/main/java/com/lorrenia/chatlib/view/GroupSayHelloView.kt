/*
 * Shows a horizontal row of suggested texts that disappears once one is picked. setData wraps each
 * string in a SayHelloModel and passes the list to itemAdapter, and SayHelloBinder fills each
 * row's TextView and logs events. A tap sends the model's text to the binder's listener, which the
 * init block links to this view's own listener before hiding the whole view.
 */
package com.lorrenia.chatlib.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.chatlib.R
import com.lorrenia.framework.log.EventLogger

class GroupSayHelloView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {

    private val itemAdapter = com.quavarex.lego.d()
    var listener: SayHelloListener? = null

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = itemAdapter
        itemAdapter.f(SayHelloBinder(object : SayHelloListener {
            override fun onTextSelected(text: String) {
                listener?.onTextSelected(text)
                // Hiding comes after the outer listener has run, so a single tap uses up the
                // suggestions; the view still hides when listener is null.
                this@GroupSayHelloView.visibility = View.GONE
            }
        }))
    }

    fun setData(data: List<String>) {
        itemAdapter.c(data.map { SayHelloModel(it) })
    }

    class SayHelloBinder(var listener: SayHelloListener?) : com.quavarex.lego.e<SayHelloViewHolder, SayHelloModel>() {
        override fun f(parent: ViewGroup): SayHelloViewHolder {
            return SayHelloViewHolder(parent)
        }

        override fun f(holder: SayHelloViewHolder, model: SayHelloModel) {
            holder.text.text = model.text
            holder.itemView.setOnClickListener {
                listener?.onTextSelected(model.text)
                EventLogger.getInstance().logClick("chat_conversation", "quick_chat", "", mapOf("content" to model.text))
            }
            // isSelected only records that the show event was already logged, so binding the same
            // model again on scroll does not log it twice; a new setData builds fresh models,
            // which log again.
            if (!model.isSelected) {
                model.isSelected = true
                EventLogger.getInstance().logShow("chat_conversation", "quick_chat", "", mapOf("content" to model.text))
            }
        }

    }

    class SayHelloViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.chatlib_item_chat_say_hello, parent, false)) {
        val text = itemView.findViewById<TextView>(R.id.tv_text)
    }

    interface SayHelloListener {
        fun onTextSelected(text: String)
    }

    class SayHelloModel(val text: String) {
        var isSelected = false;
    }
}
