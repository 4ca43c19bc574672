/*
 * Shows a paging carousel of pendants that advances by itself, fetched from PendantRepository for
 * a room or promotion. loadPendants stores the context ids and fetches the list; on the main
 * thread it then installs a PendantPagerAdapter. With several items, that adapter reports 300
 * virtual pages and maps each one to a real item by position modulo pageCount, starting near the
 * middle. A main-looper Handler moves one page every 5 s unless a touch is in progress. Page
 * selections and clicks notify any listener and are logged through EventLogger, after
 * logRecordInterceptor may edit the params.
 */
package com.lorrenia.quasato.general.pendant

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.LinearLayout
import android.widget.Scroller
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.NetworkUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.live.model.PendantInfoModel
import com.lorrenia.live.module.pendant.PendantRepository
import com.lorrenia.quasato.general.R
import com.lorrenia.quasato.general.view.banner.CircleIndicator
import io.reactivex.android.schedulers.AndroidSchedulers

@Suppress("unused")
class PendantListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private val repository = PendantRepository()
    private val autoScrollDelayMs = 5000L
    /**
     * The ViewPager gets this many pages when there are two or more pendants; real items repeat
     * every pageCount pages.
     */
    private val virtualCount = 300
    private lateinit var viewPager: ViewPager
    private lateinit var indicator: CircleIndicator
    private var pagerAdapter: PendantPagerAdapter? = null
    /**
     * The Handler that runs auto scroll. release sets it to null, after which scheduling posts
     * nothing.
     */
    private var handler: Handler? = null
    private val interpolator: Interpolator = EaseOutQuinticInterpolator

    /**
     * True from ACTION_DOWN until up, cancel or the pager going idle; autoScroll does not advance
     * while it is set.
     */
    private var touching: Boolean = false
    private var pageCount: Int = 0 // 实际数据量
    /**
     * While true, a finished load leaves the view hidden and starts no auto scroll.
     */
    private var forceHide = false

    /**
     * Receives each log params map before it reaches EventLogger and may change it.
     */
    var logRecordInterceptor: LogRecordInterceptor? = null

    private var listener: OnPendantActionListener? = null

    private var roomId: Long = 0
    private var category: String? = ""
    private var promotionId: Long = 0
    private var uid: String? = null

    /**
     * The view starts as GONE so nothing shows before pendants load. The scroller is swapped in
     * before any paging happens.
     */
    init {
        View.inflate(context, R.layout.view_pendant_list, this)
        handler = Handler(Looper.getMainLooper())
        orientation = LinearLayout.VERTICAL
        visibility = GONE
        viewPager = findViewById(R.id.pager)
        indicator = findViewById(R.id.indicator)
        setViewPagerScrollTime(viewPager)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                when (state) {
                    // Going idle also clears touching, so a finished drag cannot keep auto scroll
                    // stopped.
                    ViewPager.SCROLL_STATE_IDLE -> {
                        touching = false
                    }
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Fires for user swipes and auto scroll alike, so every page that becomes current is
            // reported as an impression.
            override fun onPageSelected(position: Int) {
                updateIndicator()
                pagerAdapter?.getItem(position)?.let { item ->
                    listener?.onItemShown(item)
                    reportImpression(item)
                }
            }
        })
    }

    /**
     * Tracks the finger over the whole view, indicator included, before any child sees the event.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> touching = true
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> touching = false
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Maps the virtual position to a dot; e.g. position 152 with 3 pendants marks dot 2. The early
     * return covers the single-pendant case, where the indicator is INVISIBLE.
     */
    private fun updateIndicator() {
        if (indicator.visibility != View.VISIBLE) return
        indicator.setActivePos(viewPager.currentItem % pageCount)
    }

    /**
     * Arguments are checked only in debug builds. The callback may arrive off the main thread, so
     * every view change is posted to it.
     */
    fun loadPendants(category: String, roomId: Long, promotionId: Long, uid: String?) {
        if (AppConfig.isDebug()) {
            validateArguments(category, roomId, promotionId)
        }
        this.category = category
        this.roomId = roomId
        this.promotionId = promotionId
        this.uid = uid
        repository.loadPendants(category, roomId, promotionId, uid, object : PendantRepository.PendantsCallback {
            override fun onPendantsLoaded(pendants: List<PendantInfoModel>?) {
                if (!CollectionUtils2.isNullOrEmpty(pendants)) {
                    AndroidSchedulers.mainThread().scheduleDirect {
                        pageCount = pendants!!.size
                        pagerAdapter = PendantPagerAdapter(pendants)
                        viewPager.adapter = pagerAdapter
                        if (pageCount > 1) {
                            indicator.visibility = View.VISIBLE
                            indicator.setCircleCount(pendants.size)
                        } else {
                            indicator.visibility = View.INVISIBLE
                        }
                        // Applies only to a pager still at 0. 300/2 = 150, minus 150 % pageCount;
                        // with 4 pendants that is 150 - 2 = 148, a multiple of 4, so the first
                        // item shown is index 0.
                        if (viewPager.currentItem == 0) {
                            viewPager.setCurrentItem(virtualCount / 2 - (virtualCount / 2) % pageCount, false)
                        }
                        if (!forceHide) {
                            visibility = View.VISIBLE
                            scheduleAutoScroll()
                        }
                    }
                } else {
                    // A null or empty list hides the view.
                    AndroidSchedulers.mainThread().scheduleDirect {
                        visibility = View.GONE
                    }
                }
            }
        })
    }

    /**
     * Only stores the flag. Visibility and auto scroll change when the next load, show or hide
     * reads it.
     */
    fun setForceHide(forceHide: Boolean) {
        if (this.forceHide == forceHide) return
        this.forceHide = forceHide
    }

    /**
     * Clears pending posts first so only one auto-scroll callback is queued at a time.
     */
    private fun scheduleAutoScroll() {
        cancelAutoScroll()
        handler?.postDelayed({
            autoScroll()
        }, autoScrollDelayMs)
    }

    /**
     * Below the last virtual page it animates one page forward. On page 299 it jumps without
     * animation to 150 - 150 % n + 300 % n. With n = 7 that is 147 + 6 = 153, index 6, which
     * follows 299 % 7 = 5. It always reschedules, so the loop runs until cancelled.
     */
    private fun autoScroll() {
        if (viewPager.currentItem < virtualCount - 1) {
            if (!touching) {
                viewPager.setCurrentItem(viewPager.currentItem + 1)
                val newIndex = viewPager.currentItem
            }
        } else {
            viewPager.setCurrentItem(virtualCount / 2 - (virtualCount / 2) % pageCount + virtualCount % pageCount, false)
        }
        scheduleAutoScroll()
    }

    /**
     * Has no effect after release because handler is then null.
     */
    private fun cancelAutoScroll() {
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * Only five categories pass. live, family and ktv_room need a positive roomId; stand_video and
     * recording_play need a positive promotionId; anything else throws.
     */
    private fun validateArguments(category: String, roomId: Long, promotionId: Long) {
        if (TextUtils.isEmpty(category)) {
            throw IllegalStateException("category cannot be null")
        }
        when (category) {
            "live",
            "family",
            "ktv_room" -> {
                if (roomId <= 0L) {
                    throw IllegalStateException("roomId cannot be 0")
                }
            }
            "stand_video",
            "recording_play" -> {
                if (promotionId <= 0L) {
                    throw IllegalStateException("promotionId cannot be 0")
                }
            }
            else -> {
                throw IllegalStateException("category error")
            }
        }

    }

    /**
     * The default isForce of true stops later loads from showing the view until show() clears the
     * flag.
     */
    fun hide(isForce: Boolean = true) {
        forceHide = isForce
        pause()
        visibility = View.GONE
    }

    /**
     * Clears forceHide even before anything has loaded; with no adapter, visibility is left as it
     * is.
     */
    fun show() {
        forceHide = false
        val adapter = pagerAdapter
        if (adapter != null) {
            if (adapter.count > 0) {
                resume()
                visibility = View.VISIBLE
            } else {
                pause()
                visibility = View.GONE
            }
        }
    }

    /**
     * Calls pauseCurrent, which cancels the current PendantView, then restarts the 5 s auto-scroll
     * delay.
     */
    fun resume() {
        pagerAdapter?.pauseCurrent()
        scheduleAutoScroll()
    }

    /**
     * Calls resumeCurrent, which pauses the current PendantView, then stops auto scroll.
     */
    fun pause() {
        pagerAdapter?.resumeCurrent()
        cancelAutoScroll()
    }

    /**
     * Stops repository work and the timer and drops the handler, so a later resume posts nothing.
     */
    fun release() {
        repository.release()
        cancelAutoScroll()
        handler = null
        logRecordInterceptor = null
    }

    fun hideDefault() {
        hide(true)
    }

    inner class PendantPagerAdapter(private var models: List<PendantInfoModel>) : PagerAdapter() {

        private var currentView: PendantView? = null
        /**
         * Reads pageCount from the outer view; loadPendants sets it before it creates the adapter.
         */
        fun getItem(position: Int) = models[position % pageCount]
        /**
         * Errors from show and pause are printed and ignored, so one bad item still gets a page. A
         * result that is not a View throws. Each page is added at the margin_normal_80 width and
         * margin_normal_56 height.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val model = getItem(position)
            val view = create(model, container.context)
            try {
                view.show(model)
                view.pause()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val pendantView = if (view is View) {
                view
            } else {
                throw IllegalStateException("IPendantItemView implement must be View")
            }
            container.addView(pendantView, ResourceUtils.getDimension2(R.dimen.margin_normal_80).toInt(), ResourceUtils.getDimension2(R.dimen.margin_normal_56).toInt())
            // The jump target is opened and the click logged before the listener is told.
            pendantView.setOnClickListener {
                handleClick(model)
                listener?.onItemClicked(model)
            }
            return view
        }

        /**
         * instantiateItem returns the page view itself as its key, so the key matches the view
         * only when they are the same object.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        /**
         * ViewPager calls this repeatedly. The block runs only when the primary page changes: it
         * pauses the previous view and calls release on the new one, then stores the new one.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            val view = obj as PendantView
            if (view != currentView) {
                currentView?.pause()
                view.release()
            }
            currentView = view
        }

        /**
         * Two or more items give 300 pages so the pager can wrap; zero or one item gives the plain
         * size, with no wrapping.
         */
        override fun getCount(): Int {
            return if (models.size > 1) {
                virtualCount
            } else {
                models.size
            }
        }

        fun pauseCurrent() {
            currentView?.cancel()
        }

        fun resumeCurrent() {
            currentView?.pause()
        }
    }

    /**
     * h5 and other both go through DeepLinkHandler.openUrl. shop opens an ACTION_VIEW intent
     * limited to the com.android.vending package, with NEW_TASK so a non-Activity context can
     * start it. Any other type opens nothing, but the click is still reported.
     */
    private fun handleClick(item: PendantInfoModel) {
        try {
            if (TextUtils.equals("h5", item.jump_target_type)) {
                DeepLinkHandler.openUrl(context, item.jump_target)
            } else if (TextUtils.equals("shop", item.jump_target_type)) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(item.jump_target))
                    intent.setPackage("com.android.vending")
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                } catch (e: Exception) {
                    LogUtils.warn("PendantListView", e.message)
                }
            } else if (TextUtils.equals("other", item.jump_target_type)) {
                DeepLinkHandler.openUrl(context, item.jump_target)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        reportClick(item)
    }

    /**
     * Ignores any requested duration: every scroll the ViewPager starts runs for 700 ms.
     */
    private inner class FixedDurationScroller(context: Context, interpolator: Interpolator?) : Scroller(context, interpolator) {
        private val duration = 700
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            super.startScroll(startX, startY, dx, dy, this.duration)
        }

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
            super.startScroll(startX, startY, dx, dy, duration)
        }

    }

    /**
     * Computes (t-1)^5 + 1, so f(0)=0, f(0.5)=0.96875 and f(1)=1; most of the motion happens
     * early.
     */
    private object EaseOutQuinticInterpolator : Interpolator {
        override fun getInterpolation(input: Float): Float {
            val f = input - 1.0f
            return f * f * f * f * f + 1.0f
        }
    }

    /**
     * Replaces ViewPager's private mScroller by reflection. If that fails, the exception is
     * printed and the default scroll timing stays.
     */
    private fun setViewPagerScrollTime(viewPager: ViewPager) {
        try {
            val mScroller = ViewPager::class.java.getDeclaredField("mScroller")
            mScroller.isAccessible = true
            val scroller = FixedDurationScroller(context, interpolator)
            mScroller.set(viewPager, scroller)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Maps live to live_room, ktv_room to party_room and family to family_main; any other
     * category, including the video ones, gives playdetail. Impressions use logEventNow, while
     * clicks use logEvent.
     */
    private fun reportImpression(item: PendantInfoModel) {
        val params = buildLogParams(item)
        logRecordInterceptor?.intercept(params)
        val pageName = when {
            TextUtils.equals(category, "live") -> "live_room"
            TextUtils.equals(category, "ktv_room") -> "party_room"
            TextUtils.equals(category, "family") -> "family_main"
            else -> "playdetail"
        }
        EventLogger.getInstance().logEventNow(pageName, "module", "", params)
    }

    private fun reportClick(item: PendantInfoModel) {
        val params = buildLogParams(item)
        logRecordInterceptor?.intercept(params)
        val pageName = when {
            TextUtils.equals(category, "live") -> "live_room"
            TextUtils.equals(category, "ktv_room") -> "party_room"
            TextUtils.equals(category, "family") -> "family_main"
            else -> "playdetail"
        }
        EventLogger.getInstance().logEvent(pageName, "module", "", params)
    }

    /**
     * Builds a fresh map for every event from the network type, the pendant id and the roomId,
     * promotionId and uid of the last loadPendants call.
     */
    private fun buildLogParams(item: PendantInfoModel): HashMap<String, Any?> {
        val params = HashMap<String, Any?>()
        params["network"] = NetworkUtils2.getNetworkType2(App.INSTANCE)
        params["module_id"] = item.id
        params["room_id"] = roomId
        params["promotion_id"] = promotionId
        params["uid"] = uid
        return params
    }

    /**
     * Tells the owner when a pendant page is shown or tapped.
     */
    interface OnPendantActionListener {
        fun onItemShown(item: PendantInfoModel)
        fun onItemClicked(item: PendantInfoModel)
    }

    /**
     * Lets the owner add to or change the log params before each event is sent.
     */
    interface LogRecordInterceptor {
        fun intercept(params: HashMap<String, Any?>)
    }

    companion object

}
