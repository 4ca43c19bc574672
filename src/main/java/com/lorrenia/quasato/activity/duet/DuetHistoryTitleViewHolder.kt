/*
 * Holds a section heading row, exposing its title TextView, looked up by bindView from
 * tv_title_duet_history.
 */
package com.lorrenia.quasato.activity.duet

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R

class DuetHistoryTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val title: TextView by bindView(R.id.tv_title_duet_history)
}
