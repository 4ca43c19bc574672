package com.lorrenia.quasato.profile.newentrance.draftdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.ProfileEntryBean
import com.lorrenia.quasato.profile.newentrance.pager.ProfileEntryPagerAdapter

/**
 * Splits entries into ViewPager pages of pageSize items, each page an EntrancePageFragment, with a
 * dot indicator below.
 */
class MiddleEntranceFragment : BaseFragment2(), View.OnClickListener {

    private val pageSize: Int = 8
    private val mViewPager: ViewPager by bindView(R.id.new_entrance_viewpager)
    private val mPointContainer: LinearLayout by bindView(R.id.ll_point_container)

    private var entries: List<ProfileEntryBean> = arrayListOf()
    @set:JvmName("setUserIdValue") var userId: String = ""
    private var currentPosition: Int = 0
    private var pointView: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_middle_entrance, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupPager()
    }

    private fun setupPager() {
        if (CollectionUtils2.isNullOrEmpty(entries)) {
            return
        }
        // Ceiling division, e.g. 17 entries with pageSize 8 give 3 pages and 16 entries give 2.
        val numberOfPage = if (entries.size % pageSize == 0) entries.size / pageSize else entries.size / pageSize + 1
        val fragments = arrayListOf<EntrancePageFragment>()
        for (page: Int in 0 until numberOfPage) {
            val pageFragment = EntrancePageFragment.newInstance(source2, "profile", userId, page)
            val pageEntries = arrayListOf<ProfileEntryBean>()
            // Only the last page can be short, e.g. 17 entries leave 1 item on page 2 and 8 on
            // pages 0 and 1.
            val numberOfItem = if (entries.size % pageSize > 0 && page == numberOfPage - 1) entries.size % pageSize else pageSize
            for (i in 0 until numberOfItem) {
                // Bounds check so the index pageSize * page + i never goes past the end of
                // entries.
                if (entries.size > (page * pageSize) + i) {
                    pageEntries.add(entries[(pageSize * page) + i])
                }
            }
            pageFragment.setEntries(pageEntries)
            fragments.add(pageFragment)
        }
        val size = fragments.size
        // One dot per page, with the first dot starting black as the selected one.
        for (index in 0 until size) {
            pointView = View(activity)
            if (index == 0) {
                pointView?.setBackgroundResource(R.drawable.bg_circle_black)
            } else {
                pointView?.setBackgroundResource(R.drawable.bg_circle_gray)
            }
            val params = LinearLayout.LayoutParams(ResourceUtils.dpToPx(5), ResourceUtils.dpToPx(5))

            // A single page gets no dot, so the container stays empty and the getChildAt calls
            // below return null.
            if (fragments.size > 1) {
                params.leftMargin = ResourceUtils.dpToPx(6)
                mPointContainer.addView(pointView, params)
            }
        }
        mViewPager.adapter = ProfileEntryPagerAdapter(childFragmentManager, fragments)
        if (ResourceUtils.isLayoutRtl()) {
            // RTL opens on the last page, which the listener below maps to dot 0.
            mViewPager.setCurrentItem(fragments.size - 1, false)
        } else {
            mViewPager.setCurrentItem(0, false)
        }
        currentPosition = 0
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                var index = position
                if (ResourceUtils.isLayoutRtl()) {
                    // In RTL the pager starts on its last page, so the indicator index is mirrored
                    mPointContainer.getChildAt(currentPosition)?.setBackgroundResource(R.drawable.bg_circle_gray)
                    mPointContainer.getChildAt(numberOfPage - 1 - index)?.setBackgroundResource(R.drawable.bg_circle_black)
                    // currentPosition stores the dot index, not the pager position, so the next
                    // selection greys the right dot.
                    index = numberOfPage - 1 - index
                } else {
                    mPointContainer.getChildAt(currentPosition)?.setBackgroundResource(R.drawable.bg_circle_gray)
                    mPointContainer.getChildAt(index)?.setBackgroundResource(R.drawable.bg_circle_black)
                }
                currentPosition = index
            }
        })
    }

    /**
     * Must be called before the view is created, because setupPager reads entries only once in
     * onViewCreated.
     */
    fun setEntries(entryBeanList: List<ProfileEntryBean>) {
        entries = entryBeanList
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onClick(v: View?) {

    }

    /**
     * A null id keeps the previous value, which starts as an empty string.
     */
    fun setUserId(userId: String?) {
        if (userId != null) {
            this.userId = userId
        }
    }
}
