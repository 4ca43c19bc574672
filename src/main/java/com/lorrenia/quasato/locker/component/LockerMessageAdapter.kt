/*
 * Shows LockerMessage entries as rows from locker_item_message, each with a round avatar and an
 * unread-count label, and a tap reports actionUrl to a LockerMessageListener. The first f inflates
 * a detached row and wraps it in LockerMessageViewHolder. The second f binds the title, summary
 * and unreadDescription, then loads the icon and sets the row's click handler.
 */
package com.lorrenia.quasato.locker.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.locker.domain.model.LockerMessage

class LockerMessageAdapter(private val mContext: Context) : e<LockerMessageAdapter.LockerMessageViewHolder, LockerMessage>() {

    class LockerMessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val ivIcon: ImageView by bindView(R.id.iv_icon)
        val tvTitle: TextView by bindView(R.id.tv_title)
        val tvSummary: TextView by bindView(R.id.tv_summary)
        val tvCount: TextView by bindView(R.id.tv_count)

    }

    var listener: LockerMessageListener? = null

    interface LockerMessageListener {
        fun onItemClicked(url: String?)
    }

    override fun f(container: ViewGroup): LockerMessageViewHolder {
        val root = LayoutInflater.from(container.context).inflate(R.layout.locker_item_message, container, false)
        return LockerMessageViewHolder(root)
    }

    override fun f(viewHolder: LockerMessageViewHolder, model: LockerMessage) {
        viewHolder.tvTitle.text = model.title
        viewHolder.tvSummary.text = model.text
        viewHolder.tvCount.text = model.unreadDescription
        // CircleCrop makes the avatar round, and it sits over the singer placeholder instead of
        // the song one the other rows use. When a row is rebound, calling into on the same
        // ImageView again lets Glide drop the earlier request for that view.
        GlideSdk.getRequestManager(mContext).load(model.icon)
                .placeholder(R.drawable.singer_place_holder)
                .transform(CircleCrop())
                .dontAnimate()
                .into(viewHolder.ivIcon)

        viewHolder.itemView.setOnClickListener {
            listener?.onItemClicked(model.actionUrl)
        }
    }
}
