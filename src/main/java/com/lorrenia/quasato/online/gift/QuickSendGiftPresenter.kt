/*
 * Runs a one-tap gift sender. Each tap checks the VIP gate, then the remaining gift count or the
 * gold/silver balance, deducts locally, tells the listener to play the gift and queues a
 * GiftPlayModel. sendPendingGifts merges the queue into one request. Its callbacks either commit
 * the working balances as confirmed or roll back that batch's deductions and counts. Balances and
 * free counts live in the shared GiftBackpackCache, while sentCounts and the queued costs track
 * what taps have taken. Server reads are ignored while gifts are queued so they cannot overwrite
 * local deductions, and release cancels requests, retries and per-session state.
 */
package com.lorrenia.quasato.online.gift

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.SparseIntArray
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.live.GiftManager
import com.lorrenia.live.backpack.GiftBackpackCache
import com.lorrenia.live.gift.RechargeDialogManager
import com.lorrenia.live.model.GiftInfoModel
import com.lorrenia.live.model.GiftPlayModel
import com.lorrenia.live.model.RechargeDialogConfig
import com.lorrenia.live.model.response.GetRechargeConfigResponse
import com.lorrenia.live.model.response.GiftBackpackResponse
import com.lorrenia.live.model.response.SendGiftResponse
import com.lorrenia.live.model.response.StatisticsAssetsResponse
import com.lorrenia.live.network.GiftRepository
import com.lorrenia.live.network.HttpClient
import com.lorrenia.live.network.callback.LiveResponseCallback
import com.lorrenia.live.network.callback.ResponseCallback
import com.lorrenia.quasato.general.R
import com.lorrenia.quasato.general.event.GiftSentEvent
import com.lorrenia.quasato.general.jump.createMessageDialog
import com.lorrenia.quasato.general.jump.createTwoButtonDialog
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.BaseUserModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.UUID

/**
 * activity and listener are nullable because release sets them to null, so every later use goes
 * through a null check or a safe call.
 */
abstract class QuickSendGiftPresenter(
    private var activity: Activity?,
    private var listener: GiftPlayCallback?,
    private val gift: GiftInfoModel
) {

    /** 用于记录是否正在请求 */
    private var sendingInProgress = false

    /** 当前展示的弹窗 */
    private var dialog: Dialog? = null

    private val repositoryTag = "QuickSendGiftRepository"

    /** 用于记录缓存的礼物数量 */
    private val sentCounts = SparseIntArray()

    //待发送的礼物
    private var pendingGifts = mutableListOf<GiftPlayModel>()

    /** tried times */
    private var retryCount = 0

    /** 当前批次已扣除的金币/银币 */
    private var queuedGoldCost = 0
    /**
     * Summed on each paid tap in sendGiftCheck and moved into the request callback's closure when
     * a batch is sent. A failure therefore refunds exactly that batch, even if newer taps have
     * already started the next one.
     */
    private var queuedSilverCost = 0

    /** 银币不足 */
    private var silverNotEnough = false

    /** cache recharge config */
    private var rechargeConfig: GetRechargeConfigResponse? = null

    /** 是否弹出过金币不足弹窗 */
    private var rechargeShown = false

    /** 上次更新金币数量时间 */
    private var lastGoldUpdateTime = 0L

    /** live rxjava collectors */
    private val mDispose: CompositeDisposable by lazy { CompositeDisposable() }

    /** 金币刷新最小间隔 */
    private val updateIntervalMs = 3000
    /** 最多重试次数 */
    private val maxRetry = 3
    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter, so the
     * delayed retries from updateUserGold run there.
     */
    private val handler = Handler()

    /**
     * Order matters: cached state is restored before gift_num is read from it, and the network
     * refreshes that follow may later replace these seeded values.
     */
    init {
        GiftBackpackCache.restoreState()
        // Paid gifts are marked send_type 1 and free ones 0. Callbacks skip count and balance
        // recovery only for send_type 2.
        gift.send_type = if (!gift.isFreeGift()) 1 else 0
        // sendGiftCheck subtracts sentCounts from this value, so it caps count-based sends until
        // fetchFreeGiftBackpack replaces it.
        gift.gift_num = GiftBackpackCache.getFreeGiftCount(gift.gift_id)

        fetchRechargeConfig()
        // Each login change triggers a balance reload. The subscription sits in mDispose, so
        // clearDisposables ends it.
        addDisposable(UserManager.observeLogin().subscribe { updateUserGold() })

        if (gift.isFreeGift()) {
            // 加载免费礼物数量
            fetchFreeGiftBackpack()
        } else {
            // 加载金币/银币数量
            updateUserGold()
        }
    }

    fun getActivity(): Activity? {
        return activity
    }

    protected fun getGift(): GiftInfoModel {
        return gift
    }

    protected fun getPendingGifts(): List<GiftPlayModel> {
        return pendingGifts
    }

    /**
     * 赠送
     */
    fun onSendClicked() {
        // When nothing is queued and no send is in flight, the working balances are reset to the
        // last confirmed ones; an in-flight batch's deduction stays in them.
        if (this.pendingGifts.isEmpty() && !GiftBackpackCache.isLoaded) {
            //同步送礼数量
            GiftBackpackCache.bagId = GiftBackpackCache.getDiamondCount()
            GiftBackpackCache.bagType = GiftBackpackCache.getCoinCount()
        }
        // Uses the default count of 1, so each tap deducts and queues one unit, or shows a dialog
        // or toast and queues nothing.
        val canPlay = sendGiftCheck()

        if (canPlay) {
            // Other gifts stay queued so repeated taps merge into one request when flushGifts
            // runs. A full-screen gift sends the queue right away.
            if (!gift.isFullScreenGift()) {
                listener?.onGiftPlayFinished()
                recordClickLog(getPageName(), "fast_gift_continue_btn")
            } else {
                sendPendingGifts()
            }
        }

        // 更新金币、银币数量
        val delta = System.currentTimeMillis() - this.lastGoldUpdateTime
        // Throttles balance refreshes to one per updateIntervalMs (3000 ms). With the last refresh
        // at 0 ms, a tap at 2000 ms triggers none and a tap at 3500 ms triggers one.
        if (delta > updateIntervalMs && !gift.isFreeGift()) updateUserGold()
    }

    /**
     * Public entry for sending whatever taps are queued, e.g. when a combo ends.
     */
    fun flushGifts() {
        sendPendingGifts()
    }

    /**
     * Same as sendGiftCheck(1), so it also deducts and queues on success rather than only testing.
     */
    open fun canSendGift(): Boolean = sendGiftCheck()

    /**
     * 尝试发送礼物
     */
    open fun sendGiftCheck(count: Int = 1): Boolean {
        // The VIP gate runs before any count or balance check, so a refused tap changes no state.
        if (!UserManager.isVip() && gift.isValidVipGift()) {
            showVipLimitDialog()
            return false
        }

        // 免费礼物 or 背包礼物 or 金币礼物~ 次数类型的判断
        val remainCount = gift.gift_num - sentCounts.get(gift.gift_id)
        // Count-based path. With gift_num 5, sentCounts 3 and count 1, remainCount is 2;
        // sentCounts becomes 4 and the cache is told 1 remains.
        if (remainCount > 0 && count <= remainCount) {
            val countNew = sentCounts.get(gift.gift_id) + count
            sentCounts.put(gift.gift_id, countNew)
            GiftBackpackCache.updateFreeGiftCount(gift.gift_id, gift.gift_num - countNew)
        } else if (gift.isFreeGift()) {
            ToastUtils.showToast(ResourceUtils.getString(R.string.stgift_guide_free_gift_useup))
            fetchFreeGiftBackpack()
            return false
        } else if (remainCount > 0) {
            // 次数不足
            ToastUtils.showToast(ResourceUtils.getString(R.string.stgift_send_storage_less))
            return false
        } else if (gift.gold > 0) {
            // Gold path. With price 10, count 1 and bagId 25, bagId becomes 15 and queuedGoldCost
            // grows by 10. With bagId 5, the recharge dialog shows, result 2 is reported and
            // nothing is queued.
            val requireCount = gift.getGiftPrice() * count
            if (GiftBackpackCache.bagId < requireCount) {
                showGoldNotEnoughDialog()
                reportSendResult(gift.gift_id, count, 2, "2:余额不足")
                return false
            }
            val diamondCount = GiftBackpackCache.bagId - requireCount
            GiftBackpackCache.bagId = diamondCount
            queuedGoldCost += requireCount
        } else if (gift.silver > 0) {
            // Silver path, same arithmetic against bagType. A gift with no remaining count and
            // zero gold and silver skips every branch and is queued with no deduction.
            val requireCount = gift.getGiftPrice() * count
            if (GiftBackpackCache.bagType < requireCount) {
                showSilverNotEnoughDialog()
                reportSendResult(gift.gift_id, count, 2, "2:余额不足")
                return false
            }
            val coinCount = GiftBackpackCache.bagType - requireCount
            GiftBackpackCache.bagType = coinCount
            queuedSilverCost += requireCount
        }

        // 开始播放礼物并发送礼物
        val giftItem = GiftPlayModel().apply {
            gift = this@QuickSendGiftPresenter.gift
            this.count = count
            fromUser = UserManager.currentUser
            toUserId = getToUserId()
            workId = getWorkId()
            toUser = getToUser()
            toSubUserId = getToSubUserId()
            singingId = getSingingId()
        }

        // The listener plays the gift before any request is made; a later failure is only reported
        // through showErrorTip and reportSendResult.
        listener?.onGiftPlay(giftItem)
        this.pendingGifts.add(giftItem)
        return true
    }

    protected open fun sendPendingGifts() {
        if (this.pendingGifts.isEmpty()) return
        // Marks a send in flight so onSendClicked will not reset the working balances to confirmed
        // ones mid-request. Both callbacks clear it.
        GiftBackpackCache.isLoaded = true
        val item = pendingGifts[0]
        // Merges the queue into the first item: four queued taps of count 1 send count 4. Only the
        // first item's recipient, work and singing ids are used.
        val count = pendingGifts.size * item.count
        item.count = count
        // The costs are snapshotted and zeroed so taps made during the request begin a fresh batch
        // with their own refund amounts.
        val goldCost = queuedGoldCost
        val silverCost = queuedSilverCost
        queuedGoldCost = 0
        queuedSilverCost = 0
        // A new random id per batch, so a resend after failure gets a different id.
        val requestId = generateRequestId()
        val callback = object : ResponseCallback<SendGiftResponse>() {
            override fun onError(code: Int, msg: String) {
                GiftBackpackCache.isLoaded = false
                // 发送失败 need recover
                if (item.gift.send_type != 2) {
                    if (gift.isFreeGift()) {
                        // Free-gift failure undoes this batch's count. With gift_num 5, sentCounts
                        // 4 and a batch of 3, sentCounts becomes 1 and the cache shows 4 left.
                        val remainSent = sentCounts.get(item.gift.gift_id) - count
                        sentCounts.put(item.gift.gift_id, remainSent)
                        GiftBackpackCache.updateFreeGiftCount(gift.gift_id, gift.gift_num - remainSent)
                    } else {
                        // On failure this batch's deductions are returned to the working balances,
                        // and a fresh server read is requested to resync them.
                        GiftBackpackCache.bagId += goldCost
                        GiftBackpackCache.bagType += silverCost
                        updateUserGold()
                    }
                }

                showErrorTip(code, msg)

                // Converts server error codes into the result codes passed to reportSendResult;
                // any unlisted code maps to 3.
                val result = when (code) {
                    11001 -> 7
                    11002 -> 8
                    10900 -> 2
                    10901 -> 5
                    10902 -> 6
                    else -> 3
                }
                reportSendResult(item.gift.gift_id, count, result, "$code:$msg")
            }

            override fun onSuccess(result: SendGiftResponse) {
                GiftBackpackCache.isLoaded = false
                // 发送成功
                if (item.gift.send_type != 2) {
                    // On success the working balances become the confirmed balances. Later resets
                    // in onSendClicked roll back to these values.
                    GiftBackpackCache.setDiamondCount(GiftBackpackCache.bagId)
                    GiftBackpackCache.setCoinCount(GiftBackpackCache.bagType)
                    if (item.gift.isFreeGift()) {
                        // The matching entry in GiftManager.gifts has gift_num lowered by
                        // everything in sentCounts, including taps still queued, and sentCounts is
                        // then zeroed.
                        val giftInfo = GiftManager.gifts.firstOrNull { it.gift_id == item.gift.gift_id }
                        giftInfo?.let {
                            giftInfo.gift_num = item.gift.gift_num - sentCounts.get(item.gift.gift_id, 0)
                            sentCounts.put(item.gift.gift_id, 0)
                        }
                    }
                }
                //通知送礼成功
                CacheManager.getInstance().emit(GiftSentEvent())

                reportSendResult(item.gift.gift_id, count, 1, "success")
                recordClickLog(getPageName(), "fast_gift_ok", hashMapOf("combo_count" to count))
            }
        }

        // 发送礼物
        val responseCallback = LiveResponseCallback(callback)
        // The request carries the merged count and the per-unit price. isSingingGift is final and
        // returns false, so the last argument is 0L.
        GiftRepository.sendGift2(
            item.toUserId, item.gift.gift_id,
            item.workId, count, requestId,
            getSingingType(), getSendType(), getFromPage(), item.toSubUserId,
            item.singingId, item.gift.send_type, item.gift.ids, getScene(), getSource(), item.gift.getGiftPrice(),
            if (isSingingGift()) item.singingId else 0L
        )
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(responseCallback)
        // Held in mDispose so clearDisposables or release cancels an in-flight send.
        addDisposable(responseCallback.disposable)
        // Cleared after subscribing. The callbacks use their captured item, count and costs, not
        // the list.
        pendingGifts.clear()
    }

    fun addDisposable(dispose: Disposable) {
        mDispose.add(dispose)
    }

    /**
     * clear disposes the held subscriptions but keeps the composite usable for later ones, unlike
     * dispose.
     */
    fun clearDisposables() {
        mDispose.clear()
    }

    private fun generateRequestId(): String = UUID.randomUUID().toString()

    fun updateUserGold(milliSecondDelay: Boolean = false) {
        // 避免重复请求
        if (sendingInProgress) return
        // Guards only this balance read. It is reset on success, on the final error, and before
        // each scheduled retry so the retry is not blocked.
        sendingInProgress = true
        this.lastGoldUpdateTime = System.currentTimeMillis()

        val disposable = object : ResponseCallback<StatisticsAssetsResponse>() {
            override fun onSuccess(response: StatisticsAssetsResponse?) {
                response?.data?.let {
                    var oldId: Long = GiftBackpackCache.bagId
                    var oldType: Int = GiftBackpackCache.bagType

                    // 当送礼发起的更新回调的时候，需要忽略数量的更新请求
                    if (this@QuickSendGiftPresenter.pendingGifts.isEmpty()) {
                        GiftBackpackCache.bagId = it.current_gold
                        GiftBackpackCache.bagType = it.silver
                    }

                    //余额尚未变化，稍后再次刷新
                    if (milliSecondDelay && (GiftBackpackCache.bagType == oldType || GiftBackpackCache.bagId == oldId)) {
                        sendingInProgress = false
                        handler.postDelayed({ updateUserGold() }, 1500)
                    }
                }

                // A success ends any retry run, so the next failure gets the full retry allowance
                // again.
                retryCount = 0
                sendingInProgress = false
            }

            override fun onError(code: Int, msg: String) {
                // Retries up to maxRetry (3) times, 1500 ms apart. After four failures in a row,
                // the counter resets and polling stops.
                if (retryCount < maxRetry) {
                    retryCount++
                    sendingInProgress = false
                    handler.postDelayed({ updateUserGold() }, 1500)
                } else {
                    retryCount = 0
                    sendingInProgress = false
                }
            }
        }

        val responseCallback = LiveResponseCallback(disposable)
        GiftBackpackCache.loadStatistics(responseCallback)
        addDisposable(responseCallback.disposable)
    }

    private fun showVipLimitDialog() {
        // Shown only for a live activity. It is stored in the dialog field so release can dismiss
        // it.
        if (!ActivityUtils.isActive(activity)) {
            return
        }
        dialog = createTwoButtonDialog(
            activity, "",
            ResourceUtils.getString(R.string.send_vip_gift_limit_tip_v1),
            ResourceUtils.getString(R.string.user_text_get_vip),
            DialogInterface.OnClickListener { dialog, _ ->
                DeepLinkHandler.openUrlIfNetworkAvailable(activity, SmLinks.mySong())
                dialog?.dismiss()
            },
            ResourceUtils.getString(R.string.cancle),
            DialogInterface.OnClickListener { dialog, i ->
                dialog?.dismiss()
            }
        )
        dialog?.show()
    }

    /**
     * 展示余额不足弹窗
     */
    private fun showRechargeDialog() {
        // Used when no server recharge config is available, or when its show limit has been
        // reached. The recharge button opens the recharge page for the current send type.
        if (!ActivityUtils.isFinishing(activity)) {
            val dialog = createTwoButtonDialog(
                activity,
                "",
                ResourceUtils.getString(R.string.not_enough_coins_please_recharge),

                ResourceUtils.getString(R.string.stgift_button_recharge),
                DialogInterface.OnClickListener { dialog, which ->
                    openTaskPage()
                    recordClickLog(getPageName(), "fast_gift_charge_btn")
                },

                ResourceUtils.getString(R.string.cancle),
                DialogInterface.OnClickListener { _, _ -> }
            )
            dialog?.show()
        }
    }


    /**
     * 给出银币不足的提示
     */
    private fun showSilverNotEnoughDialog() {
        if (!ActivityUtils.isFinishing(activity)) {
            // Recorded so consumeRechargeFlags can report that a shortfall prompt appeared.
            silverNotEnough = true
            // The two vocal pages get a single OK dialog. Every other page also gets a button that
            // opens the task page link.
            val dialog = if (TextUtils.equals(getFromPage(), "vocal_prepare") ||
                TextUtils.equals(getFromPage(), "vocal_challenge")) {
                createMessageDialog(activity, "",
                    ResourceUtils.getString(R.string.live_not_enough_silvers),
                    ResourceUtils.getString(R.string.OK),
                    null)
            } else {
                createTwoButtonDialog(
                    activity,
                    "",
                    ResourceUtils.getString(R.string.live_not_enough_silvers),

                    ResourceUtils.getString(R.string.stgift_button_finish_task),
                    DialogInterface.OnClickListener { dialog, which ->
                        DeepLinkHandler.openUrlIfNetworkAvailable(activity, "sm://platformtasks")
                    },

                    ResourceUtils.getString(R.string.cancle), null
                )
            }
            dialog?.show()
        }
    }

    fun showErrorTip(code: Int, msg: String) {
        var content = msg
        // Codes 2018 and 11002 keep the server text, and 11001 shows the VIP dialog instead of a
        // message. Listed codes swap in local strings, and anything else shows the generic failure
        // text.
        when (code) {
            2018, 11002 -> {
                // 直接展示服务端返回的提示
            }
            10800 -> {
                content = ResourceUtils.getString(R.string.live_not_enough_silvers)
            }
            11001 -> {
                showVipLimitDialog()
                return
            }
            10900 -> {
                content = ResourceUtils.getString(R.string.not_enough_coins_please_recharge)
            }
            10901 -> {
                content = ResourceUtils.getString(R.string.gift_send_limit_myself_tip)
            }
            10902 -> {
                content = ResourceUtils.getString(R.string.gift_send_limit_over_amount_tip)
            }
            else -> {
                content = ResourceUtils.getString(R.string.gift_tips_gift_send_failed)
            }
        }


        val finalContent = content

        // 在主线程显示弹窗
        AndroidSchedulers.mainThread().scheduleDirect {
            val dialogResult = createMessageDialog(
                activity,
                null,
                finalContent,
                ResourceUtils.getString(R.string.OK),
                DialogInterface.OnClickListener { dialog, i ->
                    dialog?.dismiss()
                })
            if (dialogResult != null && ActivityUtils.isActive(activity)) {
                dialogResult.show()
            }
        }

    }

    /**
     * 跳转充值页面
     */
    private fun openTaskPage() {
        if (activity != null) {
            // Maps getSendType to the recharge page type: 1 to 4, 2 to 5, anything else to 1.
            val rechargeType = when (getSendType()) {
                1 -> 4
                2 -> 5
                else -> 1
            }
            AppRouter.jumpToDiamonds(activity!!, rechargeType)
        }
    }

    /**
     * 释放资源
     */
    open fun release() {
        // Posted retries are removed first, so no balance read fires after release. The shared
        // cache's bag state is also reset.
        handler.removeCallbacksAndMessages(null)
        clearDisposables()
        GiftBackpackCache.resetBagState()
        activity = null
        listener = null
        pendingGifts.clear()
        sentCounts.clear()
        queuedGoldCost = 0
        queuedSilverCost = 0
        // Only the dialog kept in the field, the VIP dialog, is dismissed here.
        dialog?.dismiss()
        lastGoldUpdateTime = 0L
        sendingInProgress = false
        retryCount = 0
        silverNotEnough = false
        rechargeShown = false
    }

    private fun showGoldNotEnoughDialog() {
        // fetch amount config & display
        val rechargeConfig = getRechargeDialogConfig(8)
        rechargeShown = true
        if (rechargeConfig != null && !RechargeDialogManager.isShowLimitReached(rechargeConfig)) {
            RechargeDialogManager.showRechargeDialog2(
                activity,
                rechargeConfig,
                8
            )
        } else {
            // The fallback notice toast appears only on the main looper and only with the
            // development flag on.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                if (AppPreferences2.getDevelopmentEnable2())
                    ToastUtils.showToast("礼物充值弹窗配置为空，展示默认金币不足弹窗")
            }
            showRechargeDialog()
        }
        recordShowLog(getPageName(), "fast_gift_charge_show")
    }

    /**
     * @return 是否弹出过余额不足提示，读取后重置
     */
    fun consumeRechargeFlags(): Boolean {
        // Read-and-reset: a second call returns false unless another shortfall prompt appeared in
        // between.
        val result = rechargeShown || silverNotEnough

        rechargeShown = false
        silverNotEnough = false

        return result
    }

    private fun getRechargeDialogConfig(scene: Int): RechargeDialogConfig? =
        rechargeConfig?.getRechargeDialogConfig(scene)

    private fun fetchRechargeConfig() {
        rechargeConfig = null
        val disposable = object : ApiObserver<GetRechargeConfigResponse>() {
            override fun onFinish() {}
            override fun onDestroy2() {}
            override fun showError(errorCode: Int, msg: String) {}
            override fun onSuccess(response: GetRechargeConfigResponse) {
                rechargeConfig = response
            }
        }
        // The type is OR-ed with 8; with the default getRechargeType of 0, the request asks for 8.
        // Errors are ignored, leaving the config null.
        HttpClient.API.getRechargeDialog(getRechargeType() or 8)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(disposable)
        addDisposable(disposable.disposable)
    }

    fun recordShowLog(page: String, obj: String) {
        val logMap = mutableMapOf<String, Any>()
        logMap.put("gift_id", gift.gift_id)
        EventLogger.getInstance().logEvent(page, obj, getFromPage(), logMap)
    }

    fun recordClickLog(page: String, obj: String, map: Map<String, Any>? = null) {
        val logMap = mutableMapOf<String, Any>()
        map?.let { logMap.putAll(it) }
        // Added after the caller's map, so it overrides any gift_id key passed in.
        logMap.put("gift_id", gift.gift_id)
        EventLogger.getInstance().logEvent(page, obj, getFromPage(), logMap)
    }

    /**
     * 针对免费礼物需要拉取背包礼物
     */
    private fun fetchFreeGiftBackpack() {
        if (!gift.isFreeGift()) return
        val disposable = object : ResponseCallback<GiftBackpackResponse>() {
            override fun onError(code: Int, msg: String) {}
            override fun onSuccess(result: GiftBackpackResponse) {
                // Ignored while taps are queued, so a server count cannot erase local deductions.
                // Errors are ignored and the current count is kept.
                if (pendingGifts.isEmpty()) {
                    GiftBackpackCache.backpack = result
                    gift.gift_num = GiftBackpackCache.getFreeGiftCount(gift.gift_id)
                }
            }
        }
        val responseCallback = LiveResponseCallback(disposable)
        HttpClient.API.getGiftRemaining().compose(RxCache.getWriteThroughTransformer())
            .subscribe(responseCallback)
        addDisposable(responseCallback.disposable)
    }

    /* Abstract methods */
    /**
     * 获取演唱类型
     */
    abstract fun getSingingType(): String

    /**
     * 获取赠送类型
     */
    abstract fun getSendType(): Int

    /**
     * 获取接收赠送用户id
     */
    abstract fun getToUserId(): Long

    /**
     * 获取作品ID
     */
    abstract fun getWorkId(): String

    /**
     * 获取接收赠送的用户
     */
    abstract fun getToUser(): BaseUserModel


    /**
     * 上报发送结果
     */
    protected abstract fun reportSendResult(giftId: Int, giftNum: Int, result: Int, reason: String)

    /**
     * Selects the silver dialog variant and is sent with every log event and send request.
     */
    abstract fun getFromPage(): String

    /**
     * 获取充值类型
     */
    open fun getRechargeType(): Int = 0

    abstract fun getSingingId(): Long

    /**
     * 获取页面名
     */
    open fun getPageName() = ""

    /**
     * 获取场景
     */
    open fun getScene() = ""

    /**
     * 获取来源
     */
    fun getSource(): String = ""

    /**
     * 是否为演唱礼物
     */
    fun isSingingGift() = false

    /**
     * Copied into each queued GiftPlayModel and sent as the sub-recipient in the request.
     */
    abstract fun getToSubUserId(): Long
}
