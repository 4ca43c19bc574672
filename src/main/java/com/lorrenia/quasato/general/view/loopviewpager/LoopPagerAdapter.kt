package com.lorrenia.quasato.general.view.loopviewpager

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * Pages for a LoopViewPager: getCount is the number of real pages, createView makes the page for a
 * pager position (which runs past the real count while looping; toRealPosition maps it back).
 */
abstract class LoopPagerAdapter : PagerAdapter() {

    var isLoopEnabled = true
        private set

    /** The number of real pages. */
    val realCount: Int
        get() = count

    fun setLoopEnabled(enabled: Boolean) {
        isLoopEnabled = enabled
        notifyDataSetChanged()
    }

    open fun toRealPosition(position: Int): Int = if (realCount == 0) 0 else position % realCount

    abstract fun createView(position: Int, convertView: View?, container: ViewGroup?): View?

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = createView(position, null, container) ?: View(container.context)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj
}
