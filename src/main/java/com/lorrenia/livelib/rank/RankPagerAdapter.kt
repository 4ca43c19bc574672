/*
 * Serves three ranking pages (daily, weekly and monthly), each a LiveRankFragment2 for the given
 * rank type and user id. Fragments and titles are built once in init and returned by position, and
 * each fragment handed out is also recorded as a weak reference under its position.
 */
package com.lorrenia.livelib.rank

import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.livelib.R
import java.lang.ref.WeakReference

class RankPagerAdapter(fm: FragmentManager,
                       private val mRankType: String, private val mUserId: String) : FragmentPagerAdapter(fm) {

    companion object {

    }

    /**
     * Must equal the sizes of titles and fragments; a position of 3 or more would throw in getItem
     * and getPageTitle.
     */
    private var pageCount = 3
    private var titles = mutableListOf<String>()
    private var fragments = mutableListOf<Fragment>()

    /**
     * Weak references keep this map from holding fragments alive; its initial capacity is
     * pageCount.
     */
    private var fragmentCache = ArrayMap<Int, WeakReference<Fragment>>(pageCount)

    /**
     * Runs after the property initializers above it, so titles and fragments already exist when
     * setupPages fills them.
     */
    init {
        setupPages()
    }

    private fun setupPages() {
        titles.add(ResourceUtils.getString(R.string.live_rank_daily))
        titles.add(ResourceUtils.getString(R.string.live_rank_weekly))
        titles.add(ResourceUtils.getString(R.string.live_rank_monthly))

        fragments.add(LiveRankFragment2.newInstance(mRankType, "daily", mUserId))
        fragments.add(LiveRankFragment2.newInstance(mRankType, "weekly", mUserId))
        fragments.add(LiveRankFragment2.newInstance(mRankType, "monthly", mUserId))
    }

    override fun getItem(position: Int): Fragment {
        val item: Fragment = fragments[position]
        fragmentCache.put(position, WeakReference(item))
        return item
    }

    override fun getCount(): Int {
        return pageCount
    }

    override fun getPageTitle(position: Int): CharSequence = titles[position]
}
