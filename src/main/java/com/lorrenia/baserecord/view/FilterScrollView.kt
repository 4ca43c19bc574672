/*
 * Shows a looping pager of filters and briefly flashes the name of the selected filter. setFilters
 * builds the adapter from the list. setFilterSelectListener adds a page listener that folds the
 * pager position into the list by modulo, looks up the name through FilterResources, reports it
 * and calls showName. showName fades the label in over 300 ms, waits 700 ms on the handler, then
 * fades it out to invisible. A cancelled fade-out re-shows a newer selected name.
 */
package com.lorrenia.baserecord.view

import android.animation.Animator
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.lorrenia.baserecord.R
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.quasato.general.beauty.FilterResources
import com.lorrenia.quasato.general.view.loopviewpager.LoopViewPager
import com.lorrenia.quasato.video.model.RecordFilterBean

/**
 * 录制风格滤镜滑动视图
 */
class FilterScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    private val vpFilters: LoopViewPager by ViewFinder.bindView(this, R.id.vp_filters_baserecord_view_filter_scroll)
    private val tvName: TextView by ViewFinder.bindView(this, R.id.tv_name_baserecord_view_filter_scroll)
    /**
     * Null until setFilters is called; the page listener reads it at each selection, so a later
     * setFilters changes how positions map.
     */
    private var filters: List<RecordFilterBean>? = null
    private var pagerAdapter: FilterPagerAdapter? = null
    /**
     * Holds the most recently selected name; a cancelled fade-out compares its own name against
     * this one.
     */
    private var currentFilterName: String? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.baserecord_view_filter_scroll, this, true)
    }

    fun setFilters(filters: List<RecordFilterBean>) {
        this.filters = filters
        // Keeps every filter page alive, so the limit grows with the list size.
        vpFilters.offscreenPageLimit = filters.size
        pagerAdapter = FilterPagerAdapter(context, filters)
        vpFilters.adapter = pagerAdapter
    }

    fun setFilterSelectListener(listener: FilterSelectListener) {
        // Each call adds another listener rather than replacing one, so calling this twice reports
        // each selection twice.
        vpFilters.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                if (CollectionUtils.isNullOrEmpty(filters)) {
                    return
                }
                val filterType: Int = filters?.let {
                    // Modulo folds the looping position into the list; for example, position 7
                    // with 5 filters selects index 2.
                    val i = position % it.size
                    val recordFilterBean = it[i]
                    recordFilterBean?.filterType
                } ?: 30020
                currentFilterName = FilterResources.getFilterName(filterType)
                // Passes the raw pager position, together with the bean at the folded index, or
                // null if there is none.
                listener.onFilterSelected(position, currentFilterName, filters?.let {
                    it.getOrNull(position % it.size)
                })
                showName(currentFilterName)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

        })
    }

    private fun showName(name: String?) {
        tvName.clearAnimation()
        // Posted runnables carry what 0, so this removes the delayed fade-out still waiting from
        // an earlier selection.
        handler.removeMessages(0)
        tvName.text = name
        tvName.visibility = View.VISIBLE
        tvName.animate().alpha(1f).setDuration(300).setListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                // After the fade-in ends, the label stays fully visible for 700 ms before it fades
                // out.
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        tvName.animate().alpha(0f).setDuration(300).setListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator?) {
                            }

                            override fun onAnimationEnd(animation: Animator?) {
                                // INVISIBLE rather than GONE keeps the label's layout space, so
                                // the pager does not shift.
                                tvName.visibility = View.INVISIBLE

                            }

                            override fun onAnimationCancel(animation: Animator?) {
                                AppLog.debug("onAnimationCancel(to0f):${tvName.text}")
                                // If the fade-out is cancelled while a different name is current,
                                // the label is shown again with that name instead of staying half
                                // faded.
                                if (currentFilterName != name) {
                                    showName(currentFilterName)
                                }
                            }

                            override fun onAnimationStart(animation: Animator?) {
                            }
                        }).start()
                    }
                }, 700)
            }

            override fun onAnimationCancel(animation: Animator?) {
                AppLog.debug("onAnimationCancel(to1.0f):${tvName.text}")
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        }).start()

    }

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * view.
     */
    private val handler = Handler()
    private val hideNameTask = Runnable {
        tvName.visibility = View.INVISIBLE
    }

    override fun onDetachedFromWindow() {

        // Drops a pending fade-out so it cannot run after the view is detached.
        handler.removeMessages(0)
        tvName.clearAnimation()
        super.onDetachedFromWindow()
    }

    fun setCurrentItem(position: Int) {
        vpFilters.currentItem = position
    }

    fun getCurrentItem(): Int {
        return vpFilters.currentItem
    }

    /**
     * 通过滤镜bean设置当前item
     * @param filterBean 滤镜bean
     */
    fun setCurrentItem(filterBean: RecordFilterBean) {
        // Defaults to the first page when filters is null or no type matches. The loop does not
        // break, so with duplicate types the last match wins.
        var index = 0
        filters?.let {
            for (i in 0 until it.size) {
                if (it[i]?.filterType == filterBean.filterType) {
                    index = i
                }
            }
        }
        setCurrentItem(index)
    }

    /**
     * 滤镜选择监听
     */
    interface FilterSelectListener {
        /**
         * 当前选中滤镜回调
         *
         * @param position 当前滤镜索引
         * @param name     滤镜名称
         * @param filter   当前滤镜
         */
        fun onFilterSelected(position: Int, name: String?, filter: RecordFilterBean?)

    }
}
