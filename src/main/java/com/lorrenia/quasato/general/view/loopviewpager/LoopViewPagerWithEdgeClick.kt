/*
 * Turns taps on the peeking edges of neighbouring pages into page turns. A down/up pair that moves
 * no more than the slop counts as a tap, and its raw screen x then steps the page back or forward,
 * or falls through to normal dispatch.
 */
package com.lorrenia.quasato.general.view.loopviewpager

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import com.lorrenia.framework.utils.ScreenUtils
import kotlin.math.abs

class LoopViewPagerWithEdgeClick @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : LoopViewPager(context!!, attrs) {

    private var touchDownX = 0f
    private var touchDownY = 0f
    /**
     * Largest movement, in pixels on each axis, for a down/up pair to still count as a tap.
     */
    private val touchSlop = 10f

    private val screenWidth by lazy { ScreenUtils.getScreenWidth() }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val leftMargin = if (layoutParams is ViewGroup.MarginLayoutParams) (layoutParams as ViewGroup.MarginLayoutParams).leftMargin else 0
        // With no page margin and no left margin, no neighbouring page shows, so every touch
        // passes straight through.
        if (pageMargin == 0 && leftMargin == 0) {
            return super.dispatchTouchEvent(ev)
        }

        if (ev.action == MotionEvent.ACTION_DOWN) {
            touchDownX = ev.x
            touchDownY = ev.y
        }
        if (ev.action == MotionEvent.ACTION_UP) {
            val touchUpX = ev.x
            val touchUpY = ev.y
            //是点击事件的话，执行左滑右滑翻页
            if (abs(touchUpX - touchDownX) <= touchSlop && abs(touchUpY - touchDownY) <= touchSlop) {
                //点击坐标
                val clickX = ev.rawX
                //每页的实际宽度
                val pageWidth = screenWidth - 2 * leftMargin
                //每页左侧起始坐标
                val pageStartX = screenWidth - leftMargin - pageWidth - pageMargin
                //每页右侧结束坐标
                val pageEndX = screenWidth - leftMargin + pageMargin
                // With a 1080 screen, left margin 100 and page margin 20, the centre page spans 80
                // to 1000, so a tap at x 50 goes back one page and one at 1040 goes forward.
                if (clickX < pageStartX) {
                    //点击坐标在左侧边界
                    currentItem--
                    return true
                } else if (clickX > pageEndX) {
                    //点击坐标在右侧边界
                    currentItem++
                    return true
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
