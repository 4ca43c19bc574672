/*
 * Base layout for one gift tab. It inflates a shell containing a `ViewStub` whose layout the
 * subclass names. The stub is inflated only on first start or show, and then the pager, indicator,
 * empty and loading views are bound to an adapter built by the subclass. `isPanelShown` is false
 * after `onStart` and becomes true on `onEnd` or `onGiftShown`; subclasses use it to decide
 * whether to rebuild pages. `onGiftShown` moves the pager to a requested gift, and `onDismiss`
 * moves it back to the remembered selection or the default gift.
 */
package com.lorrenia.live.module.gift.view.select

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.viewpager.widget.ViewPager

import com.lorrenia.live.R
import com.lorrenia.live.model.GiftInfoModel
import com.lorrenia.live.module.gift.adapter.BaseGiftPagerAdapter
import com.lorrenia.live.module.gift.callback.GiftActionListener
import com.lorrenia.live.module.gift.callback.GiftDataCallback
import com.lorrenia.live.module.gift.callback.GiftFilter
import com.lorrenia.live.module.gift.callback.GiftViewCallback
import com.lorrenia.quasato.general.view.banner.CircleIndicator

abstract class GiftPanel(context: Context,
                         attrs: AttributeSet?,
                         defStyleAttr: Int)
    : RelativeLayout(context, attrs, defStyleAttr), GiftViewCallback, GiftActionListener {

    abstract val contentLayoutResId: Int
    abstract val giftType: Int

    private var viewPager: ViewPager? = null
    private var loadingView: View? = null

    private var contentStub: ViewStub? = null
    private var contentView: View? = null
    private var indicator: CircleIndicator? = null

    private var emptyPanel: LinearLayout? = null
    private var adapter: BaseGiftPagerAdapter? = null

    @JvmField
    var callback: GiftDataCallback? = null
    var giftFilter: GiftFilter? = null

    @JvmField
    var selectedGift: GiftInfoModel? = null

    var needReload = false

    var isPanelShown = false
        private set

    init {
        // Runs while the superclass is constructed, before subclass fields are set, so
        // `contentLayoutResId` must not depend on subclass state.
        initViews()
    }

    private fun initViews() {
        View.inflate(context, R.layout.layout_gift_view, this)
        contentStub = findViewById(R.id.gift_layout)
        contentStub!!.setLayoutResource(contentLayoutResId)
    }

    /**
     * 每个礼物面板的实现必须实现这个方法.
     * 用于创建礼物页面的适配器
     */
    abstract fun createPageAdapter(): BaseGiftPagerAdapter

    open fun getPageAdapter(): BaseGiftPagerAdapter? = adapter

    override fun onStart() {
        isPanelShown = false
        ensureInflated()
    }

    override fun onEnd() {
        isPanelShown = true
        refresh()
    }

    override fun onGiftShown(gift: GiftInfoModel?) {
        isPanelShown = true
        selectedGift = gift
        ensureInflated()
        // Selection is only applied once the adapter reports its gifts as loaded; otherwise only
        // `selectedGift` is recorded.
        if (gift != null && adapter?.isLoaded == true) {
            adapter?.selectGift(gift)
            // Returns without moving the pager when the adapter has no selected page.
            val page = adapter?.selectedPage ?: return
            viewPager?.setCurrentItem(page, false)
        }
    }

    private fun refresh() {
        ensureInflated()
    }

    /**
     * 将 ContentView inflate 出来
     */
    private fun ensureInflated() {
        // A `ViewStub` can inflate only once, so the null check makes repeated calls from
        // `onStart`, `onEnd` and `onGiftShown` no-ops after the first.
        if (contentView == null) {
            contentView = contentStub!!.inflate()
            bindViews(contentView!!)
        }
    }

    /**
     * 绑定 View 事件
     */
    open fun bindViews(rootView: View) {
        emptyPanel = rootView.findViewById(R.id.gift_panel_empty)
        loadingView = rootView.findViewById(R.id.gift_pick_loading)
        indicator = rootView.findViewById(R.id.circle_indicator)
        viewPager = rootView.findViewById(R.id.gift_viewpager)
        adapter = createPageAdapter()
        // The adapter doubles as the page-change listener.
        viewPager?.addOnPageChangeListener(adapter!!)
        viewPager?.adapter = adapter
        // Starts in the non-empty state, which reports `onResult(giftType, false)` before any
        // gifts are loaded.
        setEmptyView(false)
    }

    fun setEmptyView(show: Boolean) {
        if (show) {
            viewPager?.visibility = View.INVISIBLE
            indicator?.visibility = View.INVISIBLE
            emptyPanel?.visibility = View.VISIBLE
            // Clearing the selection stops `onDismiss` from reselecting a gift that is no longer
            // listed.
            selectedGift = null
            callback?.onResult(giftType, true)
        } else {
            viewPager?.visibility = View.VISIBLE
            indicator?.visibility = View.VISIBLE
            emptyPanel?.visibility = View.INVISIBLE
            callback?.onResult(giftType, false)
        }
    }

    fun setLoadingVisible(visible: Boolean) {
        loadingView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onDismiss() {
        // Reselects the remembered gift, or the adapter's default when none is remembered, then
        // jumps the pager to that page without animation.
        selectedGift?.let { gift ->
            adapter?.selectGift(gift)
        } ?: adapter?.selectDefaultGift()
        val page = adapter?.selectedPage ?: return
        viewPager?.setCurrentItem(page, false)
    }

    fun setGiftList(list: List<GiftInfoModel>?) {
        // A null list is ignored. Before inflation, `adapter` is null and the list is dropped.
        list ?: return
        adapter?.let {
            it.loadGifts(list)
            // The indicator is re-attached after each load so it follows the new page count.
            indicator?.setViewPager(viewPager)
        }
    }
}
