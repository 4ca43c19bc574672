/*
 * Shows task rewards as swipeable pages with a dot indicator. The caller builds pages with
 * createPageView, fills them, adds them to pageViews and then calls setupPager. The adapter reads
 * pageViews on every call, so later changes show only after notifyDataSetChanged on the pager's
 * adapter, which also resyncs the indicator. The holder reports isExchangeEnabled as true.
 */
package com.lorrenia.quasato.familylib.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.general.view.banner.CircleIndicator

class TaskReceiveHolder(page: String, parentView: ViewGroup) : FamilyTaskBaseHolder(page, LayoutInflater.from(parentView.context).inflate(R.layout.item_family_task_receive, parentView, false)) {
    val pager by bindView<ViewPager>(R.id.pager)
    val indicator by bindView<CircleIndicator>(R.id.indicator)
    /**
     * Shared list of page views the adapter serves; each view is added to the pager directly, so
     * one view can sit on only one page at a time.
     */
    val pageViews = ArrayList<LinearLayout>()

    /**
     * Inflates layout_family_task_recive into ll_reward_container once per holder, at
     * construction.
     */
    init {
        itemView.findViewById<LinearLayout>(R.id.ll_reward_container).apply {
            val pageView = LayoutInflater.from(itemView.context).inflate(R.layout.layout_family_task_recive, this, false)
            this.addView(pageView)
        }
    }

    /**
     * Each call installs a new adapter and adds one more page change listener, so calling it twice
     * leaves two listeners on the pager.
     */
    fun setupPager() {
        pager.adapter = object : PagerAdapter() {
            // instantiateItem returns the page view itself as the key, so a plain equality check
            // matches view to page.
            override fun isViewFromObject(view: View, `object`: Any) = view == `object`

            override fun getCount(): Int = pageViews.size

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                val pageView = pageViews[position]
                container.removeView(pageView)
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val pageView = pageViews[position]
                // Layout params are set after addView, because the container supplies default
                // params when the view has none.
                container.addView(pageView)
                pageView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                pageView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                return pageView
            }

            // After a data change the indicator takes the new count and current position: with 3
            // pages and currentItem 1 it draws 3 dots with the second one active.
            override fun notifyDataSetChanged() {
                super.notifyDataSetChanged()
                indicator.setActivePos(pager.currentItem)
                indicator.setCircleCount(pageViews.size)
            }
        }

        indicator.mCurrentCircle = R.drawable.shape_viewpaper_black_point2
        indicator.mOtherCircle = R.drawable.shape_viewpaper_black_point1
        // Sets the starting dot count for the pages present now; setupPager on an empty list shows
        // no dots until notifyDataSetChanged.
        indicator.setCircleCount(pageViews.size)
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                indicator.setActivePos(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
        })
    }

    /**
     * Builds an empty vertical LinearLayout for the caller to fill and add to pageViews; it is not
     * added to the pager here.
     */
    fun createPageView(): LinearLayout {
        val pageView = LinearLayout(itemView.context)
        pageView.orientation = LinearLayout.VERTICAL
        return pageView
    }

    override val isExchangeEnabled: Boolean get() = true
}
