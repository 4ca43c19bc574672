/*
 * Holder for the header row that shows a count; it only exposes the count's frame and text view,
 * and the caller sets their contents.
 */
package com.lorrenia.quasato.trend.holder

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R

/**
 * Moment 数量
 */

class MomentsHeaderCountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val countLayout by bindView<FrameLayout>(R.id.lyt_count)
    val txtCount by bindView<TextView>(R.id.txt_count)

}
