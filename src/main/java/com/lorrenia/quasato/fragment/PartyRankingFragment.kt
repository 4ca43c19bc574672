/*
 * Shows three ranking lists in a swipeable pager under a sliding tab strip, and logs a page event
 * each time a tab is selected. The layout is inflated and the tab listener attached when the view
 * is created, but the pager adapter is built only once the fragment becomes primary, so no child
 * fragments are created before then. PartyRankPagerAdapter supplies the child fragment and title
 * for each position, and the tab strip is bound to the pager only after the adapter is attached.
 */
package com.lorrenia.quasato.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.lorrenia.framework.base.PresenterFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.view.BaseFragmentPagerAdapter
import com.lorrenia.quasato.R
import com.lorrenia.quasato.ktv.if_.KtvFragmentProviderImpl
import com.lorrenia.quasato.online.fragment.rank.PartyHomeRankTopGiftersFragment
import com.lorrenia.quasato.online.fragment.rank.PartyHomeRankTopStarsFragment
import com.lorrenia.quasato.user.UserManager

class PartyRankingFragment() : PresenterFragment() {

    private val mTabView by bindView<SlidingTabLayout>(R.id.tab_layout)
    private val mPager: ViewPager  by bindView<ViewPager>(R.id.pager)
    private var pagerAdapter: PartyRankingFragment.PartyRankPagerAdapter? = null
    /**
     * Log page names looked up by tab position, so their order and count of three must match the
     * adapter's positions and TITLES_COUNT.
     */
    private val tabTitles = listOf("ranking:toproooms", "ranking:topstars", "ranking:gifters")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_party_ranking, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mTabView.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                EventLogger.getInstance().logPage(tabTitles[position], null)
            }

            override fun onTabReselect(position: Int) {

            }
        })
    }

    /**
     * The adapter is created lazily the first time the fragment becomes primary, and again only
     * when the pager view has been recreated without an adapter.
     * The null check stops a second call from resetting the pager and its child fragments.
     */
    override fun onPrimaryChanged(primary: Boolean) {
        super.onPrimaryChanged(primary)
        if (pagerAdapter == null || mPager.adapter == null) {
            pagerAdapter = PartyRankingFragment.PartyRankPagerAdapter(childFragmentManager)
            mPager.adapter = pagerAdapter
            mTabView.setViewPager(mPager)
        }
    }

    /**
     * Always reports three pages: position 0 and any other unexpected position get the solo
     * fragment from the provider, while positions 1 and 2 get the stars and gifters lists built
     * for the user ID current when that page is created.
     */
    class PartyRankPagerAdapter(fm: FragmentManager) : BaseFragmentPagerAdapter(fm, 0) {

        companion object {
            const val TITLES_COUNT = 3
        }

        /**
         * Built on first use, so the provider exists only once page 0 or an unexpected position is
         * requested.
         */
        private val mKtvFragmentRepository: KtvFragmentProviderImpl by lazy {
            KtvFragmentProviderImpl()
        }

        /**
         * Resolved once, when the adapter is constructed; getPageTitle indexes it directly, so
         * positions must stay within 0 to 2.
         */
        private val titles = arrayOf(
                ResourceUtils.getString(R.string.party_tab_rank_top_rooms),
                ResourceUtils.getString(R.string.party_tab_rank_top_stars),
                ResourceUtils.getString(R.string.party_tab_rank_top_gifters)
        )

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> {
                    mKtvFragmentRepository.getSoloFragment()
                }
                1 -> PartyHomeRankTopStarsFragment.newInstance(UserManager.getCurrentUserID())
                2 -> PartyHomeRankTopGiftersFragment.newInstance(UserManager.getCurrentUserID())
                else -> {
                    mKtvFragmentRepository.getSoloFragment()
                }
            }
        }

        override fun getCount() = TITLES_COUNT
        override fun getPageTitle(position: Int): CharSequence = titles[position]
    }

    companion object Factory {
        fun createFragment(): Fragment {
            return PartyRankingFragment()
        }
    }
}
