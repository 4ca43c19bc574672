/*
 * Builds an outer pager with one page per DrawerGroupEntity, titled by the group's title. Each
 * page holds a nested ViewPager with a CirclePagerIndicator bound to it. The group's items are cut
 * into chunks and given to a new DrawerInnerPagerAdapter, which shows one chunk per inner page and
 * sends entry clicks to the shared listener. setGroups swaps the data and, through POSITION_NONE,
 * forces all pages to be recreated.
 */
package com.lorrenia.ktvlib.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.lorrenia.framework.view.CirclePagerIndicator
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.comment.DrawerEntryAdapter
import com.lorrenia.live.module.drawer.bean.DrawerGroupEntity
import com.lorrenia.live.module.drawer.bean.DrawerInfoEntity

class DrawerPagerAdapter(
        private val interaction: DrawerEntryAdapter.OnEntryClickListener
) : PagerAdapter() {
    private var groups: List<DrawerGroupEntity>? = null

    override fun getCount() = groups?.size ?: 0

    /**
     * Null data or an out-of-range position gives an empty title.
     */
    override fun getPageTitle(position: Int) = groups?.getOrNull(position)?.title ?: ""

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflate = LayoutInflater.from(container.context)
                .inflate(R.layout.item_ktv_drawer_pager_outer, container, false)

        val vpg_pager = inflate.findViewById<ViewPager>(R.id.vpg_pager)
        inflate.findViewById<CirclePagerIndicator>(R.id.cpi_pager).setViewPager(vpg_pager)

        val innerPagerAdapter = DrawerInnerPagerAdapter(interaction)
        val g = groups
        val item = g?.getOrNull(position)
        val innerList = item?.items
        var groups1: List<List<DrawerInfoEntity>>? = null
        // For example, 19 items give ceil(19 / 8) = 3 chunks, [0,8), [8,16) and [16,19); the end
        // is capped at the list size so the short last chunk does not overrun. An empty list gives
        // zero chunks, and a missing group or item list passes null, so the inner pager count is
        // 0.
        if (g != null && item != null && innerList != null) {
            // split the group's items into pages of 8
            val rows = Math.ceil(innerList.size * 1.0 / 8)
            groups1 = (0 until rows.toInt()).map {
                innerList.subList(it * 8, ((it + 1) * 8).coerceAtMost(innerList.size))
            }
        }
        innerPagerAdapter.setGroups(groups1)
        vpg_pager.adapter = innerPagerAdapter

        container.addView(inflate)
        return inflate
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any) = view === `object`

    override fun getItemPosition(`object`: Any) = PagerAdapter.POSITION_NONE

    fun setGroups(data: List<DrawerGroupEntity>) {
        this.groups = data
        notifyDataSetChanged()
    }
}
