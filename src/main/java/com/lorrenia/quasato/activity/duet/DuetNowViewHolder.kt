/*
 * Holds the now-duet card's views, the cover image, join text and description, each looked up by
 * bindView from its id in the item layout.
 */
package com.lorrenia.quasato.activity.duet

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R

class DuetNowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val ivDuetCover: ImageView by bindView(R.id.iv_duet_cover)
    val tvDuetJoin: TextView by bindView(R.id.tv_duet_join)
    val tvDuetDesc: TextView by bindView(R.id.tv_duet_desc)
}
