/*
 * Gives a view pager two fixed pages, diamonds got and gifts sent, each a LiveRankTypeFragment for
 * the same user id. initPages builds titles and fragments once, in matching order, so each index
 * lines up across both lists. getItem returns the prebuilt fragment and keeps a weak reference to
 * it by position.
 */
package com.lorrenia.livelib.rank

import androidx.collection.ArrayMap
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.livelib.R
import java.lang.ref.WeakReference

/**
 * The fragment manager is force-unwrapped, so passing null throws here.
 */
class LiveRankPagerAdapter(fragmentManager: FragmentManager?, private val userId: String) : FragmentStatePagerAdapter(fragmentManager!!) {

    /**
     * Must match the two entries initPages adds, because getItem and getPageTitle index the lists
     * directly.
     */
    private var pageCount = 2
    private val titles = mutableListOf<String>()
    private val fragments = mutableListOf<Fragment>()
    private val fragmentCache = ArrayMap<Int, WeakReference<Fragment>>(pageCount)

    init {
        initPages()
    }

    companion object {
    }

    private fun initPages() {
        val diamondRank = ResourceUtils.getString(R.string.live_rank_diamonds_got)
        titles.add(diamondRank)
        val giftRank = ResourceUtils.getString(R.string.live_rank_gifts_sent)
        titles.add(giftRank)
        fragments.add(LiveRankTypeFragment.newInstance("diamonds_got", userId)) //钻石榜
        fragments.add(LiveRankTypeFragment.newInstance("gifts_sent", userId)) //礼物榜
    }

    override fun getItem(position: Int): Fragment {
        val item = fragments[position]
        fragmentCache[position] = WeakReference(item)
        return item
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    override fun getCount(): Int {
        return pageCount
    }
}
