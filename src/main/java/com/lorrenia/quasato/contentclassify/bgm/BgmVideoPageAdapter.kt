package com.lorrenia.quasato.contentclassify.bgm

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.lorrenia.quasato.trend.subpage.TrendTabPagerAdapter
import com.lorrenia.quasato.trend.tabchannel.TabCategoryBean

/**
 * Pages of the props and video-group detail screens: one BgmRecordingFragment per tab of the
 * detail response's "tabs", titled by the tab; the first page is the one loaded first.
 */
class BgmVideoPageAdapter(fm: FragmentManager) :
    TrendTabPagerAdapter(fm, 0) {

    /** Replaces the tabs; every page is rebuilt. */
    fun setTabs(tabs: List<TabCategoryBean>?) {
        tabChannels = tabs
    }

    /** The page built for position, if it is still alive. */
    fun getFragment(position: Int): Fragment? = getCachedFragment(position)

    override fun getItem(position: Int): Fragment {
        val fragment = BgmRecordingFragment.newInstance(tabChannels?.getOrNull(position))
        fragmentCache[position] = fragment
        return fragment
    }
}
