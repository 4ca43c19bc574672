/*
 * Binds each TabCategoryItem into a TabCategoryViewHolder that shows only the add control. A tap
 * on that control reports "ADD" with the holder to the shared edit listener.
 */
package com.lorrenia.quasato.trend.tabchannel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavarex.lego.e
import com.lorrenia.quasato.R

class TabCategoryAdapter(val mItemClickListener: TabCategoryViewHolder.TabEditListener) :
    e<TabCategoryViewHolder, TabCategoryItem>() {

    override fun f(parent: ViewGroup): TabCategoryViewHolder {
        val rootView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_trend_tab_category, parent, false)
        return TabCategoryViewHolder(rootView)
    }

    override fun f(holder: TabCategoryViewHolder, model: TabCategoryItem) {
        holder.nameView?.text = model.name
        // Stored so that a listener receiving this holder can reach the bound tab.
        holder.category = model
        // All three visibilities are set on every bind, because a recycled holder may keep those
        // of an earlier item.
        holder.addView?.visibility = View.VISIBLE
        holder.deleteView?.visibility = View.GONE
        holder.sortView?.visibility = View.GONE
        holder.addView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mItemClickListener.onItemAction("ADD", holder)
            }
        })
    }

}
