/*
 * ViewPager that lets callers use logical page indexes while, in a right-to-left layout, the pages
 * are laid out mirrored. setAdapter wraps the caller's adapter in RtlPagerAdapter and getAdapter
 * unwraps it, while getCurrentItem, setCurrentItem and every wrapped page listener convert between
 * internal and logical index as count - index - 1. Code inside the class reaches the wrapped
 * adapter through super.getAdapter(). When enabled, a tap on a direct child whose tag is an Int
 * jumps to that page.
 */
package com.lorrenia.common.view.rtlviewpager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.lorrenia.framework.utils.ResourceUtils

/**
 * 对 RTL 进行兼容的 ViewPager
 */
@Suppress("DEPRECATION")
open class CompatibleRtlViewPager : ViewPager {
    /**
     * Read once when the view is built, whereas RtlPagerAdapter reads the layout direction again
     * on each call.
     */
    private val rtlLayout = ResourceUtils.isLayoutRtl()

    /**
     * Touch-down position, kept from ACTION_DOWN to ACTION_UP to tell a tap from a drag.
     */
    private var downX = 0f
    private var downY = 0f
    /**
     * Movement in pixels along either axis beyond which an up event counts as a drag.
     */
    private val touchSlop = 10f

    /**
     * 是否允许通过点击item切换当前显示的页面
     */
    var enableChangePageByClick = false

    constructor(context: Context, attr: AttributeSet?) : super(context, attr)
    constructor(context: Context) : this(context, null)

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (enableChangePageByClick) {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = ev.x
                    downY = ev.y
                }
                MotionEvent.ACTION_UP -> {
                    val dx = ev.x
                    val dy = ev.y
                    // A drag past touchSlop on either axis is left to normal paging.
                    if (Math.abs(dx - downX) > touchSlop || Math.abs(dy - downY) > touchSlop) {
                        return super.dispatchTouchEvent(ev)
                    }
                    // The child's tag is taken as a logical page index, and currentItem = index
                    // goes through the mirrored setter; the event is still dispatched afterwards.
                    val view = findChildAt(ev)
                    val index = view?.tag as? Int
                    if (index != null) {
                        if (currentItem != index) {
                            currentItem = index
                        }
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 获取某坐标上所在的 View
     *
     * 注意：只查找一层 View
     */
    private fun findChildAt(ev: MotionEvent): View? {
        val childCount = childCount
        val location = IntArray(2)
        for (idx in 0 until childCount) {
            val childAt = getChildAt(idx)
            childAt.getLocationOnScreen(location)
            val startX = location[0]
            val startY = location[1]
            val endX = location[0] + childAt.width
            val endY = location[1] + childAt.height
            val tx = ev.rawX
            val ty = ev.rawY
            // Compares raw screen coordinates with each direct child's on-screen bounds; edges are
            // excluded and the first child containing the point is returned.
            if (tx > startX && tx < endX && ty > startY && ty < endY) {
                return childAt
            }
        }
        return null
    }

    override fun setAdapter(adapter: PagerAdapter?) {
        // 设置 Adapter 的时候先包装一层 用来获取用户对 Adapter 的改变
        val rtlAdapter = if (adapter != null) RtlPagerAdapter(adapter) else null
        super.setAdapter(rtlAdapter)
        // Shows logical page 0 first; in RTL this becomes internal index count - 1.
        setCurrentItem(0)
    }

    override fun getAdapter(): PagerAdapter? {
        // 对应的获取原始的 Adapter（而不是获取被包装的 RTL Adapter)
        val rtlAdapter = super.getAdapter() as RtlPagerAdapter?
        return rtlAdapter?.delegate
    }

    override fun getCurrentItem(): Int {
        // rtl 布局对应的实现 getCurrentItem
        val originItem = super.getCurrentItem()
        val adapter = super.getAdapter()
        return if (adapter != null && rtlLayout) {
            // Example: with 5 pages in RTL, internal index 0 reads as page 4.
            adapter.count - originItem - 1
        } else originItem
    }

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        // rtl 布局对应的实现 setCurrentItem
        val adapter = super.getAdapter()
        val rItem = if (adapter != null && rtlLayout) {
            adapter.count - item - 1
        } else item
        super.setCurrentItem(rItem, smoothScroll)
    }

    override fun setCurrentItem(item: Int) {
        // rtl 布局对应的实现 setCurrentItem
        val adapter = super.getAdapter()
        val rItem = if (adapter != null && rtlLayout) {
            adapter.count - item - 1
        } else item
        super.setCurrentItem(rItem)
    }

    /**
     * 使用原始的 OnPageChangeListener 创建一个新的 OnPageChangeListener
     * 用于分发变换过 Index 的 事件
     */
    private inner class RtlPageChangeListener(
        private val delegateListener: OnPageChangeListener
    ) : OnPageChangeListener {

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // 这里要反过来
            val containerWidth = this@CompatibleRtlViewPager.width
            val adapter = super@CompatibleRtlViewPager.getAdapter()
            var rPosition: Int
            var rPositionOffset: Float
            var rPositionOffsetPixels: Int
            if (rtlLayout && adapter != null) {
                val count = adapter.count
                // 从 position 开始叠加 pageWidth 计算最新的 index
                var pos = position
                // tPixels starts as the scrolled distance plus the unused width of the page at
                // position, then whole page widths are taken off until it is not positive, so pos
                // becomes the internal page the scroll has reached. Example, width 1000, widths 1,
                // count 5, position 2 at 300 px: tPixels 300, pos 3, tPixels -700, giving logical
                // page 1 with 700 px, offset 0.7. At 0 px the loop does not run and the page is
                // only mirrored.
                var tPixels = ((1 - adapter.getPageWidth(position)) * containerWidth).toInt() + positionOffsetPixels
                while (pos < count && tPixels > 0) {
                    pos++
                    tPixels -= (adapter.getPageWidth(pos) * containerWidth).toInt()
                }
                rPosition = count - pos - 1
                rPositionOffsetPixels = -tPixels
                rPositionOffset = rPositionOffsetPixels / (containerWidth * adapter.getPageWidth(pos))
            } else {
                rPosition = position
                rPositionOffset = positionOffset
                rPositionOffsetPixels = positionOffsetPixels
            }
            delegateListener.onPageScrolled(rPosition, rPositionOffset, rPositionOffsetPixels)
        }

        override fun onPageScrollStateChanged(state: Int) {
            delegateListener.onPageScrollStateChanged(state)
        }

        override fun onPageSelected(position: Int) {
            val adapter = super@CompatibleRtlViewPager.getAdapter()
            val selection = if (rtlLayout && adapter != null) {
                val count = adapter.count
                // Same mirroring as getCurrentItem, so listeners receive the logical page.
                count - position - 1
            } else position
            delegateListener.onPageSelected(selection)
        }
    }

    /**
     * 维护 OnPageChangeListener 与 RtlPageChangeListener 之间的映射关系
     * 用于 remove
     */
    private val pageListenerMap = HashMap<OnPageChangeListener, RtlPageChangeListener>()

    override fun setOnPageChangeListener(listener: OnPageChangeListener) {
        // This wrapper is not recorded in pageListenerMap, so removeOnPageChangeListener has no
        // entry for it.
        super.setOnPageChangeListener(RtlPageChangeListener(listener))
    }

    override fun addOnPageChangeListener(listener: OnPageChangeListener) {
        val rtlPageChangeListener = RtlPageChangeListener(listener)
        // Keyed by the caller's listener so removal finds the wrapper that was actually
        // registered; adding the same listener twice keeps only the newer wrapper in the map.
        pageListenerMap[listener] = rtlPageChangeListener
        super.addOnPageChangeListener(rtlPageChangeListener)
    }

    override fun removeOnPageChangeListener(listener: OnPageChangeListener) {
        // A listener never added through addOnPageChangeListener is ignored.
        val l = pageListenerMap.remove(listener)
        if (l != null) {
            super.removeOnPageChangeListener(l)
        }
    }
}
