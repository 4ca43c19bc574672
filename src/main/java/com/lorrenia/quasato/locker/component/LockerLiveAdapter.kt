/*
 * Shows LockerLive entries with the same locker_item_ktv_live layout and the same binding steps as
 * the KTV rows, and reports the tapped entry's actionUrl to a LockerLiveListener. The first f
 * inflates a detached row and wraps it in LockerLiveViewHolder. The second f fills the title,
 * summary, type label and badge background, loads the icon over the song placeholder, and installs
 * the click handler.
 */
package com.lorrenia.quasato.locker.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.locker.domain.model.LockerLive

class LockerLiveAdapter(private val mContext: Context) : e<LockerLiveAdapter.LockerLiveViewHolder, LockerLive>() {


    class LockerLiveViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val ivIcon: ImageView by bindView(R.id.iv_icon)
        val tvTitle: TextView by bindView(R.id.tv_title)
        val tvSummary: TextView by bindView(R.id.tv_summary)
        val tvType: TextView by bindView(R.id.tv_type)

    }

    var listener: LockerLiveListener? = null

    interface LockerLiveListener {
        fun onItemClicked(url: String?)
    }

    override fun f(container: ViewGroup): LockerLiveViewHolder {
        val root = LayoutInflater.from(container.context).inflate(R.layout.locker_item_ktv_live, container, false)
        return LockerLiveViewHolder(root)
    }

    override fun f(viewHolder: LockerLiveViewHolder, data: LockerLive) {
        viewHolder.tvTitle.text = data.title
        viewHolder.tvSummary.text = data.text
        viewHolder.tvType.setText(data.typeResId)
        viewHolder.tvType.setBackgroundResource(data.typeBgResId)
        GlideSdk.getRequestManager(mContext).load(data.icon)
                .placeholder(R.drawable.song_place_holder)
                .into(viewHolder.ivIcon)

        // setOnClickListener replaces any handler a recycled row already had, so a tap reports the
        // entry bound last. The listener is looked up at tap time, and a null one makes the tap do
        // nothing.
        viewHolder.itemView.setOnClickListener {
            listener?.onItemClicked(data.actionUrl)
        }
    }
}
