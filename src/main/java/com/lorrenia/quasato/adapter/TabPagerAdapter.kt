package com.lorrenia.quasato.adapter

import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.ktvinterfacelib.KtvRoomRouter
import com.lorrenia.quasato.live.provider.LiveFragmentFactoryImpl
import java.lang.ref.WeakReference

/**
 * The pages of the entertainment tab: solo party rooms, the live hall and multi-guest voice rooms,
 * in that order; tab status 12 leaves the live hall out. The page list follows the tab status it
 * was built for (screenType) until refresh builds it again. Each page is made once and kept.
 */
class TabPagerAdapter(fm: FragmentManager, behavior: Int) : FragmentPagerAdapter(fm, behavior) {

    var screenType: Int = AppPreferences2.getTabStatus2()
        private set

    private var tabs: List<String> = buildTabs()

    private val fragmentCache = SparseArray<WeakReference<Fragment>>()

    private fun buildTabs(): List<String> =
        if (screenType == 12) listOf("solo", "multiguest") else listOf("solo", "live", "multiguest")

    override fun getCount(): Int = tabs.size

    override fun getItem(position: Int): Fragment {
        fragmentCache.get(position)?.get()?.let { return it }
        val fragment = when (tabs[position]) {
            "solo" -> KtvRoomRouter.getPartyFeedSoloFragment()
            "live" -> LiveFragmentFactoryImpl().createFragment()
            else -> KtvRoomRouter.getPartyFeedMultiVoiceFragment()
        }
        fragmentCache.put(position, WeakReference(fragment))
        return fragment
    }

    override fun getItemId(position: Int): Long = tabs[position].hashCode().toLong()

    override fun getItemPosition(item: Any): Int = POSITION_NONE

    override fun getPageTitle(position: Int): CharSequence = when (tabs[position]) {
        "solo" -> ResourceUtils.getString(R.string.entertainment_tab_solo)
        "live" -> ResourceUtils.getString(R.string.entertainment_tab_live)
        else -> ResourceUtils.getString(R.string.entertainment_tab_multiguest)
    }

    /**
     * The position of the named page; the first page when no page has that name.
     */
    fun indexOfTab(name: String?): Int = tabs.indexOf(name).coerceAtLeast(0)

    fun getFragmentCache(): SparseArray<WeakReference<Fragment>> = fragmentCache

    /**
     * Builds the page list again for the current tab status.
     */
    fun refresh() {
        screenType = AppPreferences2.getTabStatus2()
        tabs = buildTabs()
        fragmentCache.clear()
        notifyDataSetChanged()
    }
}
