/*
 * Runs the guide shown after a new version is installed: a ViewPager shows one GuideFragment per
 * page while a caption and a circle indicator follow the selected page. Page selection updates
 * currentPosition, which the touch listener reads to decide when a left swipe on the last page
 * ends the guide. The skip button and that swipe both go through finishGuide, which opens the main
 * screen and closes this activity.
 */
package com.lorrenia.quasato.guide

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.banner.CircleIndicator
import com.lorrenia.quasato.util.ActivityJumpUtil

/**
 * 新版本安装新手引导
 * */
class GuideVersionAc : BaseActivity2() {

    private var viewPager: androidx.viewpager.widget.ViewPager? = null
    /**
     * Last page reported by onPageSelected; stays 0 until the user changes page.
     */
    private var currentPosition = 0
    private var indicator: CircleIndicator? = null
    private var guideText: TextView? = null
    private var skipButton: TextView? = null

    /**
     * Captions in page order; their count also sets the indicator's circle count and the last-page
     * index.
     */
    private val texts = ArrayList<String>()

    private val mPagerAdapter: GuideFragmentAdapter by lazy { GuideFragmentAdapter(supportFragmentManager) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_guide_newers)
        viewPager = findViewById(R.id.view_pager)
        indicator = findViewById(R.id.indicator)
        guideText = findViewById(R.id.guide_text)
        skipButton = findViewById(R.id.skip_guide)
        // Must be filled before setupPager, which reads the list size and its first entry.
        texts.addAll(GuidePages.getPageTexts())
        skipButton?.setOnClickListener {
            finishGuide()
        }

        setupPager()
    }

    fun setupPage() {

    }

    override fun isFullScreen(): Boolean {
        return true
    }

    private val screenWidth: Int by lazy { ScreenUtils.getScreenWidth() }

    // 在最后一页向左滑动超过四分之一屏宽时结束引导
    private val touchListener = View.OnTouchListener { view, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = event.x
            }
            MotionEvent.ACTION_UP -> {
                touchUpX = event.x
                if (currentPosition == texts.size - 1) {
                    if (touchDownX - touchUpX > 0 && touchDownX - touchUpX >= screenWidth / 4) {
                        finishGuide()
                        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_in)
                    }
                }
            }
        }
        return@OnTouchListener false
    }

    fun setupPager() {
        indicator?.run {
            setCircleCount(texts.size)
            mCurrentCircle = R.drawable.guide_viewpaper_point2
            mOtherCircle = R.drawable.guide_viewpaper_point1
        }
        viewPager?.adapter = mPagerAdapter
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageSelected(position: Int) {
                currentPosition = position
                guideText?.text = texts[position]
                indicator?.setActivePos(position)
            }

        })
        // The page listener only reacts to later changes, so the starting page's indicator and
        // caption are set here.
        indicator?.setActivePos(viewPager?.currentItem ?: 0)
        guideText?.text = texts[0]
        viewPager?.setOnTouchListener(touchListener)
    }

    private fun finishGuide() {
        indicator?.visibility = View.GONE
        ActivityJumpUtil.openMain(this)
        finish()
    }

    /**
     * Declared after the listener, but only read inside it when touch events arrive, after
     * construction has finished.
     */
    private var touchDownX = 0f
    private var touchUpX = 0f

    class GuideFragmentAdapter(private val fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

        /**
         * The count comes from the caption list, which has as many entries as the image list.
         */
        override fun getCount(): Int = GuidePages.getPageCount()

        override fun getItem(position: Int): Fragment {
            return GuideFragment.newInstance(position)
        }
    }
}
