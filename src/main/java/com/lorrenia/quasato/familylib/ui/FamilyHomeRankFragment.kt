/*
 * Shows a family's rankings as tabs over a ViewPager whose pages come from
 * FamilyRankingPagerAdapter. The family id travels from newInstance's arguments into the presenter
 * in createPresenter, then from the presenter into the adapter once the view exists.
 * currentPosition records the selected page; it sets the first tab selection and the page-view
 * event logged whenever the screen becomes primary.
 */
package com.lorrenia.quasato.familylib.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.adapter.FamilyRankingPagerAdapter
import com.lorrenia.quasato.familylib.contract.FamilyBasePresenter
import com.lorrenia.quasato.familylib.contract.FamilyBaseView
import com.lorrenia.quasato.familylib.presenter.FamilyEmptyPresenter
import com.lorrenia.quasato.general.list.VisibilityAware

class FamilyHomeRankFragment : MvpSupportFragment<FamilyBasePresenter, FamilyBaseView>(), FamilyBaseView, VisibilityAware {

    /**
     * Index of the selected page, updated on every page selection and kept on the fragment
     * instance, so a recreated view reselects the same tab in initTabs.
     */
    private var currentPosition: Int = 0

    private var pagerAdapter: FamilyRankingPagerAdapter? = null

    private val mTabView: TabLayout by bindView(R.id.tab_layout)

    private val mPager: ViewPager by bindView(R.id.pager)

    /**
     * Read once when the fragment object is constructed; the same array feeds the adapter's titles
     * and the tabs built in initTabs.
     */
    private val tabTitles: Array<String> = ResourceUtils.getStringArray(R.array.family_home_rank_tab_titles)

    override fun createPresenter(): FamilyBasePresenter {
        val familyPresenter = FamilyEmptyPresenter()
        // Null when the fragment was not made through newInstance or the argument is missing.
        familyPresenter.familyId = arguments?.getString("id")
        return familyPresenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_family_home_rank, container, false)
    }

    override fun onPrimary(isFirst: Boolean) {
        super.onPrimary(isFirst)
        // Each call sends two events, the fragment's own page name and then the selected tab's
        // key; before onViewCreated has built the adapter, the fallback key is the one logged.
        EventLogger.getInstance().logPageView(getPageName(), null, null, null)
        // Also log the currently selected ranking tab, defaulting to the contributor ranking
        EventLogger.getInstance().logPageView(
            pagerAdapter?.getPageKey(currentPosition) ?: "family_ranking_contributor",
            null,
            null,
            null
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val childFragmentManager = childFragmentManager
        pagerAdapter = FamilyRankingPagerAdapter(childFragmentManager, presenter.familyId)
        mPager.adapter = pagerAdapter
        pagerAdapter?.titles = tabTitles
        initTabs()
        // Each selection, by swipe or tab tap, stores the position for onPrimary and logs that
        // page's key.
        mPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                currentPosition = position
                EventLogger.getInstance().logPageView(pagerAdapter?.getPageKey(position), null, null, null)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }
        })
    }

    private fun initTabs() {
        for (i in tabTitles.indices) {
            val tab = mTabView.newTab().setText(tabTitles[i])
            mTabView.addTab(tab)
        }
        // Passing false for autoRefresh means tabs are not rebuilt when the adapter later reports
        // data changes; the select call then restores currentPosition, which is 0 on first
        // creation.
        mTabView.setupWithViewPager(mPager, false)
        mTabView.getTabAt(currentPosition)?.select()
    }

    // Forwards visibility changes to the page that is currently shown
    override fun onVisibilityChanged(visible: Boolean) {
        // Does nothing while the adapter is null, and pages that are not VisibilityAware are
        // skipped by the safe cast.
        val fragment = pagerAdapter?.getFragment(mPager.currentItem)
        (fragment as? VisibilityAware)?.onVisibilityChanged(visible)
    }

    override fun getPageName(): String {
        return "family_main_ranking"
    }

    companion object {
        fun newInstance(id: String?): Fragment {
            val bundle = Bundle()
            bundle.putString("id", id)
            val fragment = FamilyHomeRankFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
