/*
 * Shows the gifts for one panel type as pages in a pager. The source list is picked by `giftType`:
 * 1 reads `GiftManager.gifts` and 4 reads `secondaryGifts`. It is then filtered, sorted by page,
 * stripped of free gifts using the backpack cache, passed through the `RxCache` write-through
 * transformer and loaded into the `FreeGiftPagerAdapter`. If the source list is still null, the
 * panel shows its loading view and waits for `backpackListener`. That listener rebuilds the pages
 * on the main thread once the panel is shown. Subscriptions are gathered in one container and
 * disposed in `onCancel`, which also detaches and pauses the download manager.
 */
package com.lorrenia.live.module.gift.view.select

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.live.GiftManager
import com.lorrenia.live.R
import com.lorrenia.live.backpack.GiftBackpackCache
import com.lorrenia.live.gift.GiftListUtils
import com.lorrenia.live.model.GiftInfoModel
import com.lorrenia.live.model.GiftTabConfig
import com.lorrenia.live.model.response.GiftBackpackResponse
import com.lorrenia.live.module.gift.adapter.BaseGiftPagerAdapter
import com.lorrenia.live.module.gift.adapter.FreeGiftPagerAdapter
import com.lorrenia.live.module.gift.resource.GiftDownloadManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

class GiftGridPanel(context: Context,
                            attrs: AttributeSet?,
                            defStyleAttr: Int,
                            giftPanelType: Int)
    : GiftPanel(context, attrs, defStyleAttr) {

    override val giftType = giftPanelType
    override val contentLayoutResId: Int
        get() = R.layout.layout_room_gift_layout

    /**
     * Created on first use and reset to null after disposal, so that a later subscription does not
     * land in a disposed container, which would drop it at once.
     */
    private var disposables: CompositeDisposable? = null

    /**
     * Set when `loadGifts` finds no source list. It is cleared by `bindViews` and by the backpack
     * callback, so the next `loadGifts` goes ahead.
     */
    private var waitingForSource = false
    var mSource: String = ""
    private var activityId: String = ""

    override fun getPageAdapter(): FreeGiftPagerAdapter? {
        return super.getPageAdapter() as FreeGiftPagerAdapter?
    }

    /**
     * Called from `bindViews` on first inflation, so `mSource` has to be set before then for the
     * `containsStringMapEntry` flag to reflect it.
     */
    override fun createPageAdapter(): BaseGiftPagerAdapter = FreeGiftPagerAdapter(context, this, GiftManager.containsStringMapEntry(mSource, GiftTabConfig.TYPE_TO_NAME[giftType]))

    override fun onStart() {
        super.onStart()
    }

    override fun onEnd() {
        super.onEnd()
        // `super.onEnd` has already set `isPanelShown`, so a backpack callback that arrives while
        // loading sees the panel as shown.
        loadGifts()
    }

    /**
     * 取消的时候同时取消下载任务
     */
    override fun onCancel() {
        // Disposal comes first so that no pending pipeline writes into the pages after the
        // download listener is removed.
        disposeSubscriptions()
        GiftDownloadManager.getInstance().setDownloadListener(null)
        GiftDownloadManager.getInstance().pause()
    }

    /**
     * 记录订阅，取消时统一释放
     */
    private fun addSubscription(disposable: Disposable) {
        if (disposables == null) disposables = CompositeDisposable()
        disposables?.add(disposable)
    }

    private fun disposeSubscriptions() {
        if (disposables != null && !disposables!!.isDisposed) {
            disposables?.dispose()
            disposables = null
        }
    }

    override fun onGiftSelected(gift: GiftInfoModel?) {
        selectedGift = gift
        // Throws if no callback has been assigned.
        callback!!.onGiftUpdated(gift, giftType)
    }

    override fun onGiftUsed(model: GiftInfoModel?) {
        callback?.onGiftLoaded(model)
    }

    override fun bindViews(rootView: View) {
        super.bindViews(rootView)
        waitingForSource = false
    }

    /**
     * For example, type 4 yields `secondaryGifts`, and any type other than 1 or 4 yields null.
     */
    private fun getSourceList(): List<GiftInfoModel>? {
        return when (giftType) {
            1 -> GiftManager.gifts
            4 -> GiftManager.secondaryGifts
            else -> null
        }
    }

    private fun loadGifts() {
        var list = getSourceList()
        // While already waiting for a null source, returns without re-registering the listener or
        // resuming downloads.
        if (waitingForSource && list == null) {
            return
        }
        // When the adapter already has pages and no reload was asked for, the existing pages are
        // refreshed and nothing is filtered again.
        if ((getPageAdapter()?.count ?: 0) > 0 && !needReload) {
            clearPages()
            setLoadingVisible(false)
            needReload = false
            GiftDownloadManager.getInstance().setDownloadListener(backpackListener)
            GiftDownloadManager.getInstance().resume()
            return
        }
        list?.let {
            subscribeGifts(it)
        } ?: run {
            // With no source yet, the loading view stays up until `onBackpackLoaded` supplies the
            // list.
            waitingForSource = true
            setLoadingVisible(true)
        }
        needReload = false
        GiftDownloadManager.getInstance().setDownloadListener(backpackListener)
        GiftDownloadManager.getInstance().resume()
    }

    fun clearPages() {
        getPageAdapter()?.refreshGifts()
    }

    private fun subscribeGifts(list: List<GiftInfoModel>) {
        addSubscription(Observable.create<List<GiftInfoModel>> {
                    // The result of `doOnNext` is discarded, so page ordering must come from
                    // `sortByPage` acting on the emitted list itself.
                    it.onNext(GiftListUtils.filterGifts(list, activityId, mSource, giftFilter))
                    it.onComplete()
                }
                .doOnNext { GiftListUtils.sortByPage(mSource, it) }
                .map(GiftFilterMapper.instance)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe { o ->
                    setLoadingVisible(false)
                    val isEmpty = o.isEmpty()
                    // An empty result shows the empty panel, which also clears `selectedGift`.
                    setEmptyView(isEmpty)
                    setGiftList(o)
                }
        )
    }

    fun setSource(source: String?) {
        // A null source keeps the previous value.
        source?.let {
            this.mSource = it
        }
    }

    fun addGift(gift: GiftInfoModel) {
        getPageAdapter()?.syncGiftNum(gift)
    }

    fun updateBackpack(listModel: GiftBackpackResponse) {
        getPageAdapter()?.updateFreeGifts(listModel)
    }

    fun setActivityId(activityId: String?) {
        activityId?.also { this.activityId = it }
    }

    fun hasGift(giftId: Int): Boolean {
        // Checks the raw source list, not the filtered pages. It returns false while the source is
        // null.
        return getSourceList()?.firstOrNull {
            it.gift_id == giftId
        } != null
    }

    private val backpackListener = object : GiftDownloadManager.DownloadCallback {
        override fun onBackpackLoaded(response: GiftBackpackResponse?) {
            waitingForSource = false
            val gifts = getSourceList()
            // When the panel is not shown, nothing is rebuilt, but `waitingForSource` is still
            // cleared so the next `loadGifts` builds the pages.
            if (gifts != null && isPanelShown) {
                // Rebuilding and the callback are posted to the Android main thread, so the view
                // updates in `subscribeGifts` run there.
                AndroidSchedulers.mainThread().scheduleDirect {
                    subscribeGifts(gifts)
                    callback?.onBackpackLoaded(response)
                }
            }
        }

        override fun onAllDownloaded() {}
    }

    /**
     * Stateless and shared through `instance`. Each `apply` reads the current
     * `GiftBackpackCache.backpack`.
     */
    private class GiftFilterMapper : Function<List<GiftInfoModel>, List<GiftInfoModel>> {

        override fun apply(t: List<GiftInfoModel>): List<GiftInfoModel> {
            return GiftListUtils.filterFreeGifts(t, GiftBackpackCache.backpack)
        }

        companion object {
            @JvmStatic
            val instance = GiftFilterMapper()
        }
    }

}
