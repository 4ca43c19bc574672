/*
 * Binds a recommendation title row with a title and an action text that opens a deep link. Each
 * bind stores the link as the action view's tag. A single listener, created with the holder, reads
 * that tag at click time, so it follows rebinding.
 */
package com.lorrenia.quasato.message.binder3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R

class FriendRecommendTitleBinder : e<FriendRecommendTitleBinder.TitleHolder, FriendRecommendTitleBinder.Model>() {

    override fun f(parent: ViewGroup): TitleHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_message_friend_recommend_title, parent, false)
        val holder = TitleHolder(view)
        // Attached once per holder; the URL comes from the view's tag, not from the listener.
        holder.tvAction.setOnClickListener(ActionClickListener(parent))
        return holder
    }

    /**
     * Opens the URL with the parent's context; a null actionUrl leaves the tag non-String, and the
     * click does nothing.
     */
    private class ActionClickListener(private val parent: ViewGroup) : View.OnClickListener {
        override fun onClick(v: View) {
            if (v.tag is String)
                DeepLinkHandler.openUrl(parent.context, v.tag as String)
        }
    }

    override fun f(holder: TitleHolder, model: Model) {
        holder.tvTitle.text = model.title
        holder.tvAction.text = model.actionContent
        holder.tvAction.tag = model.actionUrl
    }

    data class Model(
            val title: String?,
            val actionContent: String?,
            val actionUrl: String?
    )

    class TitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView by bindView(R.id.tv_title)
        val tvAction: TextView by bindView(R.id.tv_action)
    }
}
