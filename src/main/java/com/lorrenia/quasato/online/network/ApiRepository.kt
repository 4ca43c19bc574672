/*
 * Singleton entry point for online network calls, all going through one lazily created ApiService.
 * It uses two call styles. Some methods return the service's Observable after composing RxCache's
 * write-through transformer, and leave subscription to the caller. Others take an Observer and
 * subscribe at once through subscribeRequest, which runs the request on the io scheduler and
 * delivers results on the Android main thread. The returned Observables get no scheduling here, so
 * callers choose their own threads.
 */
package com.lorrenia.quasato.online.network

import android.annotation.SuppressLint
import com.quasato.app.model.GetUserSongResponse
import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkFactory
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.online.bean.FirstRechargeStatus
import com.lorrenia.quasato.online.bean.PartyRankingList
import com.lorrenia.quasato.online.bean.RechargeParticularCheckRequest
import com.lorrenia.quasato.online.bean.RechargeParticularCheckResponse
import com.lorrenia.quasato.online.bean.RechargeParticularRequest
import com.lorrenia.quasato.online.bean.RechargeParticularResponse
import com.lorrenia.quasato.online.bean.RpEnvelopConfigResponse
import com.lorrenia.quasato.online.bean.RpGrabRequest
import com.lorrenia.quasato.online.bean.RpGrabResponseBean
import com.lorrenia.quasato.online.bean.RpResponseBean
import com.lorrenia.quasato.online.bean.RpSendRequest
import io.reactivex.Observable
import io.reactivex.Observer

@SuppressLint("CheckResult")
object ApiRepository {

    /**
     * Built on first access to api, so the service factory and App.INSTANCE are touched only when
     * a request is first made; Kotlin's default synchronized lazy keeps concurrent first calls to
     * a single instance.
     */
    private val apiLazy = lazy { NetworkFactory.ServiceFactory(App.INSTANCE).create(ApiService::class.java) }

    val api: ApiService
        get() = apiLazy.value

    /**
     * No Disposable is returned; the caller's Observer receives it in onSubscribe and must handle
     * both results and errors itself.
     */
    private fun <T> subscribeRequest(single: Observable<T>, observer: Observer<T>) {
        single.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(observer)
    }


    //=============== 用户歌单 ================
    fun getUserSongs(id: String, page: Int, media_type: String, start_record_id: String, count: Int): Observable<GetUserSongResponse> {
        // The language-country string and cached device id from DeviceUtils3 are added on every
        // call, ahead of the caller's paging arguments.
        return api.getSongs(DeviceUtils3.getLanguageCountry(), DeviceUtils3.getCachedDeviceId(), id, page, media_type, start_record_id, count)
                .compose(RxCache.getWriteThroughTransformer())
    }

    //获取部分充值的参数
    fun getParticularRecharge(module: String, value: Long): Observable<RechargeParticularResponse> {
        // The module and value are wrapped into a RechargeParticularRequest body before the call.
        return api.getParticularRechargeInfo(RechargeParticularRequest(module, value))
                .compose(RxCache.getWriteThroughTransformer())
    }

    fun checkParticularRechargeStatus2(activityId: String): Observable<RechargeParticularCheckResponse> {
        return api.checkParticularRechargeStatus(RechargeParticularCheckRequest(activityId)).compose(RxCache.getWriteThroughTransformer())
    }

    fun checkIsFirstRecharge2(): Observable<FirstRechargeStatus> {
        return api.checkIsFirstRecharge().compose(RxCache.getWriteThroughTransformer())
    }

    fun getPartyRank2(type: Int, subscriber: Observer<PartyRankingList>) {
        subscribeRequest(api.getPartyRank(type), subscriber)
    }

    fun sendRedPacket2(request: RpSendRequest?, subscriber: Observer<RpResponseBean>) {
        subscribeRequest(api.sendRedPacket(request), subscriber)
    }

    fun grabRedPacket2(request: RpGrabRequest?, subscriber: Observer<RpGrabResponseBean>) {
        subscribeRequest(api.grabRedPacket(request), subscriber)
    }

    fun getRedEnvelopConfig(work_id: String?, work_type: Int, subscriber: Observer<RpEnvelopConfigResponse>) {
        // The service takes work_type before work_id, the reverse of this method's parameter
        // order.
        subscribeRequest(api.getRedEnvelopconfig(work_type, work_id), subscriber)
    }
}
