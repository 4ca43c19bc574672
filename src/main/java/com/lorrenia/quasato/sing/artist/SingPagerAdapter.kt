/*
 * Provides pager pages from a fixed list of fragments. In a right-to-left layout the order is
 * reversed, so swiping matches the reading direction.
 */
package com.lorrenia.quasato.sing.artist

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.lorrenia.framework.utils.ResourceUtils

class SingPagerAdapter(fm: FragmentManager, private val fragmentList: List<Fragment>) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getItem(position: Int): Fragment {
        return if (ResourceUtils.isLayoutRtl()) {
            // With 3 fragments in RTL, position 0 maps to index 2 and position 2 maps to index 0.
            fragmentList.get(fragmentList.size - position - 1)
        } else {
            fragmentList.get(position)
        }
    }

}
