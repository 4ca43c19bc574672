/*
 * Shows one page per drawer group, with the group title as the page title. Each outer page
 * inflates a layout holding its own nested ViewPager and a circle indicator. It gives that nested
 * pager a new DrawerInnerPagerAdapter, which holds the group's items cut into pages of at most
 * eight. setGroups replaces the data, and POSITION_NONE makes the pager rebuild every outer page,
 * and with it every inner pager.
 */
package com.lorrenia.livelib.room.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.lorrenia.framework.view.CirclePagerIndicator
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LiveDrawerGroupEntity
import com.lorrenia.livelib.room.drawer.DrawerEntryAdapter

/**
 * 直播间抽屉适配器第一层pager
 */
class DrawerOuterPagerAdapter(private val interaction: DrawerEntryAdapter.EntryClickListener) :
    androidx.viewpager.widget.PagerAdapter() {
    private var groups: List<LiveDrawerGroupEntity>? = null

    override fun getCount(): Int = groups?.size ?: 0


    /**
     * Gives an empty title when groups is null or the index is out of range.
     */
    override fun getPageTitle(i: Int): CharSequence = groups?.getOrNull(i)?.title ?: ""

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun getItemPosition(obj: Any): Int = PagerAdapter.POSITION_NONE

    override fun instantiateItem(container: ViewGroup, i: Int): Any {
        val view = LayoutInflater.from(container.context)
            .inflate(R.layout.live_drawer_pager_outer, container, false)
        val viewPager = view.findViewById<ViewPager>(R.id.vpg_pager)
        view.findViewById<CirclePagerIndicator>(R.id.cpi_pager).setViewPager(viewPager)

        // For example, 19 items give ceil(19 / 8) = 3 pages covering items 0 to 8, 8 to 16 and 16
        // to 19, with the last end clamped by min. An empty item list gives no pages. A missing
        // group passes null, which leaves the inner count at 0.
        val innerPagerAdapter = DrawerInnerPagerAdapter(interaction)

        // Split the group's items into pages of eight
        innerPagerAdapter.setPageItems(groups?.getOrNull(i)?.items?.let { items ->
            (0 until Math.ceil((items.size * 1f / 8).toDouble())
                .toInt()).map { page ->
                items.subList(
                    page * 8,
                    page * 8 + Math.min(8, items.size - page * 8)
                )
            }
        })


        viewPager.adapter = innerPagerAdapter

        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, i: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * The list is held by reference, so later changes to it show only after another notify.
     */
    fun setGroups(data: List<LiveDrawerGroupEntity>) {
        this.groups = data
        notifyDataSetChanged()
    }

    companion object
}
