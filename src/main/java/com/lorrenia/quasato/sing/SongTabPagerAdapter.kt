/*
 * Supplies a ViewPager with one fragment per entry in tabs, reusing fragments through a weak cache
 * keyed by tab key. Assigning tabs calls notifyDataSetChanged, and because getItemPosition returns
 * POSITION_NONE, the pager drops and rebuilds every page. instantiateItem then gives each fragment
 * its tab data and a play source built from the tab key. The recommend and nearby tabs use
 * NewSingSubpageFragment, and all other tabs use SingSubpageFragment.
 */
package com.lorrenia.quasato.sing

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import com.lorrenia.framework.view.BaseFragmentPagerAdapter
import com.lorrenia.quasato.sing.bean.TabBean
import com.lorrenia.quasato.sing.library.NewSingSubpageFragment
import com.lorrenia.quasato.sing.library.SingSubpageFragment
import com.lorrenia.quasato.trend.tabchannel.TabCategoryItem
import java.util.Locale
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList

class SongTabPagerAdapter(fm: FragmentManager) : BaseFragmentPagerAdapter(fm, 0) {

    private val className = this::class.java.simpleName

    /**
     * Tabの情報
     */
    var tabs: CopyOnWriteArrayList<TabCategoryItem>? = null
        set(value) {
            // Only assigning a new list, even null, refreshes the pager; adding to or removing
            // from the current list in place does not.
            field = value
            notifyDataSetChanged()
        }

    /**
     * Read only when a special tab's fragment is instantiated, so a later change reaches a
     * fragment only after it is instantiated again.
     */
    var editable: Boolean = false

    /**
     * Keys are held weakly, so an entry can vanish once its key string is no longer referenced;
     * all tabs without a key share the single null entry.
     */
    private val fragmentCache: WeakHashMap<String?, Fragment> = WeakHashMap()

    override fun getCount(): Int = tabs?.size ?: 0

    override fun getPageTitle(position: Int): CharSequence {
        // Position must lie within tabs; a null list or a null name gives an empty title.
        return tabs?.get(position)?.name ?: ""
    }

    override fun getItem(position: Int): Fragment {
        return getOrCreateFragment(position)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position)
        when {
            // レコメンドとすれ違いはウィジェットが違う
            isSpecialTab(position) && fragment is NewSingSubpageFragment -> {
                fragment.setTabChannel(tabs, position)
                fragment.updateLoadingInProgress(editable)
                tabs?.get(position)?.key?.let {
                    // For key "Nearby" the source becomes "sing_nearby", lowercased in the default
                    // locale.
                    fragment.setPlayDataSource("sing_${it.lowercase(Locale.getDefault())}")
                }
            }
            fragment is SingSubpageFragment -> {
                // Hands over a one-element list, or an empty one when the tab has no bean, and
                // selects index 0.
                fragment.loadTabs(getTabBeans(position), 0)
                tabs?.get(position)?.key?.let {
                    fragment.setPlayDatasource("sing_${it.lowercase(Locale.getDefault())}")
                }
            }
        }
        return fragment
    }

    override fun makeFragmentName(viewId: Int, id: Long, position: Int): String {
        // With viewId 7 and key "recommend" this gives "android:switcher:7:recommend"; a missing
        // tab or key yields "android:switcher:7:null".
        return "android:switcher:$viewId:${tabs?.getOrNull(position)?.key}"
    }

    override fun getItemPosition(`object`: Any): Int {
        // ViewPagerを再作成する際にFragmentも再作成させるようにする
        return PagerAdapter.POSITION_NONE
    }

    fun getTabName(position: Int): String? {
        return tabs?.getOrNull(position)?.key
    }

    private fun getOrCreateFragment(position: Int): Fragment {
        val key = tabs?.getOrNull(position)?.key
        // Key matching is case-sensitive, so "Recommend" gets a SingSubpageFragment while still
        // being lowercased for its play source.
        return fragmentCache[key] ?: when (tabs?.getOrNull(position)?.key) {
            "nearby", "recommend" -> NewSingSubpageFragment.newInstance()
            else -> SingSubpageFragment.newInstance()
        }.apply {
            // Also runs for a cache hit, storing the same fragment again under the same key.
            fragmentCache[key] = this
        }
    }

    private fun isSpecialTab(position: Int): Boolean {
        val key = tabs?.getOrNull(position)?.key
        return key == "recommend" || key == "nearby"
    }

    private fun getTabBeans(position: Int): CopyOnWriteArrayList<TabBean> {
        val beans = ArrayList<TabBean>()
        // Gives an empty list when tabs is null or the tab converts to no bean.
        val tabBean = tabs?.get(position)?.toTabBean()
        if (tabBean != null) {
            beans.add(tabBean)
        }
        return CopyOnWriteArrayList(beans)
    }

    companion object {
    }
}
