/*
 * Holder for a divider row with two tip text views inside a frame container; the caller sets both
 * texts and the container's state.
 */
package com.lorrenia.quasato.trend.holder

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R

class TrendSplitLineHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val title by bindView<TextView>(R.id.text_tips_1)
    val content by bindView<TextView>(R.id.text_tips_2)
    val container by bindView<FrameLayout>(R.id.container)
}
