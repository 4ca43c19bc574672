/*
 * Shows rows of title, content and an optional dot, and passes taps on to an external listener.
 * The f overload that takes a parent inflates user_item_user_info without attaching it. The
 * overload that takes a holder copies one InfoItem into its views and installs the row's click
 * handler.
 */
package com.lorrenia.quasato.user.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.extensions.findView
import com.lorrenia.quasato.user.R

class UserInfoAdapter : com.quavarex.lego.e<UserInfoAdapter.UserInfoViewHolder, UserInfoAdapter.InfoItem>() {

    /**
     * Optional; while it is null, taps on a row do nothing.
     */
    var listener: OnItemClickListener? = null

    class InfoItem {
        @JvmField var title: String? = null
        @JvmField var content: String? = null
        @JvmField var key: String? = null
        /**
         * A three-state flag: true shows the dot and false hides it. Null leaves the dot as the
         * recycled view last had it.
         */
        @JvmField var visible: Boolean? = false
    }

    interface OnItemClickListener {
        fun onItemClick(key: String, title: String, content: String)
    }

    override fun f(parent: ViewGroup): UserInfoViewHolder {
        return UserInfoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.user_item_user_info, parent, false))
    }

    override fun f(holder: UserInfoViewHolder, model: InfoItem) {
        holder.titleView.text = model.title
        holder.contentView.text = model.content
        holder.layoutContainer.setOnClickListener {
            // Null fields are sent as empty strings, so the listener always receives non-null
            // values, taken from the model bound at this moment.
            listener?.onItemClick(model.key ?: "", model.title ?: "", model.content ?: "")
        }
        model.visible?.let {
            if (it) {
                holder.dotView.visibility = View.VISIBLE
            } else {
                holder.dotView.visibility = View.GONE
            }
        }
    }

    class UserInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView by findView<TextView>(R.id.tv_title)
        val contentView by findView<TextView>(R.id.tv_content)
        val dotView by findView<ImageView>(R.id.img_dot)
        val layoutContainer by findView<RelativeLayout>(R.id.layout_container)

    }


}
