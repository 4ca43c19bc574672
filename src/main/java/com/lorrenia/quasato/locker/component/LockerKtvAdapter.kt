/*
 * Shows LockerKtv entries as rows from locker_item_ktv_live and passes the tapped entry's
 * actionUrl to a LockerKtvListener. The first f inflates the row against the container without
 * attaching it, so the parent's layout params apply, and wraps it in LockerKtvViewHolder. The
 * second f copies the title, summary, type label, type background and icon into that holder and
 * sets the row's click handler.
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
import com.lorrenia.quasato.locker.domain.model.LockerKtv

class LockerKtvAdapter(private val mContext: Context) : e<LockerKtvAdapter.LockerKtvViewHolder, LockerKtv>() {

    class LockerKtvViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val ivIcon: ImageView by bindView(R.id.iv_icon)
        val tvTitle: TextView by bindView(R.id.tv_title)
        val tvSummary: TextView by bindView(R.id.tv_summary)
        val tvType: TextView by bindView(R.id.tv_type)

    }

    var listener: LockerKtvListener? = null

    interface LockerKtvListener {
        fun onItemClicked(url: String?)
    }

    override fun f(container: ViewGroup): LockerKtvViewHolder {
        val root = LayoutInflater.from(container.context).inflate(R.layout.locker_item_ktv_live, container, false)
        return LockerKtvViewHolder(root)
    }

    override fun f(viewHolder: LockerKtvViewHolder, data: LockerKtv) {
        viewHolder.tvTitle.text = data.title
        viewHolder.tvSummary.text = data.text
        // typeResId and typeBgResId are resource ids, not text, so setText and
        // setBackgroundResource look them up in resources. Each must name an existing resource of
        // the matching kind.
        viewHolder.tvType.setText(data.typeResId)
        viewHolder.tvType.setBackgroundResource(data.typeBgResId)
        GlideSdk.getRequestManager(mContext).load(data.icon)
                .placeholder(R.drawable.song_place_holder)
                .into(viewHolder.ivIcon)


        viewHolder.itemView.setOnClickListener {
            listener?.onItemClicked(data.actionUrl)
        }
    }
}
