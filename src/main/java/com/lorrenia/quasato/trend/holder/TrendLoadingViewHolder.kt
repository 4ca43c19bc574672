/*
 * Holds the views of a loading row in a RecyclerView: a text label, its container, a progress view
 * and a loading content view, each found by id through bindView and exposed publicly.
 */
package com.lorrenia.quasato.trend.holder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R

class TrendLoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val title: TextView by bindView(R.id.text)
    val container: View by bindView(R.id.container)
    val progress: View by bindView(R.id.progress)
    val loadingContent: View by bindView(R.id.loading_content)
}
