/*
 * Loads the pick-song main page data through the recorder API and hands it to the attached view.
 * The request passes through RxCache's cache-or-network transformer under a fixed key, then a
 * write-through transformer, before reaching a local ApiObserver. The resulting disposable is
 * registered with the presenter so that it is released along with the presenter.
 */
package com.lorrenia.recorder.recorderlib.picksong.player

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.recorder.recorderlib.network.RecorderHttpClient
import com.lorrenia.recorder.recorderlib.picksong.bean.PickSongMainRes
import com.lorrenia.recorder.recorderlib.picksong.presenter.PickSongMainPresenter

/**
 * 获取拍歌页主页的数据
 */
class PickSongMainLoader : PickSongMainPresenter() {

    /**
     * Key under which the main tabs response is read from and written to the cache; changing it
     * leaves earlier cached data unread.
     */
    private val cacheKey = "pick_song_main_tabs"

    override fun loadData() {
        class MainTabsCallback : ApiObserver<PickSongMainRes>() {
            override fun onSuccess(model: PickSongMainRes) {
                view?.showMainRes(model)
            }

            override fun onFinish() {

            }

            /**
             * Both API errors and network failures put the view into its loading state; view is
             * null-checked because it may already be detached.
             */
            override fun showError(errorCode: Int, message: String?) {
                view?.let {
                    it.showLoading()
                }
            }

            override fun onNetError() {
                view?.let {
                    it.showLoading()
                }
            }

        }
        val callback = MainTabsCallback()
        RecorderHttpClient.getApi().pickSongMainData()
                .compose(RxCache.loadCacheOrNetworkTransformer(cacheKey, PickSongMainRes::class.java))
                .compose(RxCache.getWriteThroughTransformer())
                .subscribeWith(callback)?.let {
                    addDisposable(it.disposeAll())
                }
    }
}
