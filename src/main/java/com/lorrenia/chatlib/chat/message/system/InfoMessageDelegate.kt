package com.lorrenia.chatlib.chat.message.system

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.message.cell.TextCallback
import com.lorrenia.chatlib.chat.model.MessageModel
import com.lorrenia.framework.utils.extensions.bindView
import com.quavarex.lego.e
import io.rong.imlib.model.Message
import io.rong.message.InformationNotificationMessage
import org.json.JSONException
import org.json.JSONObject

/**
 * A notice in the chat (an information notification message). When the notice offers a reply
 * button, a tap hands the button's text to the callback, which puts it into the input box.
 */
class InfoMessageDelegate(private val callback: TextCallback?) :
        e<InfoMessageDelegate.InfoHolder, InfoMessageDelegate.InfoMessageModel>() {

    override fun f(parent: ViewGroup): InfoHolder {
        val holder = InfoHolder(LayoutInflater.from(parent.context).inflate(R.layout.chatlib_item_chat_info, parent, false))
        holder.button.setOnClickListener { v ->
            (v.tag as? String)?.let { callback?.onText(it) }
        }
        return holder
    }

    override fun f(holder: InfoHolder, model: InfoMessageModel) {
        holder.content.text = model.content
        holder.button.tag = model.button
        holder.button.text = model.button
        holder.button.visibility = if (model.button.isNullOrEmpty() || callback == null) View.GONE else View.VISIBLE
    }

    /**
     * The notice's text, and from the message's extra JSON its reply button, its links and the
     * lowest app version that may show it.
     */
    class InfoMessageModel : MessageModel() {
        @JvmField var content: String? = null
        @JvmField var button: String? = null
        @JvmField var actionUrl: String? = null
        @JvmField var deeplink: String? = null
        @JvmField var minAndroidVersion: String? = null

        override fun update(message: Message?) {
            super.update(message)
            val info = message?.content as? InformationNotificationMessage ?: return
            content = info.message
            val extra = info.extra
            if (extra.isNullOrEmpty()) return
            try {
                val json = JSONObject(extra)
                button = json.optString("button").ifEmpty { null }
                actionUrl = json.optString("action_url").ifEmpty { null }
                deeplink = json.optString("deeplink").ifEmpty { null }
                minAndroidVersion = json.optString("min_android_version").ifEmpty { null }
            } catch (e: JSONException) {
                // an extra that is not JSON carries none of them
            }
        }
    }

    class InfoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val content: TextView by bindView(R.id.tv_info)
        val button: TextView by bindView(R.id.tv_info_button)
    }
}
