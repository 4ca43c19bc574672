package com.lorrenia.live.network

import com.lorrenia.live.model.GiftBoxListResponse
import com.lorrenia.live.model.request.MergeGiftDebrisRequest
import com.lorrenia.live.model.request.MergeGiftDebrisResponse
import com.lorrenia.live.model.request.SendBackPackRequest
import com.lorrenia.live.model.request.SendGiftBoxRequest
import com.lorrenia.live.model.request.SendGiftBoxResponse
import com.lorrenia.live.model.request.SendGiftRequest
import com.lorrenia.live.model.response.DrawerGroupResponse
import com.lorrenia.live.model.response.EffectInfoResponse
import com.lorrenia.live.model.response.EmojiInfoResponse
import com.lorrenia.live.model.response.GetRechargeConfigResponse
import com.lorrenia.live.model.response.GiftBackpackResponse
import com.lorrenia.live.model.response.GiftBannerResponse
import com.lorrenia.live.model.response.GiftHistoryResponse
import com.lorrenia.live.model.response.GiftInfoResponse
import com.lorrenia.live.model.response.GiftPropsInfoResponse
import com.lorrenia.live.model.response.GiftShopInfoResponse
import com.lorrenia.live.model.response.PendantListResponse
import com.lorrenia.live.model.response.RecordingGiftRankResponse
import com.lorrenia.live.model.response.SendGiftResponse
import com.lorrenia.live.model.response.SendPropsResponse
import com.lorrenia.live.model.response.ShowRechargeDialogResponse
import com.lorrenia.live.model.response.StatisticsAssetsResponse
import com.lorrenia.live.model.response.UserEffectInfoResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Api集合
 *
 */
interface ApiService {
    /**
     * 发送礼物
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/money/gift/sendgift")
    fun sendGift(@Body request: SendGiftRequest?): Observable<SendGiftResponse>

    /**
     * 批量发送礼物
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/money/gift/batch-sendgift")
    fun sendBatchGift(@Body request: SendGiftRequest?): Observable<SendGiftResponse>

    /**
     * 送出包裹中的物品
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/money/gift/send-props")
    fun sendProps(@Body request: SendBackPackRequest?): Observable<SendPropsResponse>

    /**
     * 获取全部 Effect
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/effect/get-all-effect")
    fun getAllEffectInfo(@Query("user_id") userId: String?): Observable<EffectInfoResponse>

    /**
     * 获取用户 Effect
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live/effect/get-user-effect")
    fun getUserEffectInfo(@Query("user_id") userId: String?): Observable<UserEffectInfoResponse>

    /**
     * 发送宝箱礼物
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/money/gift/send-gift-box")
    fun sendGiftBox(@Body request: SendGiftBoxRequest): Observable<SendGiftBoxResponse>

    /**
     * 合成碎片
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/gift/debris-exchange")
    fun mergeGiftDebris(@Body request: MergeGiftDebrisRequest): Observable<MergeGiftDebrisResponse>

    /**
     * 获取充值弹框数据
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/user/get-recharge-dialog")
    fun getRechargeDialog(@Query("scene") scene: Int): Observable<GetRechargeConfigResponse>

    /**
     * 是否需要弹出充值弹窗
     *
     * @param scene 场景id
     * @param dialog_style 弹框样式
     */
    @POST("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/user/show-recharge-dialog")
    fun showRechargeDialog(@Query("scene") scene: Int, @Query("dialog_style") dialogStyle: Int): Observable<ShowRechargeDialogResponse>

    /**
     * 获取礼物数据
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/money/gift/info")
    fun getGiftInfo(@Query("url_type") urlType: String?, @Query("support_barrage") supportBarrage: String?, @Query("ver") ver: String): Observable<GiftInfoResponse>

    /**
     * 获取表情数据
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/money/emoji/info")
    fun getEmojiInfo(): Observable<EmojiInfoResponse>

    /**
     * 获取道具礼物数据
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/money/gift/get-props-infos")
    fun getPropsInfo(): Observable<GiftPropsInfoResponse>

    /**
     * 获取宝箱礼物数据
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/money/gift/box-infos")
    fun getGiftBoxInfo(): Observable<GiftBoxListResponse>

    /**
     * 获取礼物抽屉列表
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/money/room-drawer/info")
    fun getDrawerInfo(@Query("room_id") roomId: Long): Observable<DrawerGroupResponse>

    /**
     * 礼物面板banner配置
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/gift/getbanner")
    fun getGiftPanelBanner(@Query("work_type") workType: String?, @Query("work_id") workId: String?): Observable<GiftBannerResponse>

    /**
     * 获取礼物商店信息
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/money/gift/get-shop-info")
    fun getGiftShopInfo(): Observable<GiftShopInfoResponse>

    /**
     * 获取礼物背包
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/money/gift/user-backpack")
    fun getGiftRemaining(): Observable<GiftBackpackResponse>

    /**
     * 获取用户资产
     *
     * @param field 需要获取的字段，多个字段以","分割
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/money/statistics/assets")
    fun getStatisticsAssets(@Query("field") field: String): Observable<StatisticsAssetsResponse>

    /**
     * 获取挂件列表
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/live-go-service-v1/live/getAdPendant")
    fun getPendantList(@Query("room_id") roomId: Long, @Query("room_uid") roomUid: String?, @Query("promotion_id") promotionId: Long, @Query("category") category: String?): Observable<PendantListResponse>

    /**
     * 获取作品送礼历史
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/money/gift/recording/history")
    fun getRecordingGiftsHistory(@Query("recording_id") recordingId: String?, @Query("url_type") urlType: String?): Observable<GiftHistoryResponse>

    /**
     * 获取作品送礼排行
     */
    @GET("/api/v17/android/{flavor}/{language}/phone/{density}/money/gift/rank/recording/{recordingId}")
    fun getRecordingGiftRank(@Path("recordingId") recordingId: String?): Observable<RecordingGiftRankResponse>

}
