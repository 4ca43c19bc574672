/*
 * Supplies a family moment feed tab to TrendTabFeedBase: a response mapper, a feed request built
 * from the tab key and feedType, a time-based request string and fixed page labels.
 * createTextModel shields a moment and then calls setLoadMore(false), while pinMoment sets or
 * clears a moment's top state and caches the outcome. Both actions subscribe an ApiObserver
 * through RxCache's write-through transformer and then pass its disposable to addDisposable.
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

class FamilyCoverFeedPage(private val coverMode:Boolean) : TrendTabFeedBase() {

    /**
     * The only feed selector sent along with the tab key in getDataObservable.
     */
    private val feedType: Int = 2

    override fun getPageType(): TrendResponseMapper {
        return TrendResponseMapper(TrendTabFlags(true))
    }

    override fun getDataObservable(): Observable<TrendResponseModel> {

        return mHttpClient.apiService.getFamilyMomentFeed(trendTab?.key,feedType)
    }

    override fun getPage(): String {
        return "family_main_cover"
    }

    override fun getRequestUrl(): String {
        // The current time makes each call's value differ; if hash returns null the raw millis are
        // returned, e.g. at 1000 ms the input is family_cover_1000 and the fallback is 1000.
        return Hasher().hash("family_cover_${System.currentTimeMillis()}")
            ?: System.currentTimeMillis().toString()

    }

    override fun getTitle(): String {
        return "family_main_cover"
    }

    override fun getSource2(): String {
        return "family_main_cover"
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
        // toInt turns "42" into 42 but throws NumberFormatException for a non-numeric id, before
        // any request is sent.
        mHttpClient.apiService.shieldFamilyMoment(FamilyMomentShieldRequest(smId.toInt())).compose(RxCache
            .getWriteThroughTransformer()).subscribe(subscriber)
        addDisposable(subscriber.getDisposable())
    }

    fun pinMoment(momentId: String?, isTop: Boolean, type: Int) {
        val subscriber = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(t: EmptyResponse?) {
                // Tags the cached pin result with getPage(), so renaming the page string changes
                // the tag stored with it.
                CacheManager.getInstance().put(TrendSearchItem(momentId, isTop, type, this@FamilyCoverFeedPage.getPage()))
                ToastUtils.showMessage(ResourceUtils.getString(if (isTop) R.string.play_detail_pin_tip else R.string.play_detail_unpin_tip))
            }

            override fun showError(errorCode: Int, message: String?) {
                // An empty server message counts as missing, so the failure text chosen by isTop
                // is shown instead.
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
        // A null tab key or momentId yields a null request field, while a non-numeric one throws;
        // type goes unchanged into both the request and the cached item.
        mHttpClient.apiService.setFamilyMomentTop(FamilyMomentTopRequest(trendTab?.key?.toInt(), momentId?.toInt(), isTop, type))
            .compose(RxCache
                .getWriteThroughTransformer()).subscribe(subscriber)
        addDisposable(subscriber.getDisposable())
    }

}
