/*
 * Supplies a family moment feed tab to TrendTabFeedBase: a response mapper, a feed request made
 * from the tab key plus feedType, a time-based request string and fixed page labels.
 * createTextModel shields one moment and then calls setLoadMore(false), and pinMoment sets or
 * clears a moment's top state and records the outcome in CacheManager. Each action subscribes an
 * ApiObserver through RxCache's write-through transformer and hands its disposable to
 * addDisposable.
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

class FamilySingFeedPage : TrendTabFeedBase() {

    /**
     * Passed with the tab key to getFamilyMomentFeed; it is the only feed selector this page
     * sends.
     */
    private val feedType: Int = 3

    override fun getPageType(): TrendResponseMapper {
        return TrendResponseMapper(TrendTabFlags(true))
    }

    override fun getDataObservable(): Observable<TrendResponseModel> {

        return mHttpClient.apiService.getFamilyMomentFeed(trendTab?.key,feedType)
    }

    override fun getPage(): String {
        return "family_main_sing"
    }

    override fun getRequestUrl(): String {
        // Each call hashes a string holding the current time; a null hash falls back to the millis
        // as text, e.g. at 1000 ms the input is family_sing_1000 and the fallback is 1000.
        return Hasher().hash("family_sing_${System.currentTimeMillis()}")
            ?: System.currentTimeMillis().toString()

    }

    override fun getTitle(): String {
        return "family_main_sing"
    }

    override fun getSource2(): String {
        return "family_main_sing"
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
        // A non-numeric smId makes toInt throw NumberFormatException before the shield request is
        // built; "42" is sent as 42.
        mHttpClient.apiService.shieldFamilyMoment(FamilyMomentShieldRequest(smId.toInt())).compose(RxCache
            .getWriteThroughTransformer()).subscribe(subscriber)
        addDisposable(subscriber.getDisposable())
    }

    fun pinMoment(momentId: String?, isTop: Boolean, type: Int) {
        val subscriber = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(t: EmptyResponse?) {
                // The stored item carries getPage(), so the page string is part of what is cached
                // for each pin result.
                CacheManager.getInstance().put(TrendSearchItem(momentId, isTop, type, this@FamilySingFeedPage.getPage()))
                ToastUtils.showMessage(ResourceUtils.getString(if (isTop) R.string.play_detail_pin_tip else R.string.play_detail_unpin_tip))
            }

            override fun showError(errorCode: Int, message: String?) {
                // Null and empty messages are treated alike, falling back to the pin or unpin
                // failure text picked by isTop.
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
        // Null tab key or momentId becomes a null field rather than an error, but non-numeric text
        // throws; type is forwarded as given to the request and later to the cache item.
        mHttpClient.apiService.setFamilyMomentTop(FamilyMomentTopRequest(trendTab?.key?.toInt(), momentId?.toInt(), isTop, type))
            .compose(RxCache
                .getWriteThroughTransformer()).subscribe(subscriber)
        addDisposable(subscriber.getDisposable())
    }

}
