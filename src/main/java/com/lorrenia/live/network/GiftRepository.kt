/*
 * Builds gift, prop, gift-box and debris requests from caller arguments and sends them through the
 * lazily created HttpClient.API, composing RxUtils.applyNetworkSchedulers() onto every returned
 * Observable. Both asset getters also copy the returned balances into GiftBackpackCache via
 * private mapper objects, so subscribing to them refreshes the cache. Every gift-sending entry
 * point funnels into sendGiftInternal, which chooses the batch or normal endpoint.
 */
package com.lorrenia.live.network

import android.text.TextUtils
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.live.backpack.GiftBackpackCache
import com.lorrenia.live.model.request.MergeGiftDebrisRequest
import com.lorrenia.live.model.request.MergeGiftDebrisResponse
import com.lorrenia.live.model.request.SendBackPackRequest
import com.lorrenia.live.model.request.SendGiftBoxRequest
import com.lorrenia.live.model.request.SendGiftBoxResponse
import com.lorrenia.live.model.request.SendGiftRequest
import com.lorrenia.live.model.response.SendGiftResponse
import com.lorrenia.live.model.response.SendPropsResponse
import com.lorrenia.live.model.response.StatisticsAssetsResponse
import com.lorrenia.live.module.effect.EffectManager
import com.lorrenia.quasato.user.UserManager
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.Arrays
import java.util.UUID

/**
 * 礼物相关的网络请求数据
 *
 */
object GiftRepository {

    /**
     * 获取当前资产
     */
    val currentGoldAssets: Observable<StatisticsAssetsResponse>
        get() = HttpClient.API.getStatisticsAssets("current_gold,silver").map(GoldAssetsMapper).compose(RxUtils.applyNetworkSchedulers())

    /**
     * 获取星光值
     */
    val starlightAssets: Observable<StatisticsAssetsResponse>
        get() = HttpClient.API.getStatisticsAssets("starlight").map(StarlightAssetsMapper).compose(RxUtils.applyNetworkSchedulers())

    /**
     * Nullable numeric arguments are turned into strings with ?.toString(), so a null argument
     * leaves its request field null rather than the text "null".
     */
    private fun sendGiftInternal(touid: Long?, giftId: Int?, workId: String?, count: Int?, requestId: String?,
                                 activityIds: String?, workType: Int?, scenes: String?, toSubUid: Long?, singingId: Long?, barrageMsg: String?, sendType: Int?, ids: String?,
                                 uids: List<Long>?, pkId: String?, bubbleId: Int, barrageId: Int, batchToUids: String?, current_price: Int, challengeId: Long?): Observable<SendGiftResponse> {
        val request = SendGiftRequest()
        request.touid = touid?.toString()
        request.gift_id = giftId?.toString()
        request.count = count?.toString()
        request.work_id = workId
        request.request_id = requestId
        request.activity_ids = activityIds
        request.work_type = workType?.toString()
        request.scenes = scenes?.toString()
        request.to_sub_uid = toSubUid?.toString()
        request.singing_id = singingId?.toString()
        request.barrage_msg = barrageMsg
        request.ids = ids
        request.send_type = sendType?.toString()
        request.pk_id = pkId
        request.bubble_id = bubbleId
        request.barrage_id = barrageId
        request.batch_to_uids = batchToUids
        request.current_price = current_price
        request.challengeId = challengeId?.toString()
        // Arrays.toString renders the list in bracketed form, e.g. listOf(1L, 2L) becomes "[1,
        // 2]"; a null list leaves request.uids unset.
        if (uids != null) {
            request.uids = Arrays.toString(uids.toTypedArray())
        }
        // TextUtils.isEmpty treats both null and "" as empty, so only a non-empty batchToUids
        // reaches the batch endpoint; everything else uses the normal one.
        if (!TextUtils.isEmpty(batchToUids)) {
            //批量送礼
            return HttpClient.API.sendBatchGift(request).compose(RxUtils.applyNetworkSchedulers())
        } else {
            //普通送礼
            return HttpClient.API.sendGift(request).compose(RxUtils.applyNetworkSchedulers())
        }
    }

    /**
     * 通过背包发送道具
     */
    fun sendProps2(to_uid: String?, ids: String?, props_id: String?, work_id: String?, work_type: String?): Observable<SendPropsResponse> {
        // All five arguments are copied unchanged into the request body.
        val request = SendBackPackRequest()
        request.to_uid = to_uid
        request.ids = ids
        request.props_id = props_id
        request.work_id = work_id
        request.work_type = work_type
        return HttpClient.API.sendProps(request).compose(RxUtils.applyNetworkSchedulers())
    }

    /**
     * 发送礼物
     *
     * @param touid      接收者uid
     * @param giftId     礼物id
     * @param count      数量
     * @param requestId  请求id
     * @param scenes     发送场景
     * @param toSubUid   sub_uid
     * @param singing_id 歌唱中id
     */
    fun sendGift2(touid: Long?, giftId: Int?, workId: String?, count: Int?, requestId: String?,
                  activityIds: String?, workType: Int?, scenes: String, toSubUid: Long?, singing_id: Long?, sendType: Int?,
                  ids: String?, pkId: String?, batchToUids: String?, currentPrice: Int, challengeId: Long?): Observable<SendGiftResponse> {
        // This path never sends barrage text, a uid list or privilege effects: barrageMsg and uids
        // are null, and bubble and barrage ids are 0.
        return sendGiftInternal(touid, giftId, workId, count, requestId, activityIds, workType, scenes, toSubUid, singing_id, null, sendType,
                ids, null, pkId, 0, 0, batchToUids, currentPrice, challengeId)
    }

    /**
     * 发送礼物
     *
     * @param uids       送礼对象的uid列表
     */
    fun sendGiftWithPrivilege(giftId: Int?, workId: String?, workType: Int?, barrageMsg: String?, uids: List<Long>?): Observable<SendGiftResponse> {
        // Bubble and barrage ids remain 0 unless the current user exists with isNobleVisiable set
        // and the matching effect has a non-empty privilegeId.
        val currentUser = UserManager.getCurrentUser()
        val userBubble = EffectManager.getInstance().getUserBubble()
        val userBarrage = EffectManager.getInstance().getUserBarrage()
        var bubbleId = 0
        var danmuId = 0
        if (currentUser != null && currentUser.isNobleVisiable) {
            if (userBubble != null && !TextUtils.isEmpty(userBubble.privilegeId)) {
                // Integer.parseInt throws NumberFormatException for a non-numeric privilegeId, and
                // it is thrown from this method before any Observable is returned.
                bubbleId = Integer.parseInt(userBubble.privilegeId)
            }
            if (userBarrage != null && !TextUtils.isEmpty(userBarrage.privilegeId)) {
                danmuId = Integer.parseInt(userBarrage.privilegeId)
            }
        }
        // Each call gets a new random UUID as its request id and a fixed count of 1, and because
        // batchToUids is "" it always goes to the normal sendGift endpoint.
        return sendGiftInternal(0, giftId, workId, 1, UUID.randomUUID().toString(), "", workType, "", 0, 0,
                barrageMsg, 0, "", uids, "", bubbleId, danmuId, "", 0, 0)
    }

    /**
     * 发送宝箱礼物
     *
     * @param touid     接收者uid
     * @param giftBoxGiftId 宝箱礼物id
     * @param requestId 请求id
     * @param scenes    发送场景
     * @param toSubUid  sub_uid
     * @param singingId 歌唱中id
     */
    fun sendGiftBox2(touid: String?, giftBoxGiftId: String?, workId: String?,
                     requestId: String?,
                     workType: String?, scenes: String?, toSubUid: String?, singingId: String?, activityIds: Long): Observable<SendGiftBoxResponse> {
        // The count is fixed at "1", and activityIds is converted from Long to its decimal string.
        val request = SendGiftBoxRequest(touid, giftBoxGiftId, "1", workId, requestId,
                workType, scenes, toSubUid, singingId, activityIds.toString())
        return HttpClient.API.sendGiftBox(request).compose(RxUtils.applyNetworkSchedulers())
    }

    /**
     * 合成礼物碎片
     *
     * @param debrisId 碎片id
     */
    fun mergeGiftDebris2(debrisId: Int?): Observable<MergeGiftDebrisResponse> {
        // A null debrisId is passed straight into the request without being checked.
        return HttpClient.API.mergeGiftDebris(MergeGiftDebrisRequest(debrisId))
                .compose(RxUtils.applyNetworkSchedulers())
    }

    /**
     * Used as a map step on currentGoldAssets, it updates the cached diamond and coin counts and
     * passes the response on unchanged.
     */
    private object GoldAssetsMapper : Function<StatisticsAssetsResponse, StatisticsAssetsResponse> {

        override fun apply(statisticsAssetsResponse: StatisticsAssetsResponse): StatisticsAssetsResponse {
            val data = statisticsAssetsResponse.data
            // When data is null the cache keeps its previous values and the response still flows
            // downstream.
            if (data != null) {
                GiftBackpackCache.setDiamondCount(data.current_gold)
                GiftBackpackCache.setCoinCount(data.silver)
            }
            return statisticsAssetsResponse
        }

    }

    /**
     * Used as a map step on starlightAssets, it stores only the starlight value as the beans
     * count.
     */
    private object StarlightAssetsMapper : Function<StatisticsAssetsResponse, StatisticsAssetsResponse> {

        override fun apply(statisticsAssetsResponse: StatisticsAssetsResponse): StatisticsAssetsResponse {
            val data = statisticsAssetsResponse.data
            if (data != null) {
                GiftBackpackCache.setBeansCount(data.starlight)
            }
            return statisticsAssetsResponse
        }

    }
}
