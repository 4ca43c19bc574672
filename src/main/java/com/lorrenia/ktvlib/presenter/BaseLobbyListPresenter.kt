/*
 * Loads paged lobby room lists from the KTV lobby endpoint and passes the non-empty sections to
 * the view. Subclasses call requestData with a query type. A refresh resets paging and clears the
 * sections, and it can first show a cached first page read under "lobby_room_<queryType>" before
 * the network result arrives. Results are mapped by LobbySectionMapper, and only RoomList entries
 * are kept, in sections[0]. The network observer's error callbacks set state so that onFinish can
 * choose between showing the list, a network error or a server error; pageIndex, state and
 * sections carry over between calls.
 */
package com.lorrenia.ktvlib.presenter

import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.ktvlib.comment2.ComposedContract
import com.lorrenia.ktvlib.lobby.LobbySectionMapper
import com.lorrenia.ktvlib.model.RoomList
import com.lorrenia.quasato.general.entity.BaseListEntity
import com.lorrenia.quasato.ktv.bean.LobbyBean
import com.lorrenia.quasato.ktv.bean.LobbyPartyType
import com.lorrenia.quasato.ktv.network.ApiServiceHolder
import io.reactivex.Observable

abstract class BaseLobbyListPresenter(
    private val view: ComposedContract.Presenter
) : ComposedContract.View2 {
    private val tag = this::class.java.simpleName
    private val httpClient by lazy {
        ApiServiceHolder
    }
    private val disposables: io.reactivex.disposables.CompositeDisposable = io.reactivex.disposables.CompositeDisposable()
    /**
     * Codes for state: showError sets stateLoadMore, onDestroy2 sets stateDone, and onFinish reads
     * the value and then resets it to stateDefault.
     */
    private val stateDefault = 0
    private val stateDone = 1
    private val stateLoadMore = 2

    protected var loading = false
    protected var state = stateDefault
    protected var pageIndex = 1
    private val lobbyCacheKeys = HashMap<Int,String>().apply {
        put(LobbyPartyType.QUERY_HOT.type, "ktv_hot_lobby")
        put(LobbyPartyType.QUERY_COLLAB.type, "ktv_collab_lobby")
        put(LobbyPartyType.QUERY_QUEUE.type, "ktv_queue_lobby")
        put(LobbyPartyType.QUERY_MULTI_GUEST.type, "ktv_multi_guest_lobby")
        put(LobbyPartyType.QUERY_FRIENDS.type, "ktv_friends_lobby")
    }

    /**
     * Starts with one empty RoomList so sections[0] always exists; every result replaces or
     * extends only this slot.
     */
    protected val sections = mutableListOf<RoomList>(RoomList())

    override fun destroy() {
        disposables.clear()
    }

    /**
     * @param useCache 支持只缓存第一页
     */
    protected fun requestData(refresh: Boolean, queryType: Int, useCache: Boolean = false) {
        view.onLoadStart()
        // A refresh restarts at page 1 and empties every section list, so what the view gets next
        // comes only from the cache read or the network result below.
        if (refresh) {
            pageIndex = 1
            sections.forEach {
                if (it is BaseListEntity<*>) {
                    it.list?.clear()
                }
            }
        }
        val obv: Observable<List<LobbyBean>> =
            httpClient.api4.getKtvLobby(
                pageIndex,
                queryType
            )
            .compose(RxCache.getWriteTransformer())
        val ob: Observable<List<LobbyBean>>
        // Only refresh requests pass through networkFirstTransformer under the per-type key, so
        // that cache entry only ever holds a first page; load-more pages come straight from the
        // network.
        if (refresh) {
            ob = obv
                .compose(RxCache.networkFirstTransformer<List<LobbyBean>>(
                    "lobby_room_$queryType",
                    object : TypeToken<List<LobbyBean>>() {}.type
                ))
        } else {
            ob = obv
        }
        if (refresh && useCache) {
            val cached = RxCache.readCache<List<LobbyBean>>(
                "lobby_room_$queryType",
                object : TypeToken<List<LobbyBean>>() {}.type
            )
            // Shows cached rooms at once; refresh is always true on this path, so the check below
            // always replaces sections[0] rather than appending.
            if (cached != null) {
                cached.compose(RxCache.getWriteTransformer())
                    .map(LobbySectionMapper)
                    .subscribe(object : ApiObserver<List<BaseListEntity<*>>>() {

                        private var received: List<BaseListEntity<*>>? = null

                        override fun onSuccess(model: List<BaseListEntity<*>>) {
                            received = model
                            model.forEach { z ->
                                if (z is RoomList) {
                                    val d = sections[0]
                                    if (refresh || d.list == null) {
                                        sections[0] = z
                                    } else {
                                        d.list?.addAll(z.list)
                                    }
                                }
                            }
                            showNonEmptySections()
                        }

                        override fun onFinish() {

                        }

                        override fun showError(code: Int, message: String?) {

                        }

                        override fun onDestroy2() {

                        }

                        private fun showNonEmptySections() {
                            val nonEmptySections =
                                sections.filter { CollectionUtils.isNullOrEmpty(it.list).not() }
                            view.showList(nonEmptySections)
                        }
                    })
            }
        }
        // The network request runs whether or not the cache had data, so its result replaces
        // whatever the cache put in sections[0].
        ob
            .map(LobbySectionMapper)
            .subscribe(object : ApiObserver<List<BaseListEntity<*>>>() {

                private var received: List<BaseListEntity<*>>? = null

                override fun onSuccess(model: List<BaseListEntity<*>>) {
                    received = model
                    model.forEach { z ->
                        if (z is RoomList) {
                            val d = sections[0]
                            // A refresh replaces the slot, and so does a null list; otherwise the
                            // page is appended, e.g. 20 rooms already held plus 20 from page 2
                            // gives 40.
                            if (refresh || d.list == null) {
                                sections[0] = z
                            } else {
                                d.list?.addAll(z.list)
                            }
                        }
                    }
                }

                override fun onFinish() {
                    // Paging advances only when the response had entries: a successful refresh
                    // sets page 2, then each non-empty load-more adds one (2 becomes 3). An empty
                    // response keeps pageIndex and reports onLoadComplete(false).
                    if (CollectionUtils.isNullOrEmpty(received)) {
                        view.onLoadComplete(false)
                    } else {
                        view.onLoadComplete(true)
                        if (refresh) {
                            pageIndex = 2
                        } else {
                            pageIndex += 1
                        }
                    }
                    // The list is shown when isSuccess() holds and either no error callback ran or
                    // sections[0] still has rooms. Otherwise stateDone, set by onDestroy2, gives
                    // showNetError; stateLoadMore, set by showError, gives showServerError;
                    // stateDefault shows nothing.
                    if (isSuccess() && (state == stateDefault || CollectionUtils.isNullOrEmpty(sections[0].list).not())) {
                        showNonEmptySections()
                    } else {
                        when (state) {
                            stateDone -> view.showNetError()
                            stateLoadMore -> view.showServerError()
                        }
                    }
                    // Reset so the next request does not inherit this request's error state.
                    state = stateDefault
                }

                override fun showError(code: Int, message: String?) {
                    // Only records and logs the API error; onFinish decides what the view sees.
                    state = stateLoadMore
                    LogUtils.warn(
                        tag,
                        "onApiError $code, $message"
                    )
                }

                override fun onDestroy2() {
                    state = stateDone
                    LogUtils.warn(
                        tag,
                        "onNetError"
                    )
                }

                private fun showNonEmptySections() {
                    val nonEmptySections =
                        sections.filter { CollectionUtils.isNullOrEmpty(it.list).not() }
                    view.showList(nonEmptySections)
                }
            })
    }
}
