package com.lorrenia.quasato.profile.newentrance.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.q
import androidx.fragment.app.z
import com.lorrenia.framework.utils.ResourceUtils

/**
 * Pager over a fixed fragment list; in RTL layouts index 0 maps to the last fragment.
 */
class ProfileEntryPagerAdapter constructor(fragmentManager : z?,fragmentList : List<Fragment>) : q(fragmentManager){


    private var fragments : List<Fragment>? = null;


    init {
        this.fragments = fragmentList
    }

    override fun f(i : Int): Fragment {
        return if (ResourceUtils.isLayoutRtl()) {
            // With 3 fragments in RTL, position 0 returns fragments[2] and position 2 returns
            // fragments[0].
            fragments!![fragments!!.size - i - 1]
        } else {
            fragments!![i]
        }
    }

    override fun c(): Int {
        return fragments?.size ?: 0
    }
}
