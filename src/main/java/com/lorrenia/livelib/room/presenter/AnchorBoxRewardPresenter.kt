/*
 * Requests a box reward for the current room's creator and shows it, retrying after a random delay
 * when the request fails or returns no data. Each attempt builds a new observer and request, while
 * the retry counter is a field shared by every attempt and every selectReward call on this
 * presenter.
 */
package com.lorrenia.livelib.room.presenter

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LiveAnchorTaskRewardResponse
import com.lorrenia.livelib.bean.LiveBoxRewardRequest
import com.lorrenia.livelib.network.LiveApiRepository
import com.lorrenia.livelib.room.contract.LiveAnchorRewardContract
import com.lorrenia.quasato.live.state.LiveRoomState
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import kotlin.random.Random

class AnchorBoxRewardPresenter : LiveAnchorRewardContract.LiveAnchorRewardPresenter() {

    private var retryCount = 0
    private val maxRetries = 2

    /**
     * 获取宝箱奖励
     */
    override fun selectReward(rewardId: Int) {
        val observer = object : ApiObserver<LiveAnchorTaskRewardResponse>() {
            override fun onSuccess(response: LiveAnchorTaskRewardResponse?) {
                // Empty data counts as a failure: retryCount goes 0→1, then 1→2, and at 2 the
                // network error is shown, so there are at most three requests.
                if (response != null && response.dm_error == 0) {
                    response.data?.let {
                        view?.showReward(it)
                    } ?: run {
                        if (retryCount >= maxRetries) {
                            view?.showRewardError(ResourceUtils.getString(R.string.network_error))
                        } else {
                            retryCount++
                            scheduleRetry(rewardId)
                        }
                    }
                } else {
                    // A nonzero dm_error goes to the view with the server message and any data,
                    // with no retry.
                    view?.showRewardError(response?.error_msg, response?.data)
                }
            }

            override fun onFinish() {

            }

            override fun showError(code: Int, msg: String?) {
                if (retryCount >= maxRetries) {
                    view?.showRewardError(msg)
                } else {
                    retryCount++
                    scheduleRetry(rewardId)
                }
            }

            override fun onDestroy2() {
                if (retryCount >= maxRetries) {
                    view?.showRewardError(ResourceUtils.getString(R.string.network_error))
                } else {
                    // Adding 2 allows a single retry from 0; the next failure of any kind then
                    // reports the error.
                    retryCount += 2
                    scheduleRetry(rewardId)
                }
            }
        }

        val request = LiveBoxRewardRequest(LiveRoomState.instance.creatorUid, rewardId)
        LiveApiRepository.api2.getAnchorTaskBoxReward(request)
            .compose(RxCache.getWriteThroughTransformer<LiveAnchorTaskRewardResponse>())
            .subscribe(observer)
        addDisposable(observer.disposable)
    }

    // 随机延迟1~2秒后重试
    private fun scheduleRetry(rewardId: Int) {
        // The upper bound is exclusive, so the delay is 1 or 2 seconds.
        val delay = Random.nextInt(1, 3)
        // The retry runs on the main thread and is registered through addDisposable like the
        // request subscription.
        addDisposable(AndroidSchedulers.mainThread().scheduleDirect({
            selectReward(rewardId)
        }, delay.toLong(), TimeUnit.SECONDS))
    }
}
