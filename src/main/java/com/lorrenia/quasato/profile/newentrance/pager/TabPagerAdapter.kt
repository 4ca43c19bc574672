package com.lorrenia.quasato.profile.newentrance.pager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.lorrenia.quasato.general.bean.TabBean
import com.lorrenia.quasato.profile.ProfileDetailFragment
import com.lorrenia.quasato.user.UserManager

/**
 * The pages of a profile entry's detail screen: one list of the current user's items per tab of
 * the entry, in the tabs' order, titled by the tab names.
 */
class TabPagerAdapter(fragmentManager: FragmentManager, private val page: String, private val source: String?) : FragmentPagerAdapter(fragmentManager) {

    private val tabs = ArrayList<TabBean>()

    fun setTabs(tabs: List<TabBean>?) {
        this.tabs.clear()
        tabs?.let { this.tabs.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment =
            ProfileDetailFragment.newInstance(UserManager.currentUserId ?: "", tabs[position], 1, source ?: "", page)

    override fun getCount(): Int = tabs.size

    override fun getPageTitle(position: Int): CharSequence? = tabs[position].name
}
