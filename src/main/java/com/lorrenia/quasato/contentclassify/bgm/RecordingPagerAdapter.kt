/*
 * Creates a BgmRecordingFragment for each tab position from tabChannels and records it in
 * fragmentCache.
 */
package com.lorrenia.quasato.contentclassify.bgm

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.lorrenia.quasato.trend.subpage.TrendTabPagerAdapter

/**
 * 录音页面的PagerAdapter
 * */

class RecordingPagerAdapter(fm: FragmentManager, private val tabCount: Int = 0) :
    TrendTabPagerAdapter(fm, tabCount) {
    private val fragmentManager2 = fm
    override fun getItem(p0: Int): Fragment {
        val fragment = BgmRecordingFragment.newInstance(tabChannels?.get(p0))
        // Each getItem call creates a new fragment and replaces any cached one at the same
        // position.
        fragmentCache.put(p0, fragment)
        return fragment
    }
}
