/*
 * Turns a list of trend tabs into pager fragments, picking the fragment class by tabType and
 * caching each created fragment by position. Setting tabChannels notifies the pager, and
 * POSITION_NONE from getItemPosition makes it rebuild its pages after that. Lookups by type go
 * through findPosition, which falls back from type 2 to type 5. The companion builds the default
 * list of four built-in tabs, each with a feed URL whose placeholders are filled in.
 */
package com.lorrenia.quasato.trend.subpage

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import com.lorrenia.framework.network.NetworkFactory
import com.lorrenia.framework.network.interceptor.PlaceholderInterceptor
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.view.BaseFragmentPagerAdapter
import com.lorrenia.quasato.country.CountryUtils
import com.lorrenia.quasato.trend.subpage.billboard.TrendBillboardFragment
import com.lorrenia.quasato.trend.tabchannel.TabCategoryBean
import com.lorrenia.quasato.trend.tabchannel.TabItemBase
import com.lorrenia.quasato.user.UserPreferences
import java.util.WeakHashMap

open class TrendTabPagerAdapter(
    private var fm: FragmentManager,
    private var behavior: Int
) : BaseFragmentPagerAdapter(fm, behavior) {

    /**
     * Written by getItem and read by getCachedFragment.
     */
    val fragmentCache: WeakHashMap<Int, Fragment> = WeakHashMap<Int, Fragment>()

    fun getCachedFragment(pos: Int): Fragment? {
        var posVal = pos
        // Positions at or beyond count read entry 0; with 4 tabs, position 6 returns the first
        // tab's fragment.
        if (posVal >= count) {
            posVal = 0
        }
        return fragmentCache[posVal]
    }

    var tabChannels: List<TabItemBase>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
        get() = field

    override fun getCount(): Int {
        // Zero when no tabs are set.
        return tabChannels?.size ?: 0
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // the billboard tab (type 4) shows the selected country's name when there is one
        return if (tabChannels?.get(position)?.tabType == 4) {
            // The country name is used when defaultTitle finds one; otherwise the tab name is.
            defaultTitle ?: tabChannels?.get(position)?.name
        } else {
            tabChannels?.get(position)?.name
        }
    }

    override fun getItemId(position: Int): Long {
        // Uses the tab id as a stable id, and the position when the tab or its id is null.
        return tabChannels?.get(position)?.id?.toLong() ?: position.toLong()
    }

    fun positionForType(tabType: Int): Int {
        // Gives 0 when no tab of that type, or of type 5 for type 2, exists.
        return findPosition(tabChannels, tabType)
    }


    fun indexForType(tabType: Int): Int? {
        // Default -1 makes a missing type give null instead of position 0.
        return findPosition(tabChannels, tabType, -1).takeIf {
            return@takeIf it >= 0
        }
    }

    fun getTypeAt(position: Int): Int? {
        return tabChannels?.get(position)?.tabType
    }

    val tabNames: List<String>
        get() = tabChannels?.map { it.key ?: "" } ?: emptyList<String>()

    fun getTabName(position: Int): String? {
        return tabNames.getOrNull(position)
    }

    val defaultTitle: CharSequence?
        get() = run {
            // The billboard country preference wins when set; otherwise the user's country code is
            // used.
            val countryShort = if (AppPreferences2.billBoardCountry2.isEmpty())
                UserPreferences.countryCode
            else
                AppPreferences2.billBoardCountry2
            val text = CountryUtils.findNameByCode(countryShort)
            // An empty or null name becomes null, so getPageTitle falls back to the tab name.
            return@run if (text.isNullOrEmpty()) null else text
        }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE marks every existing page as gone, so the pager recreates all fragments
        // after notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE
    }

    override fun getItem(position: Int): Fragment {
        // tab types: 1 following, 2 popular, 3 nearby, 4 billboard, 5 explore, others are channels
        return when (tabChannels?.get(position)?.tabType) {
            1 -> {
                TrendFollowingTabFragment.newInstance(tabChannels!![position])
            }
            2 -> {
                TrendPopularFragment.newInstance(tabChannels!![position])
            }
            3 -> {
                NearbyFragment.newInstance(tabChannels!![position])
            }
            4 -> {
                TrendBillboardFragment.newInstance(tabChannels!![position])
            }
            5 -> {
                TrendExploreFragment.newInstance(tabChannels!![position])
            }
            else -> {
                TrendChannelFragment.newInstance(tabChannels!![position])
            }
        }.also {
            // Replaces any earlier fragment cached for this position.
            fragmentCache[position] = it
        }
    }

    companion object {

        /**
         * The braced placeholders are filled by PlaceholderInterceptor.replacePlaceholders when
         * each tab's callback is built.
         */
        val apiUrl: String = NetworkFactory.getBaseUrl() + "/api/v17/android/{flavor}/{language}/phone/{density}"

        fun createTabChannels(): java.util.ArrayList<TabItemBase> {
            // Tabs are added in the order following, popular, billboard, nearby, so positions 0 to
            // 3 hold types 1, 2, 4 and 3.
            val channelItemModels = ArrayList<TabItemBase>()
            channelItemModels.add(
                TabCategoryBean().apply {
                    tabType = 1
                    key = "following"
                    callback = (
                        PlaceholderInterceptor.replacePlaceholders(
                            apiUrl + "/sm/feeds/following"
                        )
                    )
                    isBuiltIn = true
                    name = "Following"
                }
            )
            channelItemModels.add(
                TabCategoryBean().apply {
                    tabType = 2
                    key = "popular"
                    callback = (
                        PlaceholderInterceptor.replacePlaceholders(
                            apiUrl + "/moment/popular"
                        )
                    )
                    isBuiltIn = true
                    name = "Popular"
                }
            )

            channelItemModels.add(
                TabCategoryBean().apply {
                    tabType = 4
                    key = "billboard"
                    callback = (
                        PlaceholderInterceptor.replacePlaceholders(
                            apiUrl + "/sm/feeds/channel?channel_id=2"
                        )
                    )
                    isBuiltIn = true
                    name = "Billboard"
                }
            )
            channelItemModels.add(
                TabCategoryBean().apply {
                    tabType = 3
                    key = "nearby"
                    callback = (PlaceholderInterceptor.replacePlaceholders(apiUrl + "/sm/users/nearby"))
                    isBuiltIn = true
                    name = "Nearby"
                }
            )
            return channelItemModels
        }

        fun findPosition(data: List<TabItemBase>?, tabType: Int, default: Int = 0): Int {
            // Returns the first match; in the built-in list, type 4 gives 2.
            for (i in 0 until (data?.size ?: 0)) {
                if (tabType == data?.get(i)?.tabType) {
                    return i
                }
            }
            // without a tab of type 2, look for the tab of type 5 instead
            if (tabType == 2) {
                return findPosition(data, 5, default)
            }
            return default
        }

    }
}
