/*
 * Loads pages of one lobby type and pushes the resulting sections to the view. requestData sends a
 * write-through cached network request and, on refresh, adds a cache step keyed by lobby type.
 * When asked, it also subscribes to the cached lobby first. Both paths map LobbyBean lists through
 * LobbySectionMapper and merge FriendsPartyList results into the shared items[0]. The page, state
 * and items persist across calls, and destroy clears every subscription added to disposables.
 */
package com.lorrenia.ktvlib.presenter

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.ktvlib.comment2.ComposedContract
import com.lorrenia.ktvlib.lobby.LobbySectionMapper
import com.lorrenia.ktvlib.model.FriendsPartyList
import com.lorrenia.quasato.general.entity.BaseListEntity
import com.lorrenia.quasato.ktv.bean.LobbyBean
import com.lorrenia.quasato.ktv.bean.LobbyPartyType
import com.lorrenia.quasato.ktv.network.ApiServiceHolder
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

abstract class BaseLobbyPresenter2(private val view: ComposedContract.Presenter) :
    ComposedContract.View2 {
    /**
     * Idle state, no error pending.
     */
    private val initialPage = 0

    /**
     * Logging tag.
     */
    private val tag = this::class.java.simpleName

    /**
     * Http client instance.
     */
    private val httpClient by lazy {
        ApiServiceHolder
    }

    /**
     * Holds the cache and network subscriptions of every requestData call so destroy can cancel
     * them together.
     */
    private val disposables = CompositeDisposable()

    /**
     * Reflects the presenter was in a net error state.
     */
    private val netErrorState = 1

    /**
     * Reflects the presenter was in an api error state.
     */
    private val apiErrorState = 2

    protected var loading = false

    /**
     * Set by the network observer's error callbacks to netErrorState or apiErrorState, read in
     * onFinish, then reset to initialPage (0).
     */
    protected var state = initialPage

    /**
     * One-based page of the next request: reset to 1 on refresh and advanced only after a
     * non-empty result.
     */
    protected var page = 1

    private val lobbyTypeNames = hashMapOf(
        LobbyPartyType.QUERY_HOT.type to "ktv_hot_lobby",
        LobbyPartyType.QUERY_COLLAB.type to "ktv_collab_lobby",
        LobbyPartyType.QUERY_QUEUE.type to "ktv_queue_lobby",
        LobbyPartyType.QUERY_MULTI_GUEST.type to "ktv_multi_guest_lobby",
        LobbyPartyType.QUERY_FRIENDS.type to "ktv_friends_lobby"
    )

    /**
     * Slot 0 must hold a non-null FriendsPartyList, because both observers cast it to that type
     * before replacing or extending it.
     */
    protected val items: MutableList<FriendsPartyList?> = mutableListOf(FriendsPartyList())

    override fun destroy() {
        disposables.clear()
    }

    /**
     * Request for data.
     *
     * @param refresh Whether to refresh or load more.
     * @param lobbyType The lobby type.
     * @param withCache Whether to load cache or not.
     */
    protected fun requestData(
        refresh: Boolean,
        lobbyType: Int,
        withCache: Boolean = false
    ) {
        view.onLoadStart()

        if (refresh) {
            page = 1
            // Empties each BaseListEntity's list in place; the entries stay in items.
            items.forEach {
                if (it is BaseListEntity<*>) {
                    it.list?.clear()
                }
            }
        }

        // Only a refresh, which always asks for page 1, gets the cache-or-network step, keyed per
        // type, e.g. lobby_user_3 for type 3.
        var o: Observable<List<LobbyBean>> = httpClient.api4
            .getKtvLobby(page, lobbyType)
            .compose(RxCache.getWriteThroughTransformer())

        if (refresh) {
            o = o.compose(
                RxCache.loadCacheOrNetworkTransformer(
                    "lobby_user_$lobbyType",
                    LobbyListToken().type
                )
            )
        }

        if (withCache && refresh) {
            val cacheObserver = object : ApiObserver<List<BaseListEntity<*>>>() {

                private var models: List<BaseListEntity<*>>? = null

                // This observer exists only on refresh, so each cached FriendsPartyList replaces
                // items[0], and the view gets the list without waiting for onFinish.
                override fun onSuccess(model: List<BaseListEntity<*>>) {
                    models = model
                    model.forEach {
                        when (it) {
                            is FriendsPartyList -> {
                                val lastList = items[0] as FriendsPartyList
                                if (refresh || lastList.list == null) {
                                    items[0] = it
                                } else {
                                    lastList.list.addAll(it.list)
                                }
                            }
                        }
                    }
                    publishItems()
                }

                // Cache failures leave state untouched, so the network observer alone decides
                // which error the view sees.
                override fun showError(errorCode: Int, message: String?) {

                }

                override fun onDestroy2() {

                }

                override fun onFinish() {

                }

                // Hides entries whose list is null or empty; all other entries pass through.
                private fun publishItems() {
                    view.showList(items.filter {
                        !(it is BaseListEntity<*> && CollectionUtils.isNullOrEmpty(
                            it.list
                        ))
                    })
                }
            }
            // Uses the same key as the refresh cache step; if readCache yields null, nothing is
            // subscribed.
            RxCache.readCache<List<LobbyBean>>("lobby_user_$lobbyType", CachedLobbyListToken().type)
                ?.compose(RxCache.getWriteThroughTransformer())
                ?.map(LobbySectionMapper)
                ?.subscribe(cacheObserver)
            disposables.add(cacheObserver.disposable)
        }

        val observer = object : ApiObserver<List<BaseListEntity<*>>>() {

            private var models: List<BaseListEntity<*>>? = null

            // A FriendsPartyList replaces items[0] on refresh or when its list is null, otherwise
            // its entries are appended; other section types are ignored.
            override fun onSuccess(model: List<BaseListEntity<*>>) {
                models = model
                model.forEach {
                    when (it) {
                        is FriendsPartyList -> {
                            val lastList = items[0] as FriendsPartyList
                            if (refresh || lastList.list == null) {
                                items[0] = it
                            } else {
                                lastList.list.addAll(it.list)
                            }
                        }
                    }
                }
            }

            override fun showError(errorCode: Int, message: String?) {
                state = apiErrorState
                LogUtils.warn(tag, "onApiError $errorCode, $message")
            }

            override fun onDestroy2() {
                state = netErrorState
                LogUtils.warn(tag, "onNetError")
            }

            // An empty result keeps page and reports no more data; otherwise a refresh sets page
            // 2, and after loading page 3 it becomes 4.
            override fun onFinish() {
                if (CollectionUtils.isNullOrEmpty(models)) {
                    view.onLoadComplete(false)
                } else {
                    view.onLoadComplete(true)
                    if (refresh) {
                        page = 2
                    } else {
                        page++
                    }
                }
                // Publishes on success if no error was recorded or items[0] still has entries;
                // otherwise shows the recorded error, or nothing when state is idle.
                if (isSuccess && (state == initialPage || items[0] != null && !CollectionUtils.isNullOrEmpty(items[0]?.list))) {
                    publishItems()
                } else {
                    when (state) {
                        netErrorState -> view.showNetError()
                        apiErrorState -> view.showServerError()
                    }
                }
                state = initialPage
            }

            private fun publishItems() {
                view.showList(items.filter {
                    !(it is BaseListEntity<*> && CollectionUtils.isNullOrEmpty(
                        it.list
                    ))
                })
            }
        }

        o.map(LobbySectionMapper)
            .subscribe(observer)

        disposables.add(observer.disposable)
    }
}
