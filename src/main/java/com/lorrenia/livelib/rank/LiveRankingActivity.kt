/*
 * Shows a ranking screen: a tab strip over a ViewPager whose pages come from LiveRankPagerAdapter,
 * built for the user id passed in the "user_id" intent extra.
 */
package com.lorrenia.livelib.rank

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageButton
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.livelib.R

class LiveRankingActivity : BaseActivity2() {

    companion object

    private var userId: String? = null
    private var pagerAdapter: LiveRankPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.live_ranking_activity)
        // A missing extra leaves userId null, and setupViews then passes an empty string to the
        // adapter.
        userId = intent.getStringExtra("user_id")
        // Runs after setContentView so the bound views can be found in the inflated layout.
        setupViews()
    }

    private fun setupViews() {
        mImbBackward.setOnClickListener { finish() }
        pagerAdapter = LiveRankPagerAdapter(this.supportFragmentManager, userId ?: "")
        mViewPager.adapter = pagerAdapter
        mTabLayout.setViewPager(mViewPager)
        // Passing false selects the first page without a scroll animation.
        mViewPager.setCurrentItem(0, false)
    }

    private val mTabLayout: SlidingTabLayout by bindView(R.id.live_rank_tab_layout)

    private val mViewPager: ViewPager by bindView(R.id.live_rank_view_pager)

    private val mImbBackward: AppCompatImageButton by bindView(R.id.imb_backward)
}
