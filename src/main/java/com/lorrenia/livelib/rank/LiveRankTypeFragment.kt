/*
 * Hosts a tab strip and a pager that cannot be swiped, for one rank type and user id. Both values
 * come in as arguments from newInstance and are handed to RankPagerAdapter inside the child
 * fragment manager. The info icon asks the current page to show its rule dialog, but only when
 * that page is a LiveRankFragment2.
 */
package com.lorrenia.livelib.rank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.flyco.tablayout.SlidingTabLayout
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.livelib.R
import com.lorrenia.quasato.general.view.NoScrollViewPager

class LiveRankTypeFragment : BaseFragment2() {

    private val tabLayout: SlidingTabLayout by ViewFinder.bindView(this, R.id.live_rank_tab_layout)
    private val viewPager: NoScrollViewPager by ViewFinder.bindView(this, R.id.live_rank_view_pager)
    private val tabAbout: ImageView by ViewFinder.bindView(this, R.id.live_rank_tab_about)

    private var pagerAdapter: RankPagerAdapter? = null
    private var rankType: String = ""
    private var userId = ""

    companion object {
        /**
         * The bundle keys set here are the ones onCreate reads back.
         */
        fun newInstance(type: String, userId: String): LiveRankTypeFragment {
            val fragment = LiveRankTypeFragment()
            val bundle = Bundle()
            bundle.putString("rank_type", type)
            bundle.putString("user_id", userId)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to empty strings.
        rankType = arguments?.getString("rank_type") ?: ""
        userId = arguments?.getString("user_id") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.live_rank_type_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tabLayout.setSnapOnTabClick(true)
        // Keeps neighbouring pages alive. With swiping off, pages change only through tab clicks.
        viewPager.offscreenPageLimit = 2
        viewPager.setScroll(false)
        pagerAdapter = RankPagerAdapter(childFragmentManager, rankType, userId)
        viewPager.adapter = pagerAdapter
        tabLayout.setViewPager(viewPager)
        viewPager.setCurrentItem(0, false)
        tabAbout.setOnClickListener {
            // Gets the object for the current index from the adapter and acts only when it is a
            // LiveRankFragment2.
            pagerAdapter?.let { adapter ->
                adapter.instantiateItem(viewPager, viewPager.currentItem).let { fragment ->
                    if (fragment is LiveRankFragment2) {
                        fragment.showRuleDialog()
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
