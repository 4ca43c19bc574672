/*
 * Treasure-box gift panel. When the panel animation ends, refreshGifts shows GiftManager.giftBoxes
 * if they are cached, or a loading state if not. It then registers a listener and asks
 * GiftBoxDownloadManager for the box list. When the data is ready, the listener posts a reload to
 * the view's queue. The boxes are converted to gift models on the computation scheduler and set on
 * the main thread. The loaded flag stops repeated requests while the first data is awaited, and
 * onCancel disposes the work and removes the listener.
 */
package com.lorrenia.live.module.gift.view.select

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.lorrenia.live.GiftManager
import com.lorrenia.live.R
import com.lorrenia.live.gift.GiftListUtils
import com.lorrenia.live.model.GiftBoxInfo
import com.lorrenia.live.model.GiftInfoModel
import com.lorrenia.live.module.gift.adapter.BaseGiftPagerAdapter
import com.lorrenia.live.module.gift.adapter.GiftItemAdapter
import com.lorrenia.live.module.gift.resource.GiftBoxDownloadManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/**
 * 宝箱礼物面板
 */
class GiftBoxView : GiftPanel {
    private var disposables: CompositeDisposable? = null
    /**
     * Set to true only while waiting with an empty cache; cleared by bind and by onDataReady.
     */
    private var loaded = false
    /**
     * Reloads only if boxes exist and the panel is still shown. Either way loaded is cleared, so
     * the next refresh asks again.
     */
    private val listener = object : GiftBoxDownloadManager.DownloadListener {
        override fun onDownloadFinished() {
        }

        override fun onDataReady() {
            if (GiftManager.giftBoxes != null && isPanelShown) {
                post {
                    val list: List<GiftBoxInfo> = GiftManager.giftBoxes
                    loadGiftBoxes(list)
                }
            }
            loaded = false
        }
    }

    /**
     * Converts the list given to the constructor rather than the apply argument; loadGiftBoxes
     * passes the same list as both.
     */
    private class GiftBoxListMapper constructor(private val list: List<GiftBoxInfo>) : Function<List<GiftBoxInfo>, List<GiftInfoModel>> {
        @Throws(Exception::class)
        override fun apply(boxes: List<GiftBoxInfo>): List<GiftInfoModel> {
            return toGiftInfos(boxes)
        }

        fun toGiftInfos(boxes: List<GiftBoxInfo>): List<GiftInfoModel> {
            return GiftListUtils.convertBoxGifts(list)
        }

    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override val giftType: Int
        get() = 2

    override val contentLayoutResId: Int
        get() = R.layout.layout_room_gift_layout

    override fun createPageAdapter(): BaseGiftPagerAdapter {
        return GiftItemAdapter(context, this)
    }

    override fun bindViews(rootView: View) {
        super.bindViews(rootView)
        // Clearing loaded lets the first onEnd after binding run a full refresh.
        loaded = false
    }

    override fun onGiftSelected(gift: GiftInfoModel?) {
        selectedGift = gift
        callback?.onGiftUpdated(gift, giftType)
    }

    override fun onGiftUsed(model: GiftInfoModel?) {
        // 为空实现
    }

    /**
     * Unlike the base panel hooks, super is not called; this only stops the conversions and
     * unregisters the listener.
     */
    override fun onCancel() {
        disposeRequests()
        GiftBoxDownloadManager.setListener(null)
    }

    private fun addDisposable(disposable: Disposable) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        disposables?.add(disposable)
    }

    private fun disposeRequests() {
        if (disposables != null && !disposables!!.isDisposed) {
            disposables?.dispose()
            disposables = null
        }
    }

    override fun onEnd() {
        super.onEnd()
        refreshGifts()
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Case by case: if loaded is true, it returns early. If the adapter has items, loading is
     * hidden and a fresh list is requested. With no items and a cached list, the list is shown and
     * a fresh one is still requested. With no items and no cache, loaded becomes true and loading
     * stays visible until onDataReady.
     */
    private fun refreshGifts() {
        if (loaded) {
            return
        }
        var itemCount = 0
        if (getPageAdapter() != null) {
            itemCount = getPageAdapter()!!.count
        }
        if (itemCount > 0) {
            setLoadingVisible(false)
            GiftBoxDownloadManager.setListener(listener)
            GiftBoxDownloadManager.loadBoxList()
            return
        }
        if (GiftManager.giftBoxes != null) {
            val list: List<GiftBoxInfo> = GiftManager.giftBoxes
            loadGiftBoxes(list)
        } else {
            loaded = true
            setLoadingVisible(true)
        }
        GiftBoxDownloadManager.setListener(listener)
        GiftBoxDownloadManager.loadBoxList()
    }

    private fun loadGiftBoxes(list: List<GiftBoxInfo>) {
        // Hides loading and shows the empty view when the conversion returns no gifts.
        addDisposable(Observable.just(list)
                .map(GiftBoxListMapper(list))
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { gifts ->
                    setLoadingVisible(false)
                    setEmptyView(gifts.isEmpty())
                    setGiftList(gifts)
                }))
    }
}
