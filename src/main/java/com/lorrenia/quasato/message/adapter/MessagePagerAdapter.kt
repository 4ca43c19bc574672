/*
 * Feeds a three-page pager with following, fans and likes lists. getPageTitle and getItem map
 * positions 0, 1 and 2 to matching titles and fragments, and every fragment gets the adapter's
 * userId as its pageKey. Item ids equal positions, so each page keeps the same id across
 * refreshes.
 */
package com.lorrenia.quasato.message.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.view.BaseFragmentPagerAdapter
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.fragment.FansFragment
import com.lorrenia.quasato.message.fragment.FollowingFragment
import com.lorrenia.quasato.message.fragment.LikesFragment
import com.lorrenia.quasato.message.fragment.MessageListFragment

class MessagePagerAdapter(manager: FragmentManager, behavior: Int, private val userId: String?) : BaseFragmentPagerAdapter(manager, behavior) {
    override fun getPageTitle(position: Int): CharSequence {
        // Any position other than 0, 1 or 2 falls back to the following title, which matches
        // getItem's fallback.
        return when (position) {
            0 -> ResourceUtils.getString3(R.string.message_tab_following)
            1 -> ResourceUtils.getString3(R.string.message_tab_fans)
            2 -> ResourceUtils.getString3(R.string.message_tab_likes)
            else -> ResourceUtils.getString3(R.string.message_tab_following)
        }
    }

    override fun getItem(position: Int): Fragment {
        val fragment: MessageListFragment = when (position) {
            0 -> FollowingFragment.newInstance(null)
            // All three fragments are created with null arguments; in this adapter the user id
            // reaches them only through pageKey below.
            1 -> FansFragment.newInstance(null, null)
            2 -> LikesFragment.newInstance(null, null)
            else -> FollowingFragment.newInstance(null)
        }
        fragment.pageKey = userId
        return fragment
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return 3
    }

    companion object
}
