/*
 * Supplies one SingSubpageFragment page per tab to a ViewPager and binds each page to its tab when
 * the page is attached. setTabs swaps the list and reports a change. getItemPosition answers
 * POSITION_NONE for every page, so after a change the pager calls instantiateItem again and each
 * page is rebound.
 */
package com.lorrenia.quasato.sing

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.lorrenia.quasato.sing.bean.TabBean
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

class SingTabPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private var tabs: CopyOnWriteArrayList<TabBean>? = null
    private val className = javaClass.simpleName

    fun setTabs(tabs: CopyOnWriteArrayList<TabBean>?) {
        this.tabs = tabs
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return tabs?.size ?: 0
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabs?.get(position)?.name ?: ""
    }

    override fun getItem(position: Int): Fragment {
        // Tab data is bound to the page in instantiateItem
        val fragment = SingSubpageFragment.create()
        return fragment
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // super may return a fragment the FragmentManager already holds, so the tab list, the
        // position and a datasource are set on every call; for example, key "HOT" gives
        // "sing_hot", lowercased with the default locale.
        return super.instantiateItem(container, position).also {
            (it as SingSubpageFragment).setTabs(tabs, position)
            val datasource: String? = tabs?.get(position)?.key
            if (datasource != null) {
                it.setPlayDatasource("sing_${datasource.lowercase(Locale.getDefault())}")
            }
        }
    }

    override fun getItemPosition(item: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
