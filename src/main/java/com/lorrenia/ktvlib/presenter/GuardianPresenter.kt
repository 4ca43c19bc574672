/*
 * Loads, and bids on, the guardian of the room that the room state manager currently holds; either
 * call does nothing while no room is set. Both requests pass through the write-through cache
 * transformer, and their disposables go into one composite that destroy clears. A loaded guardian
 * is stored in the manager and handed to the view. A successful bid syncs a guardian built from
 * the current user, lowers the cached diamond count and ends with an analytics event for the
 * outcome.
 */
package com.lorrenia.ktvlib.presenter

import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.ktvlib.comment2.BiddingContract
import com.lorrenia.ktvlib.room.RoomStateManager
import com.lorrenia.live.backpack.GiftBackpackCache
import com.lorrenia.quasato.ktv.bean.GuardianBean
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.ktv.network.ApiServiceHolder
import com.lorrenia.quasato.online.bean.BiddingBean
import com.lorrenia.quasato.online.bean.BiddingResponseBean
import com.lorrenia.quasato.user.UserManager

class GuardianPresenter(private val view: BiddingContract.View2, private val mKTVDataManager: RoomStateManager) : BiddingContract.Presenter {

    private val TAG = "PartyGuardianPresenter"
    private val httpClient by lazy { ApiServiceHolder }
    private val compositeDisposable = io.reactivex.disposables.CompositeDisposable()
    /**
     * Read from the manager on each access, so every load or bid uses the room set at that moment.
     */
    private val currentRoom: RoomBean?
        get() = mKTVDataManager.room

    override fun start4() {
        loadGuardian()
    }

    override fun destroy() {
        compositeDisposable.clear()
    }

    override fun loadGuardian() {
        currentRoom?.run {
            val subscribe = httpClient.api4.getKtvRoomGuardian(id)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribeWith(GuardianObserver())
            compositeDisposable.add(subscribe.getDisposable())
        }
    }

    override fun bid(bean: BiddingBean) {
        currentRoom?.run {
            val callback = BiddingResponseCallback(this, bean)
            httpClient.api4.postKtvRoomBidding(id, bean)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(callback)
            compositeDisposable.add(callback.getDisposable())
        }
    }

    private inner class GuardianObserver : ApiObserver<GuardianBean>() {

        override fun onSuccess(model: GuardianBean) {
            mKTVDataManager.setGuardian(model)
            view.onGuardianUpdated(model)
        }

        override fun onFinish() {
            view.onBidCompleted(false)
        }

        override fun showError(code: Int, message: String?) {
            LogUtils.warn(TAG, "onApiError $code, $message")
        }

        override fun onDestroy2() {
            LogUtils.warn(TAG, "onNetError")
        }

    }

    private inner class BiddingResponseCallback(private val room: RoomBean, private val bidding: BiddingBean) : ApiObserver<BiddingResponseBean>() {

        /**
         * Stays 0 unless a success, a network error or a mapped error code sets it, and is logged
         * when the request finishes.
         */
        private var result = RESULT_OTHER_ERROR

        override fun onSuccess(response: BiddingResponseBean?) {
            onBidSuccess(response)
        }

        private fun onBidSuccess(response: BiddingResponseBean?) {
            val starLight = response?.starLight ?: 0f
            giveStarLight(starLight)
            // The cost is taken from the locally cached count, so 100 diamonds and a bid costing
            // 30 leave 70; a missing star light counts as 0.
            val diamonds = (GiftBackpackCache.getDiamondCount() - bidding.cost).toLong()
            GiftBackpackCache.setDiamondCount(diamonds)
            result = RESULT_SUCCESS
        }

        override fun onFinish() {
            view.onBidCompleted(isSuccess())
            val guardian = mKTVDataManager.getGuardian()
            // Status is 1 when the guardian the manager now holds has any angel marked valid, else
            // 0.
            val hasGuardian = guardian?.angels?.any { it.valid } == true
            val params = mapOf(
                "room_id" to room.id,
                "room_index" to room.index,
                "result" to result,
                "price" to bidding.cost,
                "status" to if (hasGuardian) 1 else 0
            )
            EventLogger.getInstance().logEvent("angel", "angel_pay", null, params)
        }

        override fun showError(code: Int, message: String?) {
            view.handleErrorCode(code)
            // Server codes map to logged results, e.g. 600003 becomes RESULT_TOO_SMALL (2); any
            // other code gives RESULT_OTHER_ERROR.
            result = when (code) {
                BIDDING_TOO_LARGE -> RESULT_TOO_LARGE
                BIDDING_TOO_SMALL -> RESULT_TOO_SMALL
                BIDDING_TOO_LOTS -> RESULT_TOO_LOTS
                else -> RESULT_OTHER_ERROR
            }
            LogUtils.warn(TAG, "onApiError $code, $message")
        }

        override fun onDestroy2() {
            result = RESULT_NET_ERROR
            LogUtils.warn(TAG, "onNetError")
        }

    }

    /**
     * Syncs a guardian whose only angel is the current user and whose star light is the bid
     * response value; with no current user nothing is synced.
     */
    fun giveStarLight(starLight: Float) {
        UserManager.getInstance().currentUser?.let { user ->
            val bean = GuardianBean.UserBean(user)

            val guardian = GuardianBean()
            guardian.starLight = starLight
            guardian.angels = listOf(bean).toTypedArray()

            mKTVDataManager.syncGuardian(guardian)
        }
    }

    companion object {
        /**
         * Bidding error codes that showError translates into RESULT values.
         */
        const val BIDDING_TOO_LARGE = 600002
        const val BIDDING_TOO_SMALL = 600003
        const val BIDDING_TOO_LOTS = 600004

        /**
         * Values logged as the result field of the angel_pay event.
         */
        const val RESULT_SUCCESS = 1
        const val RESULT_TOO_SMALL = 2
        const val RESULT_TOO_LARGE = 3
        const val RESULT_TOO_LOTS = 4

        const val RESULT_OTHER_ERROR = 0
        const val RESULT_NET_ERROR = 5
    }
}
