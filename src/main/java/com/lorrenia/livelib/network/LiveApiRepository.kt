/*
 * Wraps one shared ApiService in a singleton that the live-streaming screens call for room lists,
 * rankings, mic connections, broadcast lifecycle, admins, broadcaster levels and PK matching.
 * Methods come in two styles. Some return an Observable for the caller to subscribe to. Others
 * take an Observer and subscribe at once through subscribeAsync, so work runs on the io scheduler
 * and results arrive on the Android main thread. Returned Observables differ: some are already
 * subscribed on io, some pass through RxCache's write-through transformer, and some are returned
 * exactly as the service builds them. The only shared state is the lazily created api instance.
 */
package com.lorrenia.livelib.network

import com.lorrenia.framework.App
import com.lorrenia.framework.network.NetworkFactory
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.live.model.response.BaseResponse
import com.lorrenia.livelib.bean.CoverImage
import com.lorrenia.livelib.bean.KeepAliveRequest
import com.lorrenia.livelib.bean.KeepAliveResponse
import com.lorrenia.livelib.bean.LiveAdminListResponse
import com.lorrenia.livelib.bean.LiveAdminRequest
import com.lorrenia.livelib.bean.LiveAnchorInfoBean
import com.lorrenia.livelib.bean.LiveConnectUserBean
import com.lorrenia.livelib.bean.LiveDataBean
import com.lorrenia.livelib.bean.LiveFinishInfoRoot
import com.lorrenia.livelib.bean.LiveIndexConfigResponse
import com.lorrenia.livelib.bean.LiveLevelBean
import com.lorrenia.livelib.bean.LiveLevelTaskBean
import com.lorrenia.livelib.bean.LiveModelResponse
import com.lorrenia.livelib.bean.LivePkFriendsResponse
import com.lorrenia.livelib.bean.LivePkGuideTextBean
import com.lorrenia.livelib.bean.LivePkSegmentBean
import com.lorrenia.livelib.bean.LivePkSegmentRequest
import com.lorrenia.livelib.bean.LivePkTopGiftResponse
import com.lorrenia.livelib.bean.LiveRandomPkInfoBean
import com.lorrenia.livelib.bean.LiveRoomBean
import com.lorrenia.livelib.bean.LiveStartRequest
import com.lorrenia.livelib.bean.LiveStatusResponse
import com.lorrenia.livelib.bean.LiveStopRequest
import com.lorrenia.livelib.bean.LiveStreamInfoRequest
import com.lorrenia.livelib.bean.LiveStreamInfoResponse
import com.lorrenia.livelib.bean.LiveVideoCallDeleteListBean
import com.lorrenia.livelib.bean.MultiLiveIdRep
import com.lorrenia.livelib.bean.MultiLiveIdReq
import com.lorrenia.livelib.bean.PkConfigBean
import com.lorrenia.quasato.general.bean.UserProfileBean
import com.lorrenia.quasato.online.bean.BiddingBean
import com.lorrenia.quasato.online.bean.BiddingResponseBean
import com.lorrenia.quasato.online.bean.GuardianBean
import com.lorrenia.quasato.online.bean.PartyRankingList
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.UserManager
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.schedulers.Schedulers

/**
 * Holds no per-call state, so any thread may call these methods and each call builds an
 * independent request.
 */
object LiveApiRepository {

    /**
     * Built on the first access from any method, not when the object loads. App.INSTANCE is read
     * at that moment, so the first call must come after the application instance exists.
     */
    val api: ApiService by lazy { NetworkFactory.ServiceFactory(App.INSTANCE).create(ApiService::class.java) }

    /**
     * The name the room's callers use for the same service.
     */
    val api2: ApiService get() = api

    // subscribes on the io scheduler and delivers results on the scheduler from io.reactivex.android.schedulers.AndroidSchedulers
    private fun <T> Observable<T>.subscribeAsync(observer: Observer<in T>) {
        // subscribeOn must stay before observeOn so the request runs on io while callbacks land on
        // the main thread. No Disposable is returned, so callers can cancel only through the one
        // their Observer receives in onSubscribe.
        subscribeOn(Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(observer)
    }

    fun fetchLiveData(): Observable<LiveDataBean> {
        // Only subscribeOn is applied, so emissions arrive on an io thread. Callers that update
        // views must add their own observeOn.
        return api.getLiveDataBean(1).subscribeOn(Schedulers.io())
    }

    /**
     * 拉取直播结束页面的数据
     * @param liveId
     */
    fun fetchLiveEndInfo(liveId: Long): Observable<LiveFinishInfoRoot> {
        return api.getLiveEndInfo(liveId).subscribeOn(Schedulers.io())
    }

    fun fetchPopularLives(): Observable<LiveDataBean.LiveData> {
        // Fixed arguments into fetchFollowedLives: type "4", page 0.
        return fetchFollowedLives("4", 0)
    }

    /**
     * 按分类拉取直播
     */
    fun fetchLiveCategoryData(categoryID: String, page: Int, pageSize: Int = 20): Observable<LiveDataBean.LiveData> {
        // No scheduler is applied, so the request runs on whatever thread subscribes. pageSize
        // defaults to 20, unlike the fixed 50 of the history and followed-lives calls.
        return api.getLiveCategoryData(categoryID, page, pageSize)
    }

    fun fetchNewLives(): Observable<LiveDataBean.LiveData> {
        return fetchFollowedLives("5", 0)
    }

    fun fetchRecommendedLives(): Observable<LiveDataBean.LiveData> {
        return fetchFollowedLives("0", 1)
    }

    /**
     * 获取历史直播
     */
    fun fetchLiveHistory(page: Int): Observable<LiveDataBean.LiveData> {
        // The current user id is read from UserManager when this method is called, not at
        // subscription. A later account switch does not change an Observable that was already
        // built.
        return api.getLiveHistoryCategoryData(page, 50, UserManager.getCurrentUserID())
    }

    /**
     * Popular, new and recommended all route here and differ only by type string and page. Each
     * sends page size 50 and the literal "follow". For example, fetchRecommendedLives sends ("0",
     * 1, 50, "follow").
     */
    private fun fetchFollowedLives(type: String, page: Int): Observable<LiveDataBean.LiveData> {
        return api.getLiveFollowCategoryData(type, page, 50, "follow")
    }

    /**
     * 拉取直播间排行榜
     */
    fun fetchRoomRanking(userId: Long, type: String, time: String, page: Int): Observable<PartyRankingList> {
        // Rankings are composed with RxCache's write-through transformer instead of being given a
        // scheduler here. Any threading comes from that transformer or from the caller.
        return api.rankLiveRoom(userId, type, time, page).compose(RxCache.getWriteThroughTransformer())
    }

    /**
     * 拉取本场打赏榜单
     * @param liveId 直播id
     * @param page 加载的页码
     */
    fun fetchFinishTopGiftRanking(userId: Long, liveId: Long, type: String, time: String, page: Int): Observable<PartyRankingList> {
        return api.rankLiveRoomFinishTopGift(userId, liveId, type, time, page).compose(RxCache.getWriteThroughTransformer())
    }

    /**
     * 拉取更多
     * @param url 分页的url
     */
    fun fetchRankingMore(url: String): Observable<PartyRankingList> {
        // The url is passed straight to the service, so paging follows whatever next-page url the
        // previous ranking response supplied.
        return api.rankLiveRoomMore(url).compose(RxCache.getWriteThroughTransformer())
    }

    /**
     * 直播排行榜
     */
    fun getLiveRank(type: String, time: String, page: Int, userId: String): Observable<PartyRankingList> {
        // Unlike fetchRoomRanking, neither the cache transformer nor a scheduler is applied. The
        // userId is a String here rather than a Long.
        return api.getLiveRank(type, time, page, userId)
    }

    fun getLiveRankMore(url: String?): Observable<PartyRankingList> {
        // A null url is forwarded unchanged. How it is handled depends on the service method.
        return api.getLiveRankMore(url)
    }

    /**
     * 拉取直播间守护信息
     */
    fun fetchRoomGuardians(liveUid: Long, subscriber: Observer<in GuardianBean>) {
        // Observer style: the call starts immediately and the guardian data is delivered on the
        // main thread.
        api.getLiveRoomGuardian(liveUid).subscribeAsync(subscriber)
    }

    /**
     * 送出竞拍信息
     */
    fun postRoomBidding(liveUid: Long, biddingBean: BiddingBean, subscriber: Observer<in BiddingResponseBean>) {
        api.postLiveRoomBidding(liveUid, biddingBean).subscribeAsync(subscriber)
    }

    /**
     * 拉取直播封面
     */
    fun fetchCoverImage(liveUid: String, subscriber: Observer<in CoverImage>) {
        api.getCoverImage(liveUid).subscribeAsync(subscriber)
    }

    fun postConnectAdd(liveId: Long, calltype: String): Observable<EmptyResponse> {
        // Like the other connect calls below, this subscribes on io with no observeOn. The
        // EmptyResponse result arrives off the main thread.
        return api.postLiveConnectAdd(liveId, calltype).subscribeOn(Schedulers.io())
    }

    fun deleteConnect(liveId: Long, uid: Long): Observable<EmptyResponse> {
        return api.getLiveConnectDelete(liveId, uid).subscribeOn(Schedulers.io())
    }

    fun fetchConnectList(liveId: Long): Observable<LiveConnectUserBean> {
        return api.getLiveConnectList(liveId).subscribeOn(Schedulers.io())
    }

    fun fetchConnectAudience(liveId: Long, page: Int): Observable<LiveConnectUserBean> {
        return api.getLiveConnectAudience(liveId, page).subscribeOn(Schedulers.io())
    }

    fun fetchConnectAudienceByUrl(url: String): Observable<LiveConnectUserBean> {
        // The url overload of getLiveConnectAudience goes through the cache transformer. The paged
        // overload above uses the io scheduler instead.
        return api.getLiveConnectAudience(url).compose(RxCache.getWriteThroughTransformer())
    }

    fun postConnectDeleteList(liveId: Long, bean: LiveVideoCallDeleteListBean): Observable<EmptyResponse> {
        return api.postLiveConnectDeleteList(liveId, bean).subscribeOn(Schedulers.io())
    }

    fun fetchRoomInfo(userId: Long, subscriber: Observer<in LiveRoomBean>) {
        api.getLiveRoomInfo(userId).subscribeAsync(subscriber)
    }

    fun prepareLive(
        live_name: String,
        device: String,
        manufactor: String,
        cpu_name: String,
        pProcessorCount: Int,
        cpu_freq: Int,
        supportProtocal: String,
        subscriber: Observer<in LiveModelResponse>
    ) {
        // The seven device and stream values are forwarded positionally in this exact order.
        // Reordering the parameters of either method would silently mismatch them, because several
        // share the String or Int type.
        api.livePrepare(
            live_name, device, manufactor, cpu_name, pProcessorCount,
            cpu_freq, supportProtocal
        ).subscribeAsync(subscriber)
    }

    fun submitStreamInfo2(
        liveId: Long,
        rtcType: String,
        streamType: String,
        info: String,
        is_notice: Int,
        subscriber: Observer<in BaseResponse>
    ) {
        // The loose values are packed into one LiveStreamInfoRequest body. is_notice travels as an
        // Int, not a Boolean.
        api.submitStreamInfo(LiveStreamInfoRequest(liveId, rtcType, streamType, info, is_notice)).subscribeAsync(subscriber)
    }

    fun startLive(
        liveId: Long,
        title: String?,
        cover: String?,
        lat: Double,
        lon: Double,
        ipAddress: String?,
        category_id: Int,
        subscriber: Observer<in BaseResponse>
    ) {
        // Nullable title, cover and ipAddress go into LiveStartRequest as they are. No default is
        // filled in here.
        api.liveStart(LiveStartRequest(liveId, title, cover, lat, lon, ipAddress, category_id)).subscribeAsync(subscriber)
    }

    fun keepAlive2(liveId: Long, subscriber: Observer<in KeepAliveResponse>) {
        // Wraps the id in a request bean. For example, keepAlive2(42, obs) posts
        // KeepAliveRequest(42) and hands KeepAliveResponse to obs on the main thread.
        api.keepAlive(KeepAliveRequest(liveId)).subscribeAsync(subscriber)
    }

    fun fetchLiveStatus(liveId: Long, subscriber: Observer<in LiveStatusResponse>) {
        api.getLiveStatus(liveId).subscribeAsync(subscriber)
    }

    fun stopLive2(liveId: Long, subscriber: Observer<in BaseResponse>) {
        api.stopLive(LiveStopRequest(liveId)).subscribeAsync(subscriber)
    }

    fun fetchLiveAdminList(roomId: Long, subscriber: Observer<in LiveAdminListResponse>) {
        api.getLiveAdminList(roomId).subscribeAsync(subscriber)
    }

    fun addLiveAdmin2(roomId: Long, uid: Long, subscriber: Observer<in BaseResponse>) {
        // Add and delete build the same LiveAdminRequest(roomId, uid) shape and differ only in the
        // endpoint called.
        api.addLiveAdmin(LiveAdminRequest(roomId, uid)).subscribeAsync(subscriber)
    }

    fun deleteLiveAdmin(roomId: Long, uid: Long, subscriber: Observer<in BaseResponse>) {
        api.delLiveAdmin(LiveAdminRequest(roomId, uid)).subscribeAsync(subscriber)
    }

    fun fetchBroadcasterLevelTask(userId: String, subscriber: Observer<in LiveLevelTaskBean>) {
        // The broadcaster level-task, level and info lookups take the user id as a String and
        // differ only in endpoint and response type.
        api.getLiveBrocadcasterLevelTask(userId).subscribeAsync(subscriber)
    }

    fun fetchBroadcasterLevel(userId: String, subscriber: Observer<in LiveLevelBean>) {
        api.getLiveBrocadcasterLevel(userId).subscribeAsync(subscriber)
    }

    fun fetchBroadcasterInfo(userId: String, subscriber: Observer<in LiveAnchorInfoBean>) {
        api.getLiveBrocadcasterInfo(userId).subscribeAsync(subscriber)
    }

    fun fetchIndexConfig(subscriber: Observer<in LiveIndexConfigResponse>) {
        api.getLiveIndexConfig().subscribeAsync(subscriber)
    }

    fun fetchStreamInfoByUser(uid: String, subscriber: Observer<in LiveStreamInfoResponse>) {
        api.getLiveStreamInfoByUser(uid).subscribeAsync(subscriber)
    }

    fun fetchPkRankList(liveId: Long, pkId: String, page: Int, subscriber: Observer<in LivePkTopGiftResponse>) {
        // pkId is a String while liveId is a Long. Both are forwarded unchanged with the page
        // number.
        api.getLivePkRankList(liveId, pkId, page).subscribeAsync(subscriber)
    }

    fun fetchBatchUserInfo(uids: List<Long>): Observable<List<UserModel>> {
        return api.getBatchUserInfo(uids).subscribeOn(Schedulers.io())
    }

    fun fetchUserProfile(userId: String): Observable<UserProfileBean> {
        // The language-country value and the cached device id are read when fetchUserProfile is
        // called, because they are arguments. No scheduler is applied, so the request itself runs
        // on the subscribing thread.
        return api.getUserProfile(
            DeviceUtils3.getLanguageCountry(),
            DeviceUtils3.getCachedDeviceId(),
            userId
        )
    }

    fun fetchRandomPkInfo(liveId: Long, subscriber: Observer<in LiveRandomPkInfoBean>) {
        // The random-PK methods from here down to leaveRandomPkSearchQueue2 all report through a
        // LiveRandomPkInfoBean Observer. Join and leave are separate calls, for both the queue and
        // the search queue.
        api.getRandomPkInfo(liveId).subscribeAsync(subscriber)
    }

    fun joinRandomPkQueue2(liveId: Long, subscriber: Observer<in LiveRandomPkInfoBean>) {
        api.joinRandomPkQueue(liveId).subscribeAsync(subscriber)
    }

    fun leaveRandomPkQueue2(liveId: Long, subscriber: Observer<in LiveRandomPkInfoBean>) {
        api.leaveRandomPkQueue(liveId).subscribeAsync(subscriber)
    }

    fun joinRandomPkSearchQueue2(liveId: Long, subscriber: Observer<in LiveRandomPkInfoBean>) {
        api.joinRandomPkSearchQueue(liveId).subscribeAsync(subscriber)
    }

    fun leaveRandomPkSearchQueue2(liveId: Long, subscriber: Observer<in LiveRandomPkInfoBean>) {
        api.leaveRandomPkSearchQueue(liveId).subscribeAsync(subscriber)
    }

    fun checkMultiLiveStatus2(liveIds: MultiLiveIdReq, subscriber: Observer<in MultiLiveIdRep>) {
        // liveIds is already a request bean, so it is sent as the caller built it.
        api.checkMultiLiveStatus(liveIds).subscribeAsync(subscriber)
    }

    fun fetchPkListByType(type: Int): Observable<LivePkFriendsResponse> {
        // The Int type is turned into its decimal string by the template. For example, 2 is sent
        // as "2".
        return api.getPkListByType("$type").subscribeOn(Schedulers.io())
    }

    fun fetchPkInviteListByType(position: Int, liveId: String): Observable<LivePkFriendsResponse> {
        return api.getPkInviteListByType("$position", liveId).subscribeOn(Schedulers.io())
    }

    fun changePkConfig2(enablePk: Boolean): Observable<EmptyResponse> {
        // The Boolean is wrapped in PkConfigBean and scheduled on io. Success is signalled only by
        // an EmptyResponse.
        return api.changePkConfig(PkConfigBean(enablePk)).subscribeOn(Schedulers.io())
    }

    fun fetchNextRandomPkInfo(): Observable<LiveRandomPkInfoBean> {
        return api.getNextRandomPkInfo().subscribeOn(Schedulers.io())
    }

    fun fetchUserPkSegment(uid: Long): Observable<LivePkSegmentBean> {
        // A single uid is wrapped in a one-element list. For example, uid 7 becomes
        // LivePkSegmentRequest([7]). No scheduler is applied.
        return api.getUserPkSegment(LivePkSegmentRequest(arrayListOf(uid)))
    }

    fun fetchPkGuideText(): Observable<LivePkGuideTextBean> {
        // Returned without a scheduler or cache transformer, so the subscriber's thread runs the
        // request.
        return api.getPkGuideText()
    }
}
