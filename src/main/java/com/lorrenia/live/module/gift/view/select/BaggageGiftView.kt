/*
 * Backpack gift panel. Each time the panel animation ends, it reads the cached backpack from
 * GiftBackpackCache. If GiftManager holds no props, it preloads them first. It then maps the
 * backpack response to gift models on the computation scheduler and hands the list to the page
 * adapter on the main thread. Pending mappings are held in a CompositeDisposable that onCancel
 * disposes. A purchase entry is shown only when the adapter is empty and a shop URL exists.
 * Selections are forwarded to the callback with gift type 3.
 */
package com.lorrenia.live.module.gift.view.select

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.live.GiftManager
import com.lorrenia.live.R
import com.lorrenia.live.backpack.GiftBackpackCache
import com.lorrenia.live.gift.GiftListUtils
import com.lorrenia.live.model.GiftInfoModel
import com.lorrenia.live.model.GiftShopInfo
import com.lorrenia.live.model.GiftTabConfig
import com.lorrenia.live.model.response.GiftBackpackResponse
import com.lorrenia.live.model.response.GiftPropsInfoResponse
import com.lorrenia.live.module.gift.adapter.BackpackGiftPagerAdapter
import com.lorrenia.live.module.gift.adapter.BaseGiftPagerAdapter
import com.lorrenia.live.module.gift.resource.GiftPropsDownloadManager
import com.lorrenia.live.network.callback.ResponseCallback
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

/**
 * 背包礼物
 */
class BaggageGiftView : GiftPanel {

    /**
     * Latest mapped backpack list, replaced by every fetchGifts result.
     */
    private var giftList: List<GiftInfoModel>? = null

    /**
     * Kept even when the purchase view is missing, because the click listener reads it at click
     * time.
     */
    private var shopInfo: GiftShopInfo? = null

    private var baggageTv: TextView? = null

    /**
     * Created lazily by addDisposable and set back to null after dispose, so a later fetch gets a
     * fresh container.
     */
    private var disposables: CompositeDisposable? = null

    /**
     * Stateless mapper, shared through INSTANCE by every fetch, which delegates to
     * GiftListUtils.buildBackpackGifts.
     */
    private class BackpackToGiftsMapper private constructor() : Function<GiftBackpackResponse, List<GiftInfoModel>> {
        @Throws(Exception::class)
        override fun apply(giftBackpackResponse: GiftBackpackResponse): List<GiftInfoModel> {
            return toGiftInfos(giftBackpackResponse)
        }

        fun toGiftInfos(giftBackpackResponse: GiftBackpackResponse): List<GiftInfoModel> {
            return GiftListUtils.buildBackpackGifts(giftBackpackResponse)
        }

        companion object {
            val INSTANCE = BackpackToGiftsMapper()
        }
    }

    var source: String? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Narrows the base adapter so that updateGift and addGift can call backpack-specific methods.
     * A null adapter passes the cast, but any other adapter type throws ClassCastException.
     */
    override fun getPageAdapter(): BackpackGiftPagerAdapter? {
        return super.getPageAdapter() as BackpackGiftPagerAdapter?
    }

    override val giftType: Int
        get() = 3

    override val contentLayoutResId: Int
        get() = R.layout.layout_room_baggage_layout

    override fun createPageAdapter(): BaseGiftPagerAdapter {
        // Looks up the tab name for type 3, matching giftType, and checks it against source in
        // GiftManager; the result is passed to the adapter.
        val saveContainerMap = GiftManager.containsStringMapEntry(source, GiftTabConfig.TYPE_TO_NAME[3])
        return BackpackGiftPagerAdapter(context, this, saveContainerMap)
    }

    override fun onGiftSelected(gift: GiftInfoModel?) {
        selectedGift = gift
        callback?.onGiftUpdated(gift, giftType)
    }

    override fun bindViews(rootView: View) {
        super.bindViews(rootView)
        baggageTv = findViewById(R.id.stgift_baggage_tv)
        if (baggageTv != null) {
            baggageTv!!.setOnClickListener {
                // Clicks do nothing until shopInfo has a non-empty shop_url.
                if (shopInfo != null && !TextUtils.isEmpty(shopInfo!!.shop_url)) {
                    DeepLinkHandler.openUrl(context, shopInfo!!.shop_url)
                }
            }
        }
        // The loading state stays until showBackpack or its props preload turns it off.
        setLoadingVisible(true)
    }

    /**
     * Visibility changes only when the adapter reports zero items, with a missing adapter counting
     * as zero. For example, count 0 with a non-empty shop_url gives VISIBLE, and count 0 with a
     * null shopInfo gives GONE. With count 5, the view keeps its current visibility.
     */
    fun setPurchaseState(shopInfo: GiftShopInfo?) {
        this.shopInfo = shopInfo
        if (baggageTv == null) {
            return
        }
        val giftCount = getPageAdapter()?.count ?: 0
        if (giftCount <= 0) {
            if (shopInfo != null && !TextUtils.isEmpty(shopInfo.shop_url)) {
                baggageTv!!.visibility = VISIBLE
            } else {
                baggageTv!!.visibility = GONE
            }
        }
    }

    /**
     * A null backpack or a hidden panel is ignored. With no props cached, the gifts are fetched
     * after the preload finishes, on success or on error, so a failed props request still shows
     * the backpack.
     */
    fun showBackpack(backpack: GiftBackpackResponse?) {
        if (backpack == null) {
            return
        }
        if (!isPanelShown) {
            return
        }
        val props = GiftManager.props
        if (CollectionUtils2.isNullOrEmpty(props)) {
            setLoadingVisible(true)
            com.lorrenia.live.module.gift.resource.GiftManager.getInstance().preloadProps(object : ResponseCallback<GiftPropsInfoResponse>() {
                override fun onSuccess(response: GiftPropsInfoResponse?) {
                    setLoadingVisible(false)
                    // A null response stores null props, and the next showBackpack call will
                    // preload again.
                    GiftManager.props = response?.props_infos
                    fetchGifts(backpack)
                }

                override fun onError(code: Int, msg: String) {
                    setLoadingVisible(false)
                    fetchGifts(backpack)
                }
            })
        } else {
            setLoadingVisible(false)
            fetchGifts(backpack)
        }
    }

    /**
     * The gift list is stored and the empty view is updated even if the panel has since closed.
     * The list is pushed to the adapter only while the panel is still shown.
     */
    private fun fetchGifts(backpack: GiftBackpackResponse) {
        addDisposable(Observable.just(backpack)
                .map(BackpackToGiftsMapper.INSTANCE)
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { gifts ->
                    giftList = gifts
                    setEmptyView(giftList.isNullOrEmpty())
                    if (isPanelShown) {
                        setGiftList(giftList)
                    }
                }))
    }

    /**
     * Re-reads the cache on every open, so changes made while the panel was closed are picked up.
     */
    override fun onEnd() {
        super.onEnd()
        val giftBag = GiftBackpackCache
        val backpack = giftBag.backpack
        showBackpack(backpack)
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Disposes any pending mapping and detaches the props download listener; super is not called
     * here.
     */
    override fun onCancel() {
        disposeRequests()
        GiftPropsDownloadManager.setListener(null)
    }

    private fun addDisposable(disposable: Disposable?) {
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        if (disposable != null) {
            disposables!!.add(disposable)
        }
    }

    /**
     * RxJava disposes anything added to a disposed CompositeDisposable at once, so the field is
     * nulled to let addDisposable build a new one.
     */
    private fun disposeRequests() {
        if (disposables != null && !disposables!!.isDisposed) {
            disposables!!.dispose()
            disposables = null
        }
    }

    /**
     * Does nothing while there is no adapter.
     */
    fun updateGift(model: GiftInfoModel?, count: Int) {
        if (getPageAdapter() != null) {
            getPageAdapter()!!.updateBackpackGift(model, count)
        }
    }

    fun addGift(model: GiftInfoModel?) {
        if (getPageAdapter() != null) {
            getPageAdapter()!!.updateGiftNum(model)
        }
    }

    override fun onGiftUsed(model: GiftInfoModel?) {
        // nothing
    }
}
