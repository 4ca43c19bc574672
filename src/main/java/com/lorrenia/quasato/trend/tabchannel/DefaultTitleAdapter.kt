/*
 * Supplies the header row that goes before the unselected tabs: it inflates
 * item_trend_category_def_title into a holder that exposes its TextView.
 */
package com.lorrenia.quasato.trend.tabchannel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.quasato.R

class DefaultTitleAdapter :
    e<DefaultTitleAdapter.DefaultTitleViewHolder, DefaultTitleAdapter.DefaultTitleItem>() {

    override fun f(viewGroup: ViewGroup): DefaultTitleViewHolder {
        val rootView = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_trend_category_def_title, viewGroup, false)
        return DefaultTitleViewHolder(rootView)
    }

    /**
     * Binding sets nothing, so titleView keeps its inflated state.
     */
    override fun f(holder: DefaultTitleViewHolder, model: DefaultTitleItem) {

    }

    class DefaultTitleViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.item_trend_my_category)
    }

    /**
     * A marker with no data; buildDisplayItems inserts a new instance ahead of the default tabs.
     */
    class DefaultTitleItem
}
