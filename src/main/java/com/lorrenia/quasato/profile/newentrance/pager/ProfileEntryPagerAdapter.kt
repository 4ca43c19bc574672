/*
 * Serves a fixed list of fragments to a ViewPager and reverses the index order in right-to-left
 * layouts, so position 0 maps to the last fragment.
 */
package com.lorrenia.quasato.profile.newentrance.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.lorrenia.framework.utils.ResourceUtils

class ProfileEntryPagerAdapter constructor(fragmentManager : FragmentManager,fragmentList : List<Fragment>) : FragmentPagerAdapter(fragmentManager){


    private var fragments : List<Fragment>? = null;


    init {
        this.fragments = fragmentList
    }

    override fun getItem(i : Int): Fragment {
        return if (ResourceUtils.isLayoutRtl()) {
            // Mirrored index: with 3 fragments, i=0 returns index 2 and i=2 returns index 0.
            fragments!![fragments!!.size - i - 1]
        } else {
            fragments!![i]
        }
    }

    override fun getCount(): Int {
        return fragments?.size ?: 0
    }
}
