/*
 * Shows tab labels, with the selected one bold and dark on a highlight background and the others
 * grey and regular. A tap only reports the label to tabListener. The highlight moves when the
 * caller then calls updateSelection, which rewrites every item's flag and redraws all cells. No
 * item click listener is given to BaseListAdapter.
 */
package com.lorrenia.quasato.trend.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.adapter.BaseListAdapter
import com.lorrenia.quasato.trend.bean.TrendTabLabel

class TrendTabAdapter(context: Context?, val tabListener: OnTabSelectListener) : BaseListAdapter<TrendTabLabel, TrendTabAdapter.TabViewHolder>(context, null) {

    override fun buildViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
        return TabViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_popular_tag_subitem,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        val tabLabel = items[position]
        val selected = tabLabel.isSelected
        holder.tabTag.text = tabLabel.labelName
        if (selected) {
            holder.tabTag.setTextColor(ResourceUtils.getColor2(R.color.common_text_color_333))
        } else {
            holder.tabTag.setTextColor(ResourceUtils.getColor2(R.color.common_text_color_9197A3))
        }
        holder.tabTag.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        // The listener is set again on each bind so that it captures this position's label.
        holder.tabTag.setOnClickListener {
            tabListener.onTabSelected(tabLabel)
        }
        // The background is cleared to null when not selected, so a recycled cell loses an earlier
        // highlight.
        holder.tabTag.background = if (selected) ResourceUtils.getDrawable2(R.drawable.bg_trend_popular_tag_selected) else null
    }

    /**
     * A match needs both labelId and labelType. Two labels with the same id but different types
     * are told apart, no match leaves every tab unselected, and duplicate matches are all
     * selected. A full refresh follows because any item may have changed.
     */
    fun updateSelection(tabLabel: TrendTabLabel) {
        items.forEach {
            it.isSelected = it.labelId == tabLabel.labelId && it.labelType == tabLabel.labelType
        }
        notifyDataSetChanged()
    }

    class TabViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tabTag: TextView by bindView(R.id.txt_hashtag)
    }

    interface OnTabSelectListener {
        fun onTabSelected(tabLabel: TrendTabLabel)
    }

}
