/*
 * Supplies a family moment feed tab to TrendTabFeedBase: a response mapper, a feed request built
 * from the tab key and feedType, a time-based request string and fixed page labels.
 * createTextModel shields a moment and afterwards calls setLoadMore(false); pinMoment sets or
 * clears a moment's top state and caches the result. Both actions route the request through
 * RxCache's write-through transformer into an ApiObserver whose disposable goes to addDisposable.
 */
package com.lorrenia.quasato.trend.publish

import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.trend.bean.FamilyMomentShieldRequest
import com.lorrenia.quasato.trend.bean.FamilyMomentTopRequest
import com.lorrenia.quasato.trend.bean.TrendResponseModel
import com.lorrenia.quasato.trend.model.TrendSearchItem
import com.lorrenia.quasato.trend.subpage.TrendTabFeedBase
import com.lorrenia.quasato.trend.transform.TrendResponseMapper
import com.lorrenia.quasato.trend.transform.TrendTabFlags
import com.lorrenia.framework.utils.Hasher
import io.reactivex.Observable

class FamilySongListFeedPage : TrendTabFeedBase() {

    /**
     * Sent with the tab key in getDataObservable and the only value there that selects the feed.
     */
    private val feedType: Int = 4

    override fun getPageType(): TrendResponseMapper {
        return TrendResponseMapper(TrendTabFlags(true))
    }

    override fun getDataObservable(): Observable<TrendResponseModel> {

        return mHttpClient.apiService.getFamilyMomentFeed(trendTab?.key,feedType)
    }

    override fun getPage(): String {
        return "family_main_song_list"
    }

    override fun getRequestUrl(): String {
        // Including the current millis gives each call a different input; when hash returns null
        // the millis text is used, e.g. at 1000 ms the input is family_song_lists_1000 and the
        // fallback is 1000.
        return Hasher().hash("family_song_lists_${System.currentTimeMillis()}")
            ?: System.currentTimeMillis().toString()

    }

    override fun getTitle(): String {
        return "family_main_song_list"
    }

    override fun getSource2(): String {
        return "family_main_song_list"
    }

    fun createTextModel(smId: String) {

        val subscriber = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(t: EmptyResponse?) {
                setLoadMore(false)
            }

            override fun showError(errorCode: Int, message: String?) {
                ToastUtils.showMessage(message ?: ResourceUtils.getString(R.string.common_server_error))
            }

            override fun onDestroy2() {
                ToastUtils.showMessage(ResourceUtils.getString(R.string.network_error_toast))
            }

            override fun onFinish() {
            }
        }
        // toInt converts "42" to 42; a non-numeric smId throws NumberFormatException and no
        // request is sent.
        mHttpClient.apiService.shieldFamilyMoment(FamilyMomentShieldRequest(smId.toInt())).compose(RxCache
            .getWriteThroughTransformer()).subscribe(subscriber)
        addDisposable(subscriber.getDisposable())
    }

    fun pinMoment(momentId: String?, isTop: Boolean, type: Int) {
        val subscriber = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(t: EmptyResponse?) {
                // The item is tagged with getPage(), so changing that string changes the tag on
                // cached pin results.
                CacheManager.getInstance().put(TrendSearchItem(momentId, isTop, type, this@FamilySongListFeedPage.getPage()))
                ToastUtils.showMessage(ResourceUtils.getString(if (isTop) R.string.play_detail_pin_tip else R.string.play_detail_unpin_tip))
            }

            override fun showError(errorCode: Int, message: String?) {
                // A missing or empty server message selects the pin or unpin failure text
                // according to isTop.
                if (message.isNullOrEmpty()) {
                    ToastUtils.showMessage(ResourceUtils.getString(if (isTop) R.string.play_detail_pin_fail_tip else R.string.play_detail_unpin_fail_tip))
                } else {
                    ToastUtils.showMessage(message)
                }
            }

            override fun onDestroy2() {
                ToastUtils.showMessage(ResourceUtils.getString(R.string.common_no_network))
            }

            override fun onFinish() {

            }
        }
        // A null tab key or momentId is sent as a null field and non-numeric text throws; type is
        // passed through unchanged to the request and on success to the cached item.
        mHttpClient.apiService.setFamilyMomentTop(FamilyMomentTopRequest(trendTab?.key?.toInt(), momentId?.toInt(), isTop, type))
            .compose(RxCache
                .getWriteThroughTransformer()).subscribe(subscriber)
        addDisposable(subscriber.getDisposable())
    }

}
