/*
 * Loads PK punishment props from a per-user local cache and from the server, and pushes both to
 * the view. `showError(msg)` starts the load: it subscribes the cache read first, then the remote
 * request, and passes `msg` as the room id. The remote response is written under the same per-user
 * key that the cache read uses, so a later load can show the stored props. The cache path shows
 * only the props list and stays silent on failure. The remote path shows the full info and
 * forwards its errors to the view. Each subscription's disposable is registered with the presenter
 * through `addDisposable`.
 */
package com.lorrenia.livelib.room.pk.presenter

import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LivePkPunishPropsResponse
import com.lorrenia.livelib.network.LiveApiRepository
import com.lorrenia.livelib.room.pk.contract.PkPunishPropsContract
import com.lorrenia.quasato.user.UserManager

class PunishPropsPresenterImpl : PkPunishPropsContract.Presenter() {

    /**
     * Despite its name, this override starts loading; `msg` becomes the room id for the remote
     * request.
     */
    override fun showError(msg: String) {
        loadPunishPropsCache()
        loadPunishPropsRemote(msg)
    }

    /**
     * Reads the last stored response for the current user; missing cache, errors and network
     * failures are all ignored, so nothing is shown in those cases.
     */
    private fun loadPunishPropsCache() {
        val observer = object : ApiObserver<LivePkPunishPropsResponse>() {
            override fun onSuccess(response: LivePkPunishPropsResponse?) {
                response?.data?.props?.let {
                    view?.showPropsList(it)
                }
            }

            override fun onFinish() {
            }

            override fun onNetError() {
            }

            override fun showError(code: Int, msg: String?) {
            }
        }
        // `PropsResponseType().type` supplies the full generic `Type` needed to rebuild a
        // `LivePkPunishPropsResponse` from the cache.
        RxCache.readCacheOrError<LivePkPunishPropsResponse>(PROPS_CACHE_KEY + UserManager.currentUserId, PropsResponseType().type)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * `roomId` may be null and is passed to `getStickerPanelInfo` unchanged.
     */
    private fun loadPunishPropsRemote(roomId: String?) {
        val observer = object : ApiObserver<LivePkPunishPropsResponse>() {
            override fun onSuccess(response: LivePkPunishPropsResponse?) {
                response?.data?.let {
                    view?.showPropsInfo(it)
                }
            }

            override fun showError(code: Int, msg: String?) {
                view?.showError(msg)
            }

            override fun onNetError() {
                view?.showError(ResourceUtils.getString(R.string.network_error_tips))
            }

            override fun onFinish() {
            }
        }
        // `writeCache` is composed before the write-through transformer and uses the same key as
        // `loadPunishPropsCache`, so the cache read finds what this request stored.
        LiveApiRepository.api
            .getStickerPanelInfo(roomId)
            .compose(RxCache.writeCache<LivePkPunishPropsResponse>(PROPS_CACHE_KEY + UserManager.currentUserId))
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * A `TypeToken` subclass that captures `LivePkPunishPropsResponse` as a runtime `Type` for the
     * cache read.
     */
    class PropsResponseType : TypeToken<LivePkPunishPropsResponse>()

    companion object {
        /**
         * Prefix for the per-user cache key; for user id 42 the key is "pk_punish_props_data_42".
         */
        private const val PROPS_CACHE_KEY = "pk_punish_props_data_"
    }
}
