/*
 * Pages through a list of entry lists. Each page inflates its own layout holding a RecyclerView.
 * That RecyclerView gets a fresh d set up with a DrawerEntryAdapter sharing the one click
 * listener. The page's entries are handed over wrapped as DrawerEntryAdapter.Model. setGroups
 * replaces the data, and since getItemPosition returns POSITION_NONE, every existing page is
 * rebuilt rather than kept.
 */
package com.lorrenia.ktvlib.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.quavarex.lego.d
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.comment.DrawerEntryAdapter
import com.lorrenia.live.module.drawer.bean.DrawerInfoEntity

class DrawerInnerPagerAdapter(
        private val interaction: DrawerEntryAdapter.OnEntryClickListener
) : PagerAdapter() {
    private var groups: List<List<DrawerInfoEntity>>? = null

    override fun getCount() = groups?.size ?: 0

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflate = LayoutInflater.from(container.context)
                .inflate(R.layout.item_ktv_drawer_pager_inner, container, false)
        val rcc_sublist = inflate.findViewById<RecyclerView>(R.id.rcc_sublist)

        val itemAdapter = createItemAdapter()
        rcc_sublist.adapter = itemAdapter
        // With null groups or a position past the end, no list is passed to c, so the page is left
        // without entries instead of throwing.
        groups?.getOrNull(position)?.let { list ->
            itemAdapter.c(list.map { DrawerEntryAdapter.Model(it) })
        }

        container.addView(inflate)
        return inflate
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The page key returned by instantiateItem is the inflated root view itself, so it is
        // removed directly; isViewFromObject relies on the same identity.
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any) = view === `object`

    override fun getItemPosition(`object`: Any) = PagerAdapter.POSITION_NONE

    fun setGroups(groups: List<List<DrawerInfoEntity>>?) {
        this.groups = groups
        notifyDataSetChanged()
    }

    private fun createItemAdapter(): d = d().also {
        it.f(DrawerEntryAdapter(interaction))
    }
}
