/*
 * Supplies a ViewPager with one GroupTplVideoView per GroupTplBean in data, binding each bean and
 * its position when the page is created. Each view is also stored in pageViews by position so
 * callers can reach it through getPageView. Assigning data calls notifyDataSetChanged, and because
 * getItemPosition returns POSITION_NONE, every existing page is then dropped and built again.
 */
package com.quasato.lorrenia.capturelib.group.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.quasato.lorrenia.capturelib.group.GroupTplVideoView
import com.lorrenia.quasato.general.bean.tweet.GroupTplBean
import kotlin.properties.Delegates

class GroupPagerAdapter constructor(private val context: Context) : PagerAdapter() {
    private val pageViews: MutableMap<Int, GroupTplVideoView> = mutableMapOf<Int, GroupTplVideoView>()
    var data: ArrayList<GroupTplBean>? by Delegates.observable(null) { _, _, _ -> this.notifyDataSetChanged() }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = GroupTplVideoView(container.context)
        view.tag = position
        // Null data gives a count of 0, so the pager asks for no pages in that case.
        data?.let { view.bindData(it[position], position) }
        // Entries are replaced when a position is built again and are not removed in destroyItem,
        // so getPageView returns the last view made for that position, even after the pager has
        // detached it.
        pageViews[position] = view
        container.addView(view)
        return view
    }

    override fun getCount() = data?.size ?: 0
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any) = view == obj
    override fun getPageWidth(position: Int): Float {
        return 1f
    }

    // Pages are always rebuilt when the data set changes
    override fun getItemPosition(obj: Any): Int {
        return POSITION_NONE
    }

    fun getPageView(position: Int) = pageViews[position]
}
