/*
 * Supplies ranking sub-pages to a fragment pager, where each position maps to a fixed key and
 * getItem builds a SubRankListFragment for that key and the page category. Each fragment is cached
 * by position, so later calls return the same instance. The page count and titles come from the
 * titles property, whose delegate notifies the adapter on every assignment, so no pages appear
 * until titles is set.
 */
package com.lorrenia.quasato.familylib.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.lorrenia.framework.view.BaseFragmentPagerAdapter
import com.lorrenia.quasato.familylib.ui.SubRankListFragment

class FamilyRankingPagerAdapter(fm: FragmentManager, private val pageCategory: String?, behavior: Int = 0) :
    BaseFragmentPagerAdapter(fm, behavior) {

    private val pageKeys = arrayListOf(
        "family_ranking_contributor",
        "family_ranking_star",
        "family_ranking_gifter"
    )
    private val fragmentCache: MutableMap<Int, Fragment> = mutableMapOf()
    var titles: Array<String>? by TitlesDelegate(null, this)

    override fun getItem(position: Int): Fragment {
        val fragment = fragmentCache[position] ?: SubRankListFragment.newInstance(
            pageKeys[position],
            pageCategory
        )
        fragmentCache[position] = fragment
        return fragment
    }

    override fun getCount(): Int {
        // The count follows titles rather than pageKeys, so each title position must have a key at
        // that index.
        return titles?.size ?: 0
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles?.get(position)
    }

    public fun getPageKey(position: Int): String {
        return pageKeys[position]
    }

    /** The page already made for this position, or null before getItem made it. */
    fun getFragment(position: Int): Fragment? = fragmentCache[position]
}
