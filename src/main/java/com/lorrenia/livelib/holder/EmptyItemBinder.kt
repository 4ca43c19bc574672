/*
 * Shows a placeholder row for an empty live list: the holder inflates a fixed layout, and binding
 * copies the bean's emptyTitle into the tip text view.
 */
package com.lorrenia.livelib.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.extensions.findView
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LiveListEmptyBean
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder

class EmptyItemBinder : ItemViewBinder<LiveListEmptyBean, EmptyItemBinder.EmptyViewHolder>() {

    override fun onCreateViewHolder2(inflater: LayoutInflater, parent: ViewGroup): EmptyViewHolder {
        val view = inflater.inflate(R.layout.live_hall_item_empty_layout, parent, false)
        return EmptyViewHolder(view)
    }

    override fun onBindViewHolder2(holder: EmptyViewHolder, item: LiveListEmptyBean) {
        // emptyTitle is a non-null String, so each bind overwrites any text left by a recycled
        // row.
        holder.showEmptyTip(item.emptyTitle)
    }

    class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val tvEmpty by findView<TextView>(R.id.empty_tip)

        fun showEmptyTip(emptyTip: String) {
            tvEmpty.text = emptyTip
        }
    }
}
