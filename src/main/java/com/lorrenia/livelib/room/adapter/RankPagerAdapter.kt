/*
 * Supplies two ranking tabs for one user: a 24-hour ranking and a total ranking. Both are
 * UserRankFragment instances created up front in init with the "send" type. getItem hands out
 * these prebuilt fragments rather than creating new ones, and records a weak reference to each by
 * position.
 */
package com.lorrenia.livelib.room.adapter

import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.livelib.R
import com.lorrenia.livelib.rank.user.UserRankFragment
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * 富豪榜适配器
 */
class RankPagerAdapter(fm: FragmentManager?, private val mUserId: String) : FragmentStatePagerAdapter(fm!!) {
    /**
     * getCount and the cache's initial capacity both read this value. It must match the two titles
     * and two fragments that populateTabs adds, or getItem and getPageTitle index past the lists.
     */
    private var pageCount = 2
    private val titles: MutableList<String> = ArrayList()
    private val fragments: MutableList<Fragment> = ArrayList()
    private val fragmentCache = ArrayMap<Int, WeakReference<Fragment>>(pageCount)

    private fun populateTabs() {
        val tabTitle1 = ResourceUtils.getString(R.string.party_rank_today)
        titles.add(tabTitle1)
        val tabTitle2 = ResourceUtils.getString(R.string.party_rank_total)
        titles.add(tabTitle2)
        // mUserId must parse as a Long. Otherwise toLong throws NumberFormatException and
        // construction fails.
        fragments.add(UserRankFragment.newInstance(mUserId.toLong(),"send","24"))
        fragments.add(UserRankFragment.newInstance(mUserId.toLong(),"send","total"))

    }

    override fun getItem(i: Int): Fragment {
        val fragment = fragments[i]
        fragmentCache.put(i, WeakReference(fragment))
        return fragment
    }

    override fun getCount(): Int {
        return pageCount
    }

    override fun getPageTitle(i: Int): CharSequence {
        return titles[i]
    }


    companion object {}

    init {
        populateTabs()
    }
}
