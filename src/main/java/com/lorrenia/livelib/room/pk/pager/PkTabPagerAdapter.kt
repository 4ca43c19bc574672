/*
 * Supplies a two-tab PK pager: an online list tab and an inviter list tab. Each tab is a
 * PkMenuItemFragment built with the same pageType and a second argument of 0 or 1. The tab list is
 * filled once in init, so getCount is always 2 and positions index it directly.
 */
package com.lorrenia.livelib.room.pk.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.livelib.R
import com.lorrenia.livelib.room.pk.dialog.PkMenuItemFragment

class PkTabPagerAdapter(fragmentManager: FragmentManager, pageType: Int) : FragmentStatePagerAdapter(fragmentManager) {
    private val tabs = mutableListOf<TabItem>()

    init {
        val onlineTitle = ResourceUtils.getString(R.string.live_pk_online_list_title)
        // Fragments are created eagerly, and getItem returns the same instance on every call. The
        // second newInstance argument matches the tab's position.
        val onlineFragment = PkMenuItemFragment.newInstance(pageType, 0)
        tabs.add(TabItem(onlineTitle, onlineFragment))

        val inviterTitle = ResourceUtils.getString(R.string.live_pk_inviter_list_title)
        val inviterFragment = PkMenuItemFragment.newInstance(pageType, 1)
        tabs.add(TabItem(inviterTitle, inviterFragment))
    }

    override fun getItem(p0: Int): Fragment {
        // Positions outside 0..1 throw IndexOutOfBoundsException.
        return tabs[p0].fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabs[position].title
    }

    override fun getCount(): Int {
        return tabs.size
    }

    class TabItem(val title: String, val fragment: Fragment) {
        override fun equals(other: Any?): Boolean {
            return if (this === other) true
            else if (other is TabItem) {
                // The fragment is compared with its own equals together with the title.
                this.title == other.title && this.fragment == other.fragment
            } else {
                false
            }
        }

        override fun hashCode(): Int {
            var result = title.hashCode()
            result = 31 * result + fragment.hashCode()
            return result
        }

        override fun toString(): String {
            return "MenuBean(title=$title, frag=$fragment)"
        }

    }
}
