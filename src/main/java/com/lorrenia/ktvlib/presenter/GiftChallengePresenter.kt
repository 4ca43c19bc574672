/*
 * Loads, caches and pushes a room's gift-challenge configuration and reports each step to the
 * bound view. setLastTipTime pulls the config from the server. On success it shows the config,
 * keeps it in configItem and writes it to DataCache under the companion key; on either error
 * callback it falls back to loadCachedConfig, which reads that same key back. checkChallengeTip
 * compares the caller's values with configItem to decide whether anything changed, and
 * saveChallengeConfig pushes new values and toasts the outcome. Every subscription registers its
 * Disposable through addDisposable.
 */
package com.lorrenia.ktvlib.presenter

import android.text.TextUtils
import android.util.Log
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.DataCache
import com.lorrenia.framework.utils.cache.DisposableObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.comment2.GiftChallengeContract
import com.lorrenia.ktvlib.message.KtvRoomManager
import com.lorrenia.quasato.ktv.bean.GiftChallengeConfigBean
import com.lorrenia.quasato.ktv.network.HttpClient
import com.lorrenia.quasato.online.bean.BaseResponseBean
import com.lorrenia.quasato.online.bean.GiftChallengeConfigReqBean
import io.reactivex.disposables.Disposable

class GiftChallengePresenter : GiftChallengeContract.GiftChallengePresenter() {

    /**
     * Last config received from the network; it is null until a pull in setLastTipTime succeeds,
     * and isConfigEmpty and checkChallengeTip both read it.
     */
    private var configItem: GiftChallengeConfigBean.ConfigItem? = null


    /**
     * Reads the challenge flag from the shared room state, not from anything this presenter holds.
     */
    override fun isChallengeTipShown(): Boolean = KtvRoomManager.getRoomState().isChallenging()

    override fun isConfigEmpty(): Boolean = configItem == null

    override fun checkChallengeTip(
        score: Int,
        time: Long,
        autoLeave: Boolean,
        repeat: Boolean
    ): Boolean {
        // 没有配置或者配置有变更时返回 true
        val changed = configItem == null || configItem?.let {
            // One mismatch is enough. For example, a stored score of 100, time 60 and autoLeave
            // false, checked against 100, 60 and autoLeave true, gives true; if all four values
            // are equal, the result is false.
            score != it.challengeScore ||
                    time != it.challengeTime ||
                    autoLeave != it.isOpenAutoLeave() ||
                    repeat != it.isOpenRepeat()
        } ?: true
        return changed
    }

    override fun setLastTipTime(roomId: Long) {
        // Called before the request is sent, ahead of every response callback.
        view?.onChallengeRefresh()

        // 获取线上配置
        HttpClient.api4.pullChallengeConfig(roomId, 0).compose(RxCache.getWriteThroughTransformer())
            .subscribe(object : ApiObserver<BaseResponseBean<GiftChallengeConfigBean>?>() {
                private fun handleResponse(bean: BaseResponseBean<GiftChallengeConfigBean>?) {
                    bean?.data?.let {
                        view?.showChallengeConfig(it)
                        view?.onChallengeStarted()
                        this@GiftChallengePresenter.configItem = it.config
                        // Saved under the key that loadCachedConfig reads, so a later failed pull
                        // can still show this config.
                        DataCache.getInstance()
                            .saveAsync(KEY_GIFTCHALLENGE_CONFIG_CACHE, it)
                    }
                }

                override fun onSuccess(t: BaseResponseBean<GiftChallengeConfigBean>?) {
                    handleResponse(t)
                }

                override fun onFinish() {
                    view?.onChallengeCancelled()
                }

                // Both this callback and showError fall back to the cached config, so a failed
                // pull can still put a config on screen.
                override fun onDestroy2() {
                    loadCachedConfig()
                }

                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    d?.let { this@GiftChallengePresenter.addDisposable(it) }
                }

                override fun showError(errorCode: Int, message: String?) {
                    loadCachedConfig()
                }

            })
    }

    // 请求失败时读取本地缓存的配置
    private fun loadCachedConfig() {

        // Reads back what setLastTipTime cached. Only the network path assigns configItem, so a
        // config restored here is shown but leaves isConfigEmpty unchanged.
        RxCache.readCacheOrError<GiftChallengeConfigBean>(KEY_GIFTCHALLENGE_CONFIG_CACHE, GiftChallengeConfigBean::class.java)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(object : DisposableObserver<GiftChallengeConfigBean>() {

                // Keeps the last emitted value so that onComplete can tell a cache hit from an
                // empty read.
                private var cached: GiftChallengeConfigBean? = null
                override fun onSubscribe(d: Disposable) {
                    super.onSubscribe(d)
                    d?.let { this@GiftChallengePresenter.addDisposable(it) }
                }

                override fun onComplete() {
                    val config = cached
                    // If nothing was emitted, nothing was cached, and the view gets
                    // onChallengeSucceeded instead of a config.
                    if (config == null) {
                        view?.onChallengeSucceeded()
                    } else {
                        view?.showChallengeConfig(config)
                        view?.onChallengeStarted()
                    }
                }

                override fun onNext(t: GiftChallengeConfigBean) {
                    cached = t
                }

                override fun onError(e: Throwable) {
                    Log.d("fucccccck", e?.message)
                }

            })
    }

    override fun saveChallengeConfig(
        roomId: Long,
        challengeTime: Long,
        score: Int,
        autoLeave: Boolean,
        repeat: Boolean,
        enable: Int
    ) {
        // An enable value of 2 skips the refresh callback; the toasts below treat 0 as opening and
        // 1 as closing.
        if (enable != 2)
            view?.onChallengeRefresh()

        // The two Boolean flags go out as 1 or 0 through toInt, in the order the request bean's
        // constructor takes them.
        val reqBean = GiftChallengeConfigReqBean(
            roomId,
            enable,
            challengeTime,
            repeat.toInt(),
            autoLeave.toInt(),
            score
        )
        HttpClient.api4.pushChallengeConfig(reqBean).compose(
            RxCache.getWriteThroughTransformer()
        ).subscribe(object : ApiObserver<BaseResponseBean<EmptyResponse>?>() {
            private fun handleResponse(bean: BaseResponseBean<EmptyResponse>?) {
                bean?.let {
                    // dmError 0 counts as success. Only enable 0 or 1 shows a success toast, so
                    // enable 2 succeeds without one.
                    if (it.dmError == 0) {
                        if (enable == 0) {
                            ToastUtils.showToast(R.string.ktv_gift_challenge_open)
                        } else if (enable == 1) {
                            ToastUtils.showToast(R.string.ktv_gift_challenge_closed)
                        }
                    } else {
                        // 如果没有提示信息 就提示通用信息
                        val errorText = if (TextUtils.isEmpty(it.errorMsg)) {
                            errorMessage()
                        } else {
                            bean.errorMsg
                        }
                        // A non-empty server errorMsg is shown; otherwise the generic tip chosen
                        // by errorMessage is used.
                        ToastUtils.showToast(errorText)
                    }
                }
                // Runs after every response handled here, whether it succeeded or carried an error
                // code, and also when bean is null.
                view?.onChallengeFailed()
            }

            // enable 0 picks the open-failure text; every other value, including 2, picks the
            // close-failure text.
            private fun errorMessage(): String = if (enable == 0) {
                ResourceUtils.getString(R.string.ktv_gift_challenge_push_config_error_tip)
            } else {
                ResourceUtils.getString(R.string.ktv_gift_challenge_push_close_config_error_tip)
            }

            override fun onSuccess(bean: BaseResponseBean<EmptyResponse>?) {
                handleResponse(bean)
            }

            override fun onFinish() {
                view?.onChallengeCancelled()
            }

            // Both failure callbacks only show a toast; unlike a pull, a push has no cache
            // fallback.
            override fun onDestroy2() {
                ToastUtils.showToast(errorMessage())
            }

            override fun onSubscribe(d: Disposable) {
                super.onSubscribe(d)
                d?.let { this@GiftChallengePresenter.addDisposable(it) }
            }

            override fun showError(errorCode: Int, message: String?) {
                ToastUtils.showToast(errorMessage())
            }

        }
        )
    }

    /**
     * Maps true to 1 and false to 0 for the request flags.
     */
    private fun Boolean.toInt() = if (this) 1 else 0


    override fun getViewClass(): Class<*> {
        return GiftChallengeContract.GiftChallengeView::class.java
    }

    companion object {
        /**
         * Shared by the DataCache write and the RxCache read, so renaming it leaves configs cached
         * earlier unreachable.
         */
        private const val KEY_GIFTCHALLENGE_CONFIG_CACHE = "key_giftchalleng_config_cache"
    }
}
