/*
 * Loads the room list of one subsection: type -1 is the user's room history, type 6 the
 * online-sing lobby, and other types load nothing. start4 runs once; for type -1 it first reads
 * the cached history, then refreshes. Both loaders fill the shared rooms list, and their observers
 * record failures in state, which onFinish reads and resets. History paging follows the server's
 * callback cursor; online-sing paging uses page.
 */
package com.lorrenia.ktvlib.presenter

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.toLongOrZero
import com.lorrenia.ktvlib.comment2.RefreshContract
import com.lorrenia.ktvlib.lobby.LobbyRoomsFlattener
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.ktv.bean.RoomListBean
import com.lorrenia.quasato.ktv.network.ApiServiceHolder
import com.lorrenia.quasato.user.UserManager
import io.reactivex.disposables.CompositeDisposable

/**
 * 请求各个子栏目中房间列表数据的Presenter
 */
class RoomListPresenter(private val view: RefreshContract.Presenter, private val type: Int) :
        RefreshContract.View2 {

    /**
     * 是否完成初始化
     */
    private var loaded: Boolean = false

    /**
     * Paging cursor from the last history response; history load-more requests only while it is
     * non-empty.
     */
    private var callback: String? = null;

    /**
     * 表示当前唱聊处于正常状态. net状态和api状态都是空闲中.
     */
    private val IDLE_STATE = 0

    private val TAG = this::class.java.simpleName

    private val disposables = CompositeDisposable()

    /**
     * Shared by the cached history, history and online-sing loaders: a refresh clears it, and
     * load-more appends to it.
     */
    private val rooms = arrayListOf<RoomBean>()

    protected var page = 1

    /**
     * 表示当前唱聊处于网络连接有异常的状态. net状态是不可用.
     */
    private val NET_ERROR_STATE = 1

    /**
     * 表示当前的唱聊处于API状态有异常的状态. 但是net状态是可用的.api状态是有异常.
     */
    private val API_ERROR_STATE = 2

    /**
     * 表示当前唱聊的状态. 0: 无所谓. 1: 网络连接出错. 2: API请求出错.
     */
    protected var state: Int = IDLE_STATE

    /**
     * Start to load history data.
     */
    override fun start4() {
        if (!loaded) {
            loaded = true
            view.showLoading()
            loadHistory()
            loadData(true)
        }
    }

    /**
     * Load history data.
     */
    private fun loadHistory() {
        // Only the room history has a cached list to read first.
        if (type != -1) return
        val observer = object : ApiObserver<RoomListBean>() {
            override fun onSuccess(model: RoomListBean) {
                rooms.clear()
                model.rooms?.also {
                    rooms.addAll(it)
                }
            }

            override fun showError(errorCode: Int, message: String?) {

            }

            override fun onDestroy2() {

            }

            // Cache failures stay silent; a non-empty cached list is shown, and the refresh that
            // start4 starts next clears and refills the same list.
            override fun onFinish() {
                view.onLoadComplete(!CollectionUtils.isNullOrEmpty(rooms))
                if (isSuccess && !rooms.isEmpty()) {
                    page = 2
                    view.showList(rooms as List<Any>)
                }
            }
        }
        // Same key as the refresh in loadRooms, but read with RoomListToken.
        RxCache.readCacheOrError<RoomListBean>(
                "ktv_history_${UserManager.currentUserId}",
                RoomListToken().type
        )
                .compose(RxCache.getWriteThroughTransformer<RoomListBean>())
                .subscribe(observer)
        disposables.add(observer.disposable)
    }


    /**
     * 释放所有订阅
     */
    override fun destroy() {
        disposables.clear()
    }

    /**
     * 刷新唱聊列表, 请求第一页的数据即可
     */
    override fun refresh() {
        loadData(true)
    }

    /**
     * 加载更多唱聊列表.
     */
    override fun loadMore() {
        loadData(false)
    }

    /**
     * -1: 房间历史, 6: 在线演唱
     */
    private fun loadData(refresh: Boolean) {
        when (type) {
            -1 -> loadRooms(refresh)
            6 -> loadOnlineSing(refresh)
        }
    }

    /**
     * 加载房间历史列表的数据
     *
     * @param refresh 是否是刷新操作
     */
    private fun loadRooms(refresh: Boolean) {
        val observer = object : ApiObserver<RoomListBean>() {
            override fun onSuccess(model: RoomListBean) {
                // Only a refresh replaces the list; load-more appends the next cursor page.
                if (refresh) {
                    rooms.clear()
                }
                model.rooms?.also {
                    rooms.addAll(it)
                }
                // Overwritten on every success, so a response without a cursor ends paging.
                callback = model.callback
            }

            override fun onFinish() {
                view.onLoadComplete(!callback.isNullOrEmpty())
                if (isSuccess) {
                    if (rooms.isEmpty()) {
                        view.showEmpty()
                    } else {
                        view.showList(rooms as List<Any>)
                    }
                } else {
                    // Any failure not marked as network, including one with no recorded state,
                    // shows the API error.
                    if (state == NET_ERROR_STATE) {
                        view.showNetworkError()
                    } else {
                        view.showApiError()
                    }
                }
                LogUtils.warn(TAG, "onFinish")
                // Resets so the next request starts from the idle state.
                state = IDLE_STATE
            }

            override fun showError(errorCode: Int, message: String?) {
                LogUtils.error(TAG, "onApiError $errorCode, $message")
                state = API_ERROR_STATE
            }

            override fun onDestroy2() {
                LogUtils.error(TAG, "onNetError")
                state = NET_ERROR_STATE
            }
        }

        // A refresh queries by the current user id with the cache-or-network step; load-more sends
        // the saved cursor and skips the cache.
        if (refresh) {
            ApiServiceHolder.api4.getKtvRoomHistory(UserManager.currentUserId.toLongOrZero())
                    .compose(RxCache.getWriteThroughTransformer())
                    .compose(
                            RxCache.loadCacheOrNetworkTransformer(
                                    "ktv_history_${UserManager.currentUserId}",
                                    RoomHistoryToken().type
                            )
                    )
                    .subscribe(observer)
            disposables.add(observer.disposable)
        } else {
            // Copied to a local so the null check smart-casts; with no cursor, nothing is
            // requested and the view gets no completion call.
            val _callback = callback
            if (!_callback.isNullOrEmpty()) {
                ApiServiceHolder.api4.getKtvRoomHistory(_callback)
                        .compose(RxCache.getWriteThroughTransformer())
                        .subscribe(observer)
                disposables.add(observer.disposable)
            }
        }
    }

    /**
     * 加载在线演唱大厅的房间列表
     *
     * @param refresh 是否是刷新操作
     */
    private fun loadOnlineSing(refresh: Boolean) {
        val observer = object : ApiObserver<List<RoomBean>>() {
            // A non-empty page means more may follow; an empty page ends paging.
            private var hasMore = true

            override fun onSuccess(model: List<RoomBean>) {
                if (refresh) {
                    rooms.clear()
                }
                rooms.addAll(model)
                hasMore = model.isNotEmpty()
            }

            override fun onFinish() {
                // E.g. a refresh returning 20 rooms sets page 2; a later empty page reports no
                // more data but still advances page, since rooms is non-empty.
                view.onLoadComplete(hasMore && !CollectionUtils.isNullOrEmpty(rooms))
                if (isSuccess) {
                    if (rooms.isEmpty()) {
                        view.showEmpty()
                    } else {
                        page = if (refresh) 2 else page + 1
                        view.showList(rooms as List<Any>)
                    }
                } else {
                    if (state == NET_ERROR_STATE) {
                        view.showNetworkError()
                    } else {
                        view.showApiError()
                    }
                }
                LogUtils.warn(TAG, "onFinish")
                state = IDLE_STATE
            }

            override fun showError(errorCode: Int, message: String?) {
                LogUtils.error(TAG, "onApiError $errorCode, $message")
                state = API_ERROR_STATE
            }

            override fun onDestroy2() {
                LogUtils.error(TAG, "onNetError")
                state = NET_ERROR_STATE
            }
        }

        // Refresh restarts at page 1; load-more asks for the page that onFinish already advanced.
        page = if (refresh) 1 else page
        ApiServiceHolder.api4.getKtvLobby(page, 6)
                .compose(RxCache.getWriteThroughTransformer())
                .run {
                    if (refresh) {
                        compose(
                                RxCache.loadCacheOrNetworkTransformer(
                                        "ktv_online_sing_${UserManager.currentUserId}",
                                        OnlineSingLobbyToken().type
                                )
                        )
                    } else {
                        this
                    }
                }
                .map(LobbyRoomsFlattener)
                .subscribe(observer)
        disposables.add(observer.disposable)
    }
}
