/*
 * Shows a list of banner images in a ViewPager that loops by offering a large virtual page range
 * and mapping each position onto a small pool of ImageViews, advancing itself every four seconds.
 * Assigning the banner property drops pending scrolls, rebuilds the adapter's views, jumps to a
 * middle position, syncs the CircleIndicator and installs one page listener that reports
 * selections. The AutoScrollHandler reposts itself on each tick and skips the advance while
 * userTouching is set. Window visibility starts and stops the ticks, and a Scroller set by
 * reflection gives each page change a fixed 400 ms ease-out.
 */
package com.lorrenia.quasato.general.view.banner

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Scroller
import androidx.cardview.widget.CardView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.general.R
import com.lorrenia.quasato.general.bean.BannerBean
import java.lang.ref.WeakReference

/**
 * Auto-scrolling banner pager with a circle indicator.
 */
class BannerView : CardView {
    /**
     * Found in initView from the inflated layout; it shows one dot per banner only when there are
     * at least two banners.
     */
    lateinit var mIndicator: CircleIndicator

    lateinit var mContainer: FrameLayout
    /**
     * Holds a copy of the caller's list; a virtual position modulo its size picks the banner for
     * selection callbacks and the indicator.
     */
    private val mBanners: ArrayList<BannerBean> by lazy {
        ArrayList<BannerBean>()
    }


    companion object {
        /**
         * Message code for the auto-scroll tick; calling removeMessages with it before each post
         * keeps at most one tick pending.
         */
        private const val SCROLL_MSG = 12321
    }

    private lateinit var mViewPager: ViewPager
    private lateinit var mPagerAdapter: BannerPagerAdapter

    var listener: BannerViewListener? = null

    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP, ACTION_CANCEL or when the pager settles to
     * idle; while it is true a tick reposts without advancing.
     */
    private var userTouching = false

    /**
     * Kept so that a later banner assignment can unregister the previous listener instead of
     * adding a second one.
     */
    private var pageChangeListener: ViewPager.OnPageChangeListener? = null

    private val autoScrollHandler = AutoScrollHandler(this)

    private var scaleType = ImageView.ScaleType.FIT_XY

    // quintic ease-out
    private val interpolator: Interpolator = Interpolator { input ->
        (input - 1).let { it * it * it * it * it + 1 }
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private val mBannerCount: Int
        get() = mBanners.size

    private fun initView() {
        // Must run first, because the pager, indicator and container are looked up in this
        // inflated layout.
        LayoutInflater.from(context).inflate(R.layout.general_layout_banner, this, true)
        mViewPager = findViewById<View>(R.id.pager) as ViewPager
        mIndicator = findViewById<View>(R.id.indicator) as CircleIndicator
        mContainer = findViewById<View>(R.id.container) as FrameLayout
        // Puts the fixed-duration scroller in place before the adapter is attached.
        setViewPagerScrollTime(mViewPager)
        mPagerAdapter = BannerPagerAdapter()
        mViewPager.setAdapter(mPagerAdapter)
    }

    /**
     * Set banner ImageView scale type
     */
    fun setScaleType(scaleType: ImageView.ScaleType) {
        // Only stored; it reaches ImageViews when the next banner assignment binds them.
        this.scaleType = scaleType
    }

    /**
     * 设置要显示的轮播数据
     */
    var banner: List<BannerBean>?
        get() = mBanners
        set(banners) {
            // Drops any pending tick so the old list is not advanced while the data is being
            // replaced.
            autoScrollHandler.removeMessages(SCROLL_MSG)
            mBanners.clear()
            if (banners.isNullOrEmpty()) {
                // With null or empty input the adapter is emptied, so getCount becomes 0 and no
                // pages are shown.
                mPagerAdapter.setBanners(mBanners)
            }
            if (banners != null) {
                mBanners.addAll(banners)
                // 没有数据时下面的都不走
                if (mBanners.isEmpty()) {
                    return
                }
                // 判断一共有几个轮播图来决定是否要显示下面的Indicator
                if (mBanners.size <= 1) {
                    mIndicator.visibility = View.GONE
                } else {
                    mIndicator.visibility = View.VISIBLE
                    mIndicator.setCircleCount(mBannerCount)
                }
                mPagerAdapter.setBanners(mBanners)
                // 刚开始viewPager在第0页, 此时要调整为中间某页开始滚动
                if (mViewPager.currentItem == 0) {
                    // Starts near the middle of the 1000 virtual pages, on a multiple of the
                    // banner count, so the first banner shows and there is room to swipe both
                    // ways; with 3 banners, 500 - 2 = 498 and 498 % 3 = 0.
                    mViewPager.currentItem = 500 - (500 % mBannerCount)
                }
                // 第一个调用不会触发ViewPager的OnPageChangeListener, 要手动调用
                updateIndicator()
                pageChangeListener?.let { mViewPager.removeOnPageChangeListener(it) }
                val pageListener = object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }

                    override fun onPageSelected(position: Int) {
                        updateIndicator()
                        val act = mViewPager.currentItem
                        // With two banners the adapter holds four pages but mBannerCount stays 2,
                        // so position 501 still maps to banner 1.
                        val tempBanner = mBanners[act % mBannerCount]
                        listener?.onBannerSelected(tempBanner)
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                        // 0: idle
                        if (state == 0) {
                            // State 0 is ViewPager's idle state; clearing the flag here lets
                            // auto-scroll advance again once a swipe has settled.
                            userTouching = false
                        }
                    }
                }
                pageChangeListener = pageListener
                mViewPager.addOnPageChangeListener(pageListener)
                // 大于1时才开始自动轮播
                if (mBanners.size > 1) {
                    // A single banner has no other page to go to, so ticks start only for two or
                    // more banners.
                    postAutoScroll()
                }
            }
        }

    fun scrollToNext() {
        var index = mViewPager.currentItem
        // Stops at the last virtual position, 999; starting from 500 that allows 499 advances,
        // after which ticks keep firing without moving the page.
        if (index < mPagerAdapter.count - 1) {
            index++
            mViewPager.currentItem = index
        }
    }

    private fun updateIndicator() {
        val current = mViewPager.currentItem
        // Maps the virtual position onto a dot; position 500 with 4 banners gives dot 0.
        mIndicator.setActivePos(current % mBannerCount)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                userTouching = true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                userTouching = false
            }
        }
        // Always defers to the parent, so tracking the touch never takes events away from the
        // pager.
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * 反射获取viewPager中的mScroller字段
     */
    fun setViewPagerScrollTime(mViewPager: ViewPager) {
        try {
            // Replaces ViewPager's private scroller by reflection; on any exception the stack
            // trace is printed and the pager keeps its default scroll timing.
            val mScroller = ViewPager::class.java.getDeclaredField("mScroller")
            mScroller.isAccessible = true
            // The scroller uses the quintic ease-out f(t) = (t - 1)^5 + 1, so at half the duration
            // 0.96875 of the distance is covered.
            mScroller.set(mViewPager, FixedDurationScroller(context, interpolator))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    fun stopAutoScroll() {
        autoScrollHandler.removeMessages(SCROLL_MSG)
    }

    fun resumeAutoScroll() {
        // Without banners there is nothing to scroll; with a single banner the ticks run, but
        // scrollToNext finds no further page.
        if (mBanners.isEmpty()) {
            return
        }
        postAutoScroll()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Pauses ticks while the window is hidden and restarts the 4-second wait when it becomes
        // visible again.
        if (visibility == View.VISIBLE) {
            resumeAutoScroll()
        } else {
            stopAutoScroll()
        }
    }

    private fun postAutoScroll() {
        // Delay in milliseconds between automatic page advances.
        autoScrollHandler.sendEmptyMessageDelayed(SCROLL_MSG, 4000)
    }

    inner class BannerPagerAdapter : androidx.viewpager.widget.PagerAdapter() {
        fun setBanners(banners: ArrayList<BannerBean>) {
            // Detaches the current pages before the pool is rebound.
            mViewPager.removeAllViews()
            val adapterBanners = ArrayList<BannerBean>()
            adapterBanners.addAll(banners)
            // two banners are doubled to four pages
            if (adapterBanners.size == 2) {
                // Two views could not fill the previous, current and next positions at once,
                // because instantiateItem moves a view that is already attached; four copies keep
                // the neighbours distinct.
                adapterBanners.add(adapterBanners[0])
                adapterBanners.add(adapterBanners[1])
            }
            ensureViewCount(adapterBanners.size)
            for ((index, banner) in adapterBanners.withIndex()) {
                // ensureViewCount has just sized the pool to the list, so each index has a view to
                // bind; bindImage ignores a null view.
                val imageView = CollectionUtils.getItemAt(imageViews, index)
                bindImage(imageView, banner)
            }
            // notify the pager that the data changed
            notifyDataSetChanged()
        }

        private fun bindImage(imageView: ImageView?, banner: BannerBean) {
            imageView?.let {
                it.scaleType = scaleType
                // Defers loading to the view's message queue and skips it when ActivityUtils
                // reports the hosting context as no longer valid.
                it.post {
                    if (ActivityUtils.isValid(it.context)) {
                        loadImage(banner.bannerImage, it)
                    }
                }
                it.setOnClickListener { listener?.onBannerClicked(banner) }
            }
        }

        private fun loadImage(link: String?, imageView: ImageView) {
            link?.let {
                // Loads through the app-wide request manager with center crop and sets the
                // drawable on the given ImageView once it is ready.
                GlideSdk.getRequestManager(App.INSTANCE).load(it).centerCrop().into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        imageView.setImageDrawable(resource)
                    }
                })
            }
        }

        /**
         * Grows or trims the reusable pool so it holds exactly count views, removing from the
         * front when shrinking.
         */
        private fun ensureViewCount(count: Int) {
            val countSize = imageViews.size
            if (count > countSize) {
                for (i in 0 until count - countSize) {
                    imageViews.add(ImageView(context))
                }
            } else if (count < countSize) {
                for (i in count until countSize) {
                    if (imageViews.isNotEmpty()) imageViews.removeAt(0)
                }
            }
        }

        private val imageViews: MutableList<ImageView>

        init {
            imageViews = ArrayList()
        }

        override fun getCount(): Int {
            return if (imageViews.size > 1) {
                // A pool of two or more views is presented as 1000 virtual pages; one view gives
                // one page and an empty pool gives none.
                1000
            } else {
                imageViews.size
            }
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // Virtual positions wrap onto the pool; position 501 with 4 views uses view 1.
            val pos = position % imageViews.size
            val imageView = imageViews[pos]
            // detach the view if the container still holds it
            if (container == imageView.parent) {
                container.removeView(imageView)
            }
            // add the view to the ViewPager
            container.addView(imageView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            return imageView
        }

        override fun getItemPosition(`object`: Any): Int {
            // POSITION_NONE: pages are always rebuilt after a data change
            return -2
        }

        /**
         * Views stay in the pool and are only detached when instantiateItem reuses them or
         * setBanners clears the pager.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // do nothing
        }
    }

    private inner class FixedDurationScroller(context: Context, interpolator: Interpolator) : Scroller(context, interpolator) {
        /**
         * Duration in milliseconds used for every scroll, whatever duration the pager asks for.
         */
        private val scrollDuration = 400
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
            super.startScroll(startX, startY, dx, dy, scrollDuration)
        }

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            super.startScroll(startX, startY, dx, dy, scrollDuration)
        }
    }

    /**
     * Each tick reaches its owner through ownerRef and does nothing if that reference is empty.
     */
    class AutoScrollHandler(private var view: BannerView) : Handler() {
        private val ownerRef: WeakReference<BannerView> = WeakReference(view)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            ownerRef.get()?.let {
                // Clears duplicates first, so each handled tick leaves exactly one pending tick
                // after postAutoScroll.
                it.autoScrollHandler.removeMessages(SCROLL_MSG)
                if (msg.what == SCROLL_MSG) {
                    if (!it.userTouching) {
                        it.scrollToNext()
                    }
                    it.postAutoScroll()
                }
            }
        }
    }


    /**
     * Callbacks for the banner under the current page and for taps on a banner image.
     */
    interface BannerViewListener {
        fun onBannerSelected(bannerBean: BannerBean)
        fun onBannerClicked(bannerBean: BannerBean)
    }
}
