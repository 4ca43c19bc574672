/*
 * Builds the billboard pager's tab list and creates a fragment for each tab. An optional region
 * tab comes first, then one tab per supplied channel. Each tab's key picks the fragment class, and
 * its callback becomes the fragment's url. Fragments are remembered by position when getItem
 * creates them, so getFragment can return them later. refresh rebuilds the tabs, and because
 * getItemPosition always reports POSITION_NONE, notifyDataSetChanged makes the pager recreate
 * every page.
 */
package com.lorrenia.quasato.trend.subpage.billboard

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.lorrenia.framework.network.interceptor.PlaceholderInterceptor
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.view.BaseFragmentPagerAdapter
import com.lorrenia.quasato.trend.subpage.TrendTabPagerAdapter
import com.lorrenia.quasato.trend.tabchannel.CountryListModel.ProvinceRepository
import com.lorrenia.quasato.trend.tabchannel.TabCategoryBean
import com.lorrenia.quasato.trend.tabchannel.TabCategoryItem
import com.lorrenia.quasato.trend.tabchannel.TabItemBase
import com.lorrenia.quasato.user.UserPreferences
import java.util.WeakHashMap

class BillboardPagerAdapter(
    private val fm: FragmentManager,
    behavior: Int,
    private val channels: List<TabCategoryItem>?
) : BaseFragmentPagerAdapter(fm, behavior) {

    /**
     * The list is built at construction, so preferences and the selected province are read at that
     * moment. They are read again only in refresh.
     */
    private var items: List<TabItemBase>? = buildItems()
    /**
     * Filled in getItem and read by getFragment. The map holds its boxed position keys weakly.
     */
    private val fragmentCache = WeakHashMap<Int, Fragment>()

    override fun getItem(i: Int): Fragment {
        val linkValue = items?.get(i)?.key
        // A missing callback becomes an empty url.
        val url = items?.get(i)?.callback ?: ""
        val fragment = getFragmentByLinkValue(linkValue, url)
        fragmentCache[i] = fragment
        return fragment
    }

    fun getFragment(pos: Int): Fragment? {
        // A position past the end falls back to the first page. A position whose fragment was
        // never created gives null.
        return if (pos >= count) fragmentCache[0] else fragmentCache[pos]
    }

    fun refresh() {
        this.items = buildItems()
        notifyDataSetChanged()
    }

    /**
     * The region tab can only be at index 0, since it is added first. The result is null when the
     * tab was not added.
     */
    fun findTopAreaIndex(): Int? {
        for (i in 0 until count) {
            if (items?.get(i)?.key == LINK_TOP_AREA) {
                return i
            }
        }
        return null
    }

    override fun getCount(): Int {
        return items?.size ?: 0
    }

    override fun getPageTitle(i: Int): CharSequence? {
        return items?.get(i)?.name
    }

    override fun getItemId(position: Int): Long {
        // Uses the tab's id as the stable page id, or the position when the tab or its id is null.
        return items?.get(position)?.id?.toLong() ?: position.toLong()
    }

    private fun getFragmentByLinkValue(linkValue: String?, url: String): Fragment {
        return when (linkValue) {
            LINK_TOP_TRENDING -> BillboardFragment.newInstance(url)
            LINK_TOP_AREA -> RegionViralFragment.newInstance(url)
            LINK_TOP_SHARE -> BillboardShareFragment.newInstance(url)
            LINK_RISING_STARS -> RisingStarsFragment.newInstance(url)
            else -> BillboardFragment.newInstance(url)
        }
    }

    private fun buildItems(): ArrayList<TabItemBase> {
        val billboardCountry = AppPreferences2.getBillBoardCountry2()
        val items = ArrayList<TabItemBase>()

        // TopArea
        val topArea = TabCategoryBean().apply {
            name = ProvinceRepository.getSelectedProvinceName()
            // Placeholders in the url are replaced once here, when the tabs are built, not when a
            // page loads.
            callback = PlaceholderInterceptor.replacePlaceholders(TrendTabPagerAdapter.apiUrl + "/moment/billboard/region-viral")
            visible = true
            key = LINK_TOP_AREA
        }
        val countryCodeListAreaRegion = arrayListOf("IN", "ID")
        // An empty billboard country counts as a match. For example, billboard "" with user "ID"
        // adds the tab, while billboard "US" never does, whatever the user country.
        val isIndiaOrIndonesian = countryCodeListAreaRegion.contains(billboardCountry) || (billboardCountry.isEmpty())
        if (isIndiaOrIndonesian && countryCodeListAreaRegion.contains(UserPreferences.getUserCountry())) {
            items.add(topArea)
        }

        //所有榜单类型
        if (channels != null) {
            // Each channel is copied into a new bean that is forced visible. With null channels,
            // only the region tab can appear.
            channels.forEach {
                items.add(TabCategoryBean().apply {
                    name = it.name
                    callback = it.callback
                    visible = true
                    key = it.key
                })
            }
        }
        return items
    }

    override fun getItemPosition(`object`: Any): Int {
        // Reporting every page as gone is what forces the pager to recreate all pages after
        // refresh.
        return POSITION_NONE
    }

    fun getItems() = items

    companion object {
        const val LINK_TOP_TRENDING = "TopTrending"
        const val LINK_TOP_AREA = "TopArea"
        const val LINK_TOP_SHARE = "TopShare"
        const val LINK_RISING_STARS = "RisingStars"
    }

}
