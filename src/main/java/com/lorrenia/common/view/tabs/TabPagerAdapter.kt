package com.lorrenia.common.view.tabs

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentTransaction

/**
 * 以标题作为 tag 复用已有 fragment 的 pager adapter
 *
 */
class TabPagerAdapter(private val fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    private var primaryFragment: Fragment? = null
    private var tabs = mutableListOf<Pair<String, Fragment>>()
    private var transaction: FragmentTransaction? = null

    /**
     * 添加一个 tab
     * @param fragment 页面
     * @param title 标签
     */
    fun addTab(fragment: Fragment, title: String) {
        tabs.add(Pair(title, fragment))
    }

    override fun getItem(position: Int): Fragment {
        return tabs[position].second
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The page title is the fragment tag, so two tabs with the same title resolve to the same
        // fragment.
        val tag = getFragmentTag(position)
        // One transaction collects every add, attach and detach of an update pass; finishUpdate
        // commits it.
        if (this.transaction == null) {
            this.transaction = fragmentManager.beginTransaction()
        }

        var fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            // If there already is a fragment for that tag, that fragment had been
            // attached before. We retrieve that fragment. Otherwise we use the
            // getItem(position) method in order to construct a new Fragment.
            // After having done this, we attach it.
            fragment = getItem(position)
            this.transaction?.add(container.getId(), fragment, tag)
        } else {
            // Concrete attach of the framgent
            this.transaction?.attach(fragment)
        }

        // Pages other than the current primary start hidden so they don't show a menu or act as
        // visible before setPrimaryItem picks them.
        if (fragment != this.primaryFragment) {
            fragment.setUserVisibleHint(false)
            fragment.setMenuVisibility(false)
        }
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (this.transaction == null) {
            this.transaction = fragmentManager.beginTransaction()
        }
        // Detach keeps the fragment in the manager under its tag, so instantiateItem can re-attach
        // it instead of creating a new one.
        this.transaction?.detach(obj as Fragment)
    }


    override fun finishUpdate(container: ViewGroup) {
        // Commits synchronously and ignores saved state, so the pending changes are applied even
        // after onSaveInstanceState.
        this.transaction?.commitNowAllowingStateLoss()
        this.transaction = null
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        val fragment = obj as Fragment
        // Only on a change of page: the old primary is hidden and the new one shown, so at most
        // one fragment has visible hint and menu.
        if (this.primaryFragment != fragment) {
            primaryFragment?.setUserVisibleHint(false)
            primaryFragment?.setMenuVisibility(false)

            fragment.setUserVisibleHint(true)
            fragment.setMenuVisibility(true)

            this.primaryFragment = fragment
        }
    }

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabs[position].first
    }

    private fun getFragmentTag(position: Int): String {
        return getPageTitle(position).toString()
    }



}
