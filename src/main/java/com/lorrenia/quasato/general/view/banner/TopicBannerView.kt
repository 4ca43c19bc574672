/*
 * Shows TopicCardBean items as a looping ViewPager carousel inside a CardView. Setting banner
 * copies the list into mBanners and passes it to BannerPagerAdapter. The adapter binds a pool of
 * BannerItemView pages and reports 1000 virtual pages, so positions wrap by modulo. The setter
 * also re-registers the page listener that moves the CircleIndicator and notifies listener.
 * BannerHandler drives auto-scroll with a repeating 4000 ms message that advances one page unless
 * a touch is in progress, and window visibility starts and stops it.
 */
package com.lorrenia.quasato.general.view.banner

import android.content.Context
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
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.general.R
import com.lorrenia.quasato.general.bean.TopicCardBean
import java.lang.ref.WeakReference

class TopicBannerView : CardView {

    /**
     * Backing list for the current pages; the banner setter clears and refills it in place, and
     * the adapter copies it in setData.
     */
    private val mBanners: ArrayList<TopicCardBean> by lazy {
        ArrayList<TopicCardBean>()
    }
    lateinit var mIndicator: CircleIndicator
    lateinit var mContainer: FrameLayout
    private lateinit var mViewPager: ViewPager
    private lateinit var mPagerAdapter: BannerPagerAdapter
    private val mBannerCount: Int
        get() = mBanners.size
    var banner: List<TopicCardBean>?
        get() = mBanners
        set(value) {
            // Any pending auto-scroll message is cancelled before the list changes, and is
            // rescheduled at the end only when more than one banner remains.
            mHandler.removeMessages(12321)
            mBanners.clear()
            // A null or empty list clears the pages and hides the indicator.
            if (value.isNullOrEmpty()) {
                mIndicator.visibility = View.GONE
                mPagerAdapter.setData(mBanners)
            }
            if (value != null) {
                mBanners.addAll(value)
                // An empty list stops here, so the timer is not touched.
                if (mBanners.isEmpty()) {
                    return
                }
                if (mBanners.size <= 1) {
                    mIndicator.visibility = View.GONE
                } else {
                    mIndicator.visibility = View.VISIBLE
                    mIndicator.setCircleCount(mBannerCount)
                }
                mPagerAdapter.setData(mBanners)
                // Only a pager still at position 0 jumps to the middle of the 1000 virtual pages,
                // aligned to a multiple of the count so the first banner shows: with 3 banners,
                // 500 - 500 % 3 = 498 and 498 % 3 = 0.
                if (mViewPager.currentItem == 0) {
                    //实际的第一页是500页
                    mViewPager.currentItem = 500 - 500 % mBannerCount
                }
                updateIndicator()
                // Every call that sets a list replaces the previously registered listener.
                mViewPager.clearOnPageChangeListeners()
                mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageSelected(position: Int) {
                        updateIndicator()
                        // The virtual position wraps onto the list by modulo, e.g. position 499
                        // with 3 banners reports banner 1.
                        val local = mBanners[mViewPager.currentItem % mBannerCount]
                        listener?.onBannerShown(local)
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                        //更新滚动状态
                        //停止滚动时清除手动拖动标记
                        if (state == ViewPager.SCROLL_STATE_IDLE) {
                            touching = false
                        }
                    }

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }
                })
                if (mBanners.size > 1) {
                    scheduleAutoScroll()
                }
            }
        }

    interface BannerListener {
        fun onBannerShown(bean: TopicCardBean)
        fun onBannerClick(bean: TopicCardBean)
    }

    /**
     * Receives onBannerShown when a page is selected and onBannerClick from each page's click
     * listener; when null, both events are dropped.
     */
    var listener: BannerListener? = null

    /**
     * 正在触摸
     */
    private var touching = false
    private val mHandler = BannerHandler(this)

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    private var scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_XY

    fun setScaleType(scaleType: ImageView.ScaleType) {
        this.scaleType = scaleType
    }

    /**
     * 滚动动画的形式
     */
    private val interpolator: Interpolator =  EaseOutQuintInterpolator

    /**
     * 初始化各种View
     */
    private fun initViews() {
        //会自动把这个view View附加到当前的ViewGroup上
        LayoutInflater.from(context).inflate(R.layout.general_layout_new_banner, this, true)
        //viewpager
        mViewPager = findViewById<View>(R.id.pager) as ViewPager
        //圆点指示器
        mIndicator = findViewById<View>(R.id.indicator) as CircleIndicator
        mContainer = findViewById<View>(R.id.container) as FrameLayout
        //设置动画形式
        setViewPagerScrollTime(mViewPager)
        mPagerAdapter = BannerPagerAdapter()
        mViewPager.adapter = mPagerAdapter
    }

    /**
     * 底部指示器的位置变化
     */
    private fun updateIndicator() {
        // Needs a non-empty list because the position is reduced modulo mBannerCount; the setter
        // returns on an empty list before reaching this.
        val currentItem = mViewPager.currentItem
        //设置指示器的下标
        mIndicator.setActivePos(currentItem % mBannerCount)
    }

    /**
     * 更新到下一个状态
     */
    fun nextPage() {
        // Advances one virtual page and stops at the adapter's last position (999 with several
        // views), so auto-scroll never wraps back to 0.
        val current = mViewPager.currentItem
        //让pagerView到下一页
        if (current < mPagerAdapter.count - 1) {
            mViewPager.currentItem = current + 1
        }
    }

    /**
     * 开始倒计时
     */
    private fun scheduleAutoScroll() {
        mHandler.sendEmptyMessageDelayed(12321, 4000)
    }

    /**
     * 开始自动滚动,先发送一条消息
     */
    fun startAutoScroll() {
        // An empty list schedules nothing; with one banner the timer runs, but nextPage cannot
        // move because the adapter count is 1.
        if (mBanners.isNotEmpty()) {
            scheduleAutoScroll()
        }
    }

    /**
     * 销毁自动滚动
     */
    fun stopAutoScroll() {
        mHandler.removeMessages(12321)
    }

    /**
     * Only records whether a finger is down so BannerHandler can skip advancing; it returns the
     * superclass result unchanged.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                //按下的时候重置为触摸状态
                touching = true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                //离手了，自动停止滚动，按一定时间滚动
                touching = false
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * 设置viewpger动画的时候的进度，切换速度
     */
    fun setViewPagerScrollTime(viewpager: ViewPager) {
        try {
            // Sets the ViewPager's private field "mScroller" by reflection. If it fails, the trace is
            // printed and the pager is left as it was.
            val field = ViewPager::class.java.getDeclaredField("mScroller")
            field.isAccessible = true
            // Smooth page changes then run through BannerScroller, with its fixed 400 ms and the
            // ease-out curve.
            field[viewpager] = BannerScroller(context, interpolator)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        if (visibility == View.VISIBLE) {
            startAutoScroll()
        } else {
            stopAutoScroll()
        }
    }

    inner class BannerPagerAdapter : androidx.viewpager.widget.PagerAdapter() {

        private val views: MutableList<BannerItemView> = ArrayList()

        /**
         * 填充数据
         */
        fun setData(data: ArrayList<TopicCardBean>) {
            // Existing page views are detached first; because getItemPosition returns
            // POSITION_NONE, notifyDataSetChanged then re-instantiates the visible positions from
            // the rebound views.
            mViewPager.removeAllViews()
            val list: MutableList<TopicCardBean> = ArrayList()
            list.addAll(data)
            val realSiz = list.size
            // Two banners become A, B, A, B. ViewPager keeps one neighbour attached on each side
            // of the current page, and with only two views positions p-1 and p+1 would need the
            // same view. The indicator still counts the two items in mBanners.
            if (realSiz == 2) {
                list.add(list[0])
                list.add(list[1])
            }
            // The pool is resized to exactly the list size before binding, so list index i lines
            // up with views[i].
            ensureViewCount(list.size)
            list.forEachIndexed { index, localData ->
                val bind = CollectionUtils.getItemAt(views, index)
                bindItem(bind, localData)
            }
            notifyDataSetChanged()
        }

        /**
         * 对View进行数据绑定和分发事件
         */
        private fun bindItem(itemView: BannerItemView?, localData: TopicCardBean) {
            //延迟一点
            itemView?.post(BannerShowTask(itemView, localData))
            itemView?.setOnClickListener {
                listener?.onBannerClick(localData)
            }
        }

        /**
         * 检查当前View的数量
         */
        private fun ensureViewCount(expected: Int) {
            // Growing appends new views; shrinking removes one view from the front per surplus
            // slot, e.g. a pool of 4 with 3 expected removes views[0] once.
            val current = views.size
            if (expected > current) {
                for (i in 0 until expected - current) {
                    views.add(BannerItemView(context))
                }
            } else if (expected < current) {
                //减少的时候，移除之前的View
                for (i in expected until current) {
                    if (views.isNotEmpty()) {
                        views.removeAt(0)
                    }
                }
            }
        }

        /**
         * More than one view yields 1000 virtual pages for looping; zero or one view yields that
         * count directly.
         */
        override fun getCount(): Int {
            //循环播放
            return if (views.size > 1) 1000 else views.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val realPosi = position % views.size
            val subView = views[realPosi]
            val viewParent = subView.parent
            // destroyItem never removes views, so a reused view may still be attached here; it is
            // detached before being added again, since adding a child that already has a parent
            // throws.
            if (container == viewParent) {
                container.removeView(subView)
            }
            container.addView(subView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            return subView
        }

        /**
         * 通过返回 POSITION_NONE(-2)来让系统移除和刷新数据
         */
        override fun getItemPosition(`object`: Any): Int {
            return -2
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            //View复用，这里不移除
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }
    }

    /**
     * 延迟绑定数据到itemView
     */
    private class BannerShowTask constructor(private val itemView: BannerItemView, private val bean: TopicCardBean) : Runnable {
        override fun run() {
            // The task runs later via post, so binding is skipped when ActivityUtils reports the
            // view's context as no longer valid.
            if (ActivityUtils.isContextValid(itemView.context)) {
                itemView.bind(bean)
            }
        }

    }

    private inner class BannerScroller constructor(context: Context, interpolator: Interpolator) : Scroller(context, interpolator) {
        private val duration = 400
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, duration)
        }

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, this.duration)
        }

    }

    /**
     * Ease-out quint curve 1 + (x - 1)^5, fast at the start and slow at the end: x = 0.5 gives 1 -
     * 0.03125 = 0.96875, so most of the distance is covered in the first half.
     */
    private object EaseOutQuintInterpolator : Interpolator {
        override fun getInterpolation(input: Float): Float {
            val f: Float = input - 1.0f
            return (1.0f + f * f * f * f * f)
        }
    }

    /**
     * 处理自动切换图片的类
     */
    class BannerHandler(view: TopicBannerView) : Handler() {
        private var bannerView: TopicBannerView? = null
        private val viewRef = WeakReference(view)

        /**
         * The weak reference lets a collected view end the loop. Pending messages are removed
         * before rescheduling, so at most one auto-scroll message stays queued. touching only
         * skips the page change, not the reschedule.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            //防止view传回来为null，GC了
            val view = viewRef.get()
            if (view != null) {
                //先取消所有消息
                view.mHandler.removeMessages(12321)
                if (msg.what == 12321) {
                    //按着一般不滚动，还没松开的时候也不滚动
                    if (!view.touching) {
                        view.nextPage()
                    }
                    //继续发消息
                    view.scheduleAutoScroll()
                }
            }
        }

    }

    companion object
}
