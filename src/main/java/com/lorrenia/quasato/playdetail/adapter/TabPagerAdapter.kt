/*
 * Pager adapter that serves fragments and titles from the given TabItem list, with a page count
 * equal to the list size.
 */
package com.lorrenia.quasato.playdetail.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.lorrenia.framework.view.BaseFragmentPagerAdapter

class TabPagerAdapter(fm: FragmentManager, behavior: Int, private val tabs: ArrayList<TabItem>) : BaseFragmentPagerAdapter(fm, behavior) {

    override fun getItem(position: Int): Fragment {
        // Position 0 maps to the first tab and every other position maps to the second.
        return if (position == 0) tabs[0].fragment else tabs[1].fragment
    }

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return if (position == 0) tabs[0].title else tabs[1].title
    }
}
