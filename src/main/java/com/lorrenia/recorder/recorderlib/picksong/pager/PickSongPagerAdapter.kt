package com.lorrenia.recorder.recorderlib.picksong.pager

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.lorrenia.framework.view.BaseFragmentPagerAdapter
import com.lorrenia.recorder.recorderlib.picksong.bean.PickSongTabBean
import com.lorrenia.recorder.recorderlib.picksong.presenter.PickSongSelectListener
import com.lorrenia.recorder.recorderlib.picksong.ui.SongListFragment
import java.util.concurrent.CopyOnWriteArrayList

class PickSongPagerAdapter(
    fm: FragmentManager,
    behavior: Int,
    private val callback: PickSongSelectListener
) : BaseFragmentPagerAdapter(fm, behavior) {
    /**
     * Null until set, which makes getCount return 0. The list is kept by reference, so later
     * changes to it are seen by the adapter; setting it notifies the adapter.
     */
    var tabs: CopyOnWriteArrayList<PickSongTabBean>? = null
        set(newTabs) {
            field = newTabs
            notifyDataSetChanged()
        }


    override fun getCount(): Int = tabs?.count() ?: 0

    override fun getPageTitle(position: Int): CharSequence? {
        // A missing tab name shows as an empty title rather than failing.
        return tabs?.get(position)?.name ?: ""
    }

    override fun getItem(position: Int): Fragment? {
        // Each call builds a new fragment from the tab's url and key; both may be null.
        return SongListFragment.newInstance(tabs?.get(position)?.url, tabs?.get(position)?.key, callback)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The cast fails if the manager gives back a fragment of any other type.
        return super.instantiateItem(container, position) as SongListFragment
    }

    /**
     * Falls back to "recommend" when no tabs are set or the tab has no key.
     */
    fun getTabKey(position: Int) = tabs?.get(position)?.key ?: "recommend"

    // Pages are always recreated when the tabs change
    override fun getItemPosition(`object`: Any): Int {
        // Returning POSITION_NONE for every page makes the pager drop and rebuild all pages on
        // notifyDataSetChanged.
        return POSITION_NONE
    }
}
