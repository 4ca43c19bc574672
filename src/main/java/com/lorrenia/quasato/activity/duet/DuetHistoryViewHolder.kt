/*
 * Holds the history row's join text and cover image, looked up through bindView delegates by
 * tv_duet_join and iv_duet_cover; DuetHistoryBinder fills both.
 */
package com.lorrenia.quasato.activity.duet

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R

class DuetHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val tvDuetJoin: TextView by bindView(R.id.tv_duet_join)
    val ivDuetCover: ImageView by bindView(R.id.iv_duet_cover)
}
