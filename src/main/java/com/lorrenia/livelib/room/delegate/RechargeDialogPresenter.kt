/*
 * Schedules one recharge-config request five minutes after the presenter is built. When the
 * response has a type 1 config and the room still allows it, it shows a recharge dialog. The
 * pending request is a runnable on a Handler. An EmptyHolder event from CacheManager, or release2,
 * removes it before it fires. Subscriptions go into the page's disposables so they end with the
 * page.
 */
package com.lorrenia.livelib.room.delegate

import android.app.Activity
import android.os.Handler
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.live.gift.RechargeDialogManager
import com.lorrenia.live.model.RechargeDialogConfig
import com.lorrenia.live.model.response.GetRechargeConfigResponse
import com.lorrenia.live.network.HttpClient
import com.lorrenia.livelib.event.EmptyHolder
import com.lorrenia.livelib.room.LiveRoomActivity
import com.lorrenia.livelib.room.presenter.LiveRoomInfoProvider
import com.lorrenia.quasato.user.UserManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class RechargeDialogPresenter(activity: Activity, liveRoomProxy: LiveRoomInfoProvider) : LiveRoomPage(activity, liveRoomProxy) {
    /**
     * Created without a Looper argument, so it posts to the Looper of the thread that constructs
     * the presenter.
     */
    private val handler = Handler()

    private val releaseRunnable = Runnable {
        fetchRechargeConfig()
    }

    init {
        // Only this one post is made and nothing posts again after the fetch, so at most one
        // automatic request happens per presenter.
        handler.postDelayed(releaseRunnable, ACTIVE_DURATION)
        //收到事件时，取消定时请求
        var cm = CacheManager.getInstance().observe(EmptyHolder::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { cancelTimeout() })
        addDisposable(cm)
    }

    private fun fetchRechargeConfig() {
        val callback = object : ApiObserver<GetRechargeConfigResponse>() {
            override fun onDestroy2() {
            }

            override fun onSuccess(res: GetRechargeConfigResponse?) {
                if (res == null) return
                val config = res.getRechargeDialogConfig(type = 1)
                // Both checks must pass. A missing type 1 config or an ineligible room means no
                // dialog and no retry.
                if (config != null && isEligibleForRecharge()) {
                    showRechargeDialog(config)
                }
            }

            override fun showError(code: Int, message: String) {
            }

            override fun onFinish() {
            }
        }
        HttpClient.API.getRechargeDialog(1).compose(RxCache.getWriteThroughTransformer()).subscribe(callback)
        addDisposable(callback.disposable)  //这里不要忘了add到page的依赖表里
    }

    private fun isEligibleForRecharge(): Boolean {
        // Any activity other than LiveRoomActivity, including null, yields false.
        val context = getActivity() as? LiveRoomActivity
        return context?.let {
            ActivityUtils.isActive(context) && context.isInteractionAllowed() && !UserManager.isAnonymous()
        } ?: false
    }

    private fun showRechargeDialog(config: RechargeDialogConfig) {
        RechargeDialogManager.showRechargeDialog2(getActivity(), config, module = 1)
    }

    override fun release2() {
        super.release2()
        // Removing the runnable here keeps the delayed fetch from running after the page is
        // released.
        cancelTimeout()
    }

    //取消延时请求
    private fun cancelTimeout() {
        handler.removeCallbacks(releaseRunnable)
    }

    companion object {
        /**
         * 5 * 60 * 1000 = 300000 ms, the delay before the fetch.
         */
        private const val ACTIVE_DURATION = 5 * 60 * 1000L
    }
}
