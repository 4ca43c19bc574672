/*
 * Holds the views of a header row in a RecyclerView list, looking up a title and a container text
 * view by id through bindView.
 */
package com.lorrenia.quasato.trend.holder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R

class TrendHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val title: TextView by bindView(R.id.title)
    private val container: TextView by bindView(R.id.container)
}
