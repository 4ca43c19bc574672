/*
 * Shows a room's jukebox song library as one growing list built from paged requests. A refresh
 * fetches the first page, possibly from the cache keyed by room id, and replaces the songs. A
 * load-more follows the callback token from the last response until none is left. Each request
 * gets its own observer: onSuccess fills songs and callback, and onFinish tells the view what to
 * show. Deleting songs sends their ids and then starts a refresh.
 */
package com.lorrenia.ktvlib.presenter

import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.ktvlib.comment2.SongSelectContract
import com.lorrenia.quasato.general.bean.RoomEditSongBean
import com.lorrenia.quasato.general.bean.SongBean
import com.lorrenia.quasato.general.bean.SongList
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.ktv.network.HttpClient
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

class SongLibraryPresenter(private val view: SongSelectContract.Presenter,
                           private val roomBean: RoomBean) : SongSelectContract.View2 {

    /**
     * Paging token from the latest response. A null or empty value means a load-more has nothing
     * to fetch.
     */
    private var callback: String? = null
    private val className = javaClass.simpleName
    private val httpClient by lazy { HttpClient }
    private val compositeDisposable = CompositeDisposable()

    /**
     * Songs gathered across pages. The list is cleared only when a refresh succeeds.
     */
    private val songs = ArrayList<SongBean>()

    override fun start4() {
        loadSongs(true)
    }

    override fun destroy() {
        compositeDisposable.dispose()
    }

    override fun onStart() {
        loadSongs(true)
    }

    override fun onLoadMore() {
        loadSongs(false)
    }

    override fun deleteSongs(datas: Set<SongBean>) {
        // An empty selection sends no request and does not notify the view.
        if (datas.isEmpty()) return
        val ids = ArrayList(datas.map { it.id })
        compositeDisposable.add(httpClient.api4.deleteRoomSongs(RoomEditSongBean(roomBean.id, ids))
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(Consumer {
                    // Starts a new first-page load so the removed songs drop out, then tells the
                    // view the delete is done.
                    loadSongs(true)
                    view.onSongsDeleted()
                }, Consumer {
                    LogUtils.error(className, it.message)
                }))
    }

    private fun loadSongs(refresh: Boolean) {
        val observer = object : ApiObserver<SongList>() {
            override fun onSuccess(model: SongList) {
                // Clearing here, not before the request, keeps the old songs when a refresh fails.
                if (refresh) {
                    songs.clear()
                }
                songs.addAll(model.song_list)
                callback = model.callback
            }

            override fun onFinish() {
                view.setLoading(false)
                // isSuccess is inherited from ApiObserver; when it is false the view shows an error
                // even if songs already holds items from an earlier page.
                if (isSuccess) {
                    if (songs.isEmpty()) {
                        view.showEmpty()
                    } else {
                        view.showSongs(songs)
                    }
                } else {
                    view.showError()
                }
                LogUtils.warn(className, "onFinish")
            }

            override fun onNetError() {
                LogUtils.warn(className, "onNetError")
            }

            override fun onApiError(code: Int, message: String) {
                LogUtils.warn(className, "onApiError $code, $message")
            }
        }
        if (refresh) {
            // The first page is requested with zero for both numeric arguments and may be answered
            // from the cache.
            httpClient.api4.ktvJukeboxSongLibrary(roomBean.id, 0, 0)
                    .compose(RxCache.getWriteThroughTransformer())
                    .compose(RxCache.loadCacheOrNetworkTransformer("ktv_jukebox_" + roomBean.id, SongListTypeToken().type))
                    .subscribe(observer)
        } else if (callback.isNullOrEmpty()) {
            view.setLoading(false)
            return
        } else {
            httpClient.api4.ktvJukeboxSongLibraryMore(callback)
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(observer)
        }

        // Tracked so that destroy() disposes the pending request.
        compositeDisposable.add(observer.disposable)

    }

    /**
     * Gives the cache the SongList type so it can parse stored responses.
     */
    class SongListTypeToken : TypeToken<SongList>()
}
