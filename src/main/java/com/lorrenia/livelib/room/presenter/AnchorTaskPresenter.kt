/*
 * Loads the current room creator's task details and the reward for a chosen task, passing each
 * result or error straight to the view. The two methods are independent: each builds its own
 * observer, subscribes once and registers the subscription with addDisposable, and neither
 * retries.
 */
package com.lorrenia.livelib.room.presenter

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LiveAnchorTaskResponse
import com.lorrenia.livelib.bean.LiveAnchorTaskRewardResponse
import com.lorrenia.livelib.network.LiveApiRepository
import com.lorrenia.livelib.room.contract.LiveAnchorTaskContract
import com.lorrenia.quasato.live.state.LiveRoomState

class AnchorTaskPresenter : LiveAnchorTaskContract.LiveAnchorTaskPresenter() {

    /**
     * 刷新数据
     */
    override fun refresh() {
        val observer: ApiObserver<LiveAnchorTaskResponse> = object : ApiObserver<LiveAnchorTaskResponse>() {
            override fun onSuccess(response: LiveAnchorTaskResponse?) {
                // A response with dm_error 0 but no data reaches neither showTaskDetail nor
                // showError, so the view is left unchanged.
                if (response != null && response.dm_error == 0) {
                    response.data?.let {
                        view?.showTaskDetail(it)
                    }
                } else {
                    // Covers both a null response and a nonzero dm_error; for a null response the
                    // message passed is null.
                    view?.showError(response?.error_msg)
                }
            }

            override fun onFinish() {

            }

            override fun showError(code: Int, msg: String?) {
                view?.showError(msg)
            }

            override fun onDestroy2() {
                // This path shows the generic network error string instead of a server message.
                view?.showError(ResourceUtils.getString(R.string.network_error))
            }

        }
        // The request is keyed only by the creator UID held in LiveRoomState.
        LiveApiRepository.api2.getAnchorTaskDetail(LiveRoomState.instance.creatorUid)
            .compose(RxCache.getWriteThroughTransformer<LiveAnchorTaskResponse>())
            .subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * 选中某项任务
     */
    override fun selectTask(taskId: Int) {
        val observer: ApiObserver<LiveAnchorTaskRewardResponse> = object : ApiObserver<LiveAnchorTaskRewardResponse>() {
            override fun onSuccess(response: LiveAnchorTaskRewardResponse?) {
                // Same handling as refresh, but the data goes to showTaskReward and the request
                // also carries taskId.
                if (response != null && response.dm_error == 0) {
                    response.data?.let {
                        view?.showTaskReward(it)
                    }
                } else {
                    view?.showError(response?.error_msg)
                }
            }

            override fun onFinish() {

            }

            override fun showError(code: Int, msg: String?) {
                view?.showError(msg)
            }

            override fun onDestroy2() {
                view?.showError(ResourceUtils.getString(R.string.network_error))
            }
        }
        LiveApiRepository.api2.getAnchorTaskReward(LiveRoomState.instance.creatorUid, taskId)
            .compose(RxCache.getWriteThroughTransformer<LiveAnchorTaskRewardResponse>())
            .subscribe(observer)
        addDisposable(observer.disposable)
    }
}
