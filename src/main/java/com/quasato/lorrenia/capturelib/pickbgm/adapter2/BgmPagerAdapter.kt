/*
 * Turns a list of BgmTabBean tabs into pager pages. Each page is a NominateFragment built from its
 * tab's url and key, and all pages share the one BgmPickView listener. Assigning tabs calls
 * notifyDataSetChanged, and getItemPosition returns POSITION_NONE, so existing pages are rebuilt
 * rather than kept after a change.
 */
package com.quasato.lorrenia.capturelib.pickbgm.adapter2

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.quasato.lorrenia.capturelib.pickbgm.contract.BgmPickView
import com.quasato.lorrenia.capturelib.pickbgm.model.BgmTabBean
import com.quasato.lorrenia.capturelib.pickbgm.ui.NominateFragment
import com.lorrenia.framework.view.BaseFragmentPagerAdapter
import java.util.concurrent.CopyOnWriteArrayList

class BgmPagerAdapter(fm: FragmentManager, behavior: Int, private val listener: BgmPickView?) :
    BaseFragmentPagerAdapter(fm, behavior) {

    var tabs: CopyOnWriteArrayList<BgmTabBean> ? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private val tabTag: String = this::class.java.simpleName

    override fun getCount(): Int {
        return tabs?.size ?: 0
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabs?.get(position)?.name ?: ""
    }

    override fun getItem(position: Int): Fragment {
        return NominateFragment.newInstance(
            source = tabs?.get(position)?.url,
            sourceName = tabs?.get(position)?.key,
            listener = listener,
        )
    }

    override fun instantiateItem(container: ViewGroup, position: Int): NominateFragment {
        return super.instantiateItem(container, position) as NominateFragment
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    /**
     * Falls back to 0, the first tab, when no tab has the key or tabs is null. A null key matches
     * a tab whose key is null.
     */
    fun indexOfKey(key: String?): Int {
        repeat(count) {
            if (tabs?.get(it)?.key == key) {
                return it
            }
        }
        return 0
    }

    fun getKeyAt(position: Int): String {
        // Returns "recommend" when tabs is null or the tab's key is null, but an out-of-range
        // position still throws.
        return tabs?.get(position)?.key ?: "recommend"
    }
}
