/*
 * Creates one topic detail fragment per tab channel, passing each the current page style and
 * storing it in the fragment cache by position.
 */
package com.lorrenia.quasato.contentclassify.topic.detail

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.lorrenia.quasato.trend.subpage.TrendTabPagerAdapter

class TopicDetailPagerAdapter(fm: FragmentManager, count: Int = 0) : TrendTabPagerAdapter(fm, count) {
    private var fragmentManager: FragmentManager = fm
    private var pageCount: Int = count
    private var pageStyle: Int? = null

    override fun getItem(position: Int): Fragment {
        val fragment = TopicDetailFragment.newInstance(tabChannels?.get(position), pageStyle)
        fragmentCache[position] = fragment
        return fragment
    }

    /**
     * Only fragments created after this call get the new style; fragments already created keep the
     * one they were given.
     */
    fun setPageStyle(pageStyle: Int?) {
        this.pageStyle = pageStyle
    }

}
