/*
 * Shows one page of drawer entries per pager position. Each page is a freshly inflated view
 * holding a RecyclerView, whose adapter is built per page and filled with that page's beans
 * wrapped as EntryModel objects. Because getItemPosition always answers POSITION_NONE, each
 * setPageItems call makes the pager discard and rebuild every live page.
 */
package com.lorrenia.livelib.room.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.quavarex.lego.d
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LiveDrawerItemBean
import com.lorrenia.livelib.room.drawer.DrawerEntryAdapter

/**
 * 直播间抽屉适配器第二层pager
 */
class DrawerInnerPagerAdapter(private val interaction: DrawerEntryAdapter.EntryClickListener) :
    androidx.viewpager.widget.PagerAdapter() {
    private var pageItems: List<List<LiveDrawerItemBean>>? = null

    override fun getCount(): Int = pageItems?.size ?: 0


    /**
     * Pages are keyed by their root view, so instantiateItem must return the exact view it adds to
     * the container.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun getItemPosition(obj: Any): Int = PagerAdapter.POSITION_NONE

    override fun instantiateItem(container: ViewGroup, i: Int): Any {
        val view = LayoutInflater.from(container.context)
            .inflate(R.layout.live_drawer_pager_inner, container, false)
        val innerRecyclerView = view.findViewById<RecyclerView>(R.id.rcc_sublist)
        val innerPagerAdapter = createInnerAdapter()
        innerRecyclerView.adapter = innerPagerAdapter
        // A null pageItems or an index past its end leaves this page's list unfilled.
        pageItems?.getOrNull(i)?.let { items ->
            innerPagerAdapter.c(items.map { DrawerEntryAdapter.EntryModel(it) })
        }

        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, i: Int, obj: Any) {
        container.removeView(obj as View)
    }

    fun setPageItems(items: List<List<LiveDrawerItemBean>>?) {
        pageItems = items
        notifyDataSetChanged()
    }

    private fun createInnerAdapter():d {
        return d().apply {
            f(DrawerEntryAdapter(interaction)) // 添加适配器
        }
    }
}
