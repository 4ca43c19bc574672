/*
 * Fetches the user's KTV rooms in four role groups (owner, co_owner, admin, lead_singer) and
 * reports them to the view. Each role has its own room list and a stored callback value that
 * decides whether a next page exists. start4 runs one combined load. refresh either repeats that
 * combined load or refetches a single role, and loadMore uses the role's stored callback to
 * request the next page. During a combined load, the observer's error and success handlers set
 * currentState, lastErrorCode and firstLoad, and onFinish reads them to choose which view method
 * to call. Every request's disposable goes into one CompositeDisposable that destroy clears.
 */
package com.lorrenia.ktvlib.presenter

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.ktvlib.comment2.CreatableRoomContract
import com.lorrenia.quasato.ktv.bean.MyRoomsBean
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.ktv.bean.RoomListBean
import com.lorrenia.quasato.ktv.network.HttpClient

class MyRoomsPresenter constructor(private val view: CreatableRoomContract.Presenter): CreatableRoomContract.View2 {

    private val className: String = this::class.java.simpleName

    private val httpClient by lazy { HttpClient }

    private val disposables: io.reactivex.disposables.CompositeDisposable = io.reactivex.disposables.CompositeDisposable()

    /**
     * Set by the first start4 call so that later calls do nothing; destroy does not reset it.
     */
    private var loaded = false

    // 各列表数据是否完整
    private var firstLoad = true

    // 空闲
    private var idleState = 0
    // 当前加载状态
    private var currentState = idleState
    // 接口错误
    private val emptyState = 2
    // 加载失败
    private val failedState = 1
    // 加载时错误码
    private var lastErrorCode = -1

    /**
     * The keys are fixed and the lists are changed in place. The whole map goes to view.showRooms,
     * so the view holds these same list objects. A role outside these keys finds no list, so the
     * ?. calls below skip it.
     */
    private val roomsByRole: Map<String, ArrayList<RoomBean>> = mapOf("owner" to ArrayList<RoomBean>(), "co_owner" to ArrayList<RoomBean>(), "admin" to ArrayList<RoomBean>(), "lead_singer" to ArrayList<RoomBean>())
    /**
     * A non-empty value means loadMore can fetch another page through getKtvMyRoomAffiliated. It
     * is also what the second argument of onLoadFinished reports.
     */
    private val callbackByRole: MutableMap<String, String?> = mutableMapOf("owner" to null, "co_owner" to null, "admin" to null, "lead_singer" to null)

    /**
     * Only the first call shows the loading view and starts the combined load.
     */
    override fun start4() {
        if (!this.loaded) {
            this.loaded = true
            this.view.showLoading()
            this.loadMyRooms(true)
        }
    }

    override  fun destroy() {
        // Disposes every in-flight request so that no observer callback reaches the view
        // afterwards; a cleared CompositeDisposable still accepts later requests.
        this.disposables.clear()
    }

    /**
     * 刷新列表
     */
    override fun refresh(type: String?) {
        // A null type reloads all four roles at once; any other type refetches only that role's
        // first page and replaces its list.
        if (type == null) {
            this.loadMyRooms(true)
        } else {
            this.loadRoomsOfRole(true, type)
        }
    }

    override fun loadMore(type: String) {
        this.loadRoomsOfRole(false, type)
    }

    private fun loadMyRooms(clear: Boolean) {

        val observer = object : ApiObserver<MyRoomsBean>() {

            // 加载失败
            override fun showError(code: Int, msg: String?) {
                LogUtils.warn(className, "onApiError $code, $msg")
                lastErrorCode = code
                // Recorded here for onFinish, which runs after this handler and turns the state
                // into a view message.
                currentState = emptyState
            }

            // 网络错误
            override fun onDestroy2() {
                LogUtils.warn(className, "onNetError")
                currentState = failedState
            }

            // 返回数据
            override fun onSuccess(model: MyRoomsBean) {
                view.onCreatableLoaded(model.creatable)
                // Example: owners, coOwners and admins are present but broads is null, so this
                // becomes false. onFinish then shows -200 and dispatches nothing, even though the
                // loop below has already updated the lists.
                firstLoad =  model.admins != null &&
                        model.owners != null &&
                        model.coOwners != null &&
                        model.broads != null

                // A present section stores its callback and adds its rooms, replacing the old list
                // when clear is true. An absent section empties that role's list and leaves the
                // earlier callback in place.
                for (entry in mapOf("owner" to model.owners, "co_owner" to model.coOwners, "admin" to model.admins, "lead_singer" to model.broads)) {
                    val role = entry.value
                    if (role != null) {
                        this@MyRoomsPresenter.callbackByRole[entry.key] = role.callback
                        if (clear) {
                            this@MyRoomsPresenter.roomsByRole[entry.key]?.clear()
                        }
                        this@MyRoomsPresenter.roomsByRole[entry.key]?.addAll(role.rooms)
                    } else {
                        this@MyRoomsPresenter.roomsByRole[entry.key]?.clear()
                    }
                }

                currentState = idleState

            }

            // 加载结束
            override fun onFinish() {

                // isSuccess decides between the data path and the error path; on the error path
                // currentState picks the message: emptyState shows the server code, failedState
                // shows the network failure, anything else shows -100.
                if (this.isSuccess) {
                    if (!firstLoad) {
                        // 数据获取失败
                        view.showApiError(-200)
                    } else {
                        // Pushes each role's list and more-pages flag to the view before leaving
                        // the loading state.
                        dispatchRooms()
                        view.showContent()
                    }
                } else {
                    if (currentState == emptyState) {
                        view.showApiError(lastErrorCode)
                    } else if (currentState == failedState) {
                        view.showNetworkError()
                    } else {
                        view.showApiError(-100)
                    }
                }

                LogUtils.warn(className, "onFinish")
                // Reset so that a later combined load does not inherit this request's error state.
                currentState = idleState
            }
        }

        // The disposable is added only after subscribe so that destroy can cancel this request.
        this.httpClient.api4.getKtvMyRoom()
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        this.disposables.add(observer.disposable)
    }

    /**
     * With refresh true, the role's first page is fetched and its list replaced; with refresh
     * false, paging continues from the stored callback. Errors are only logged, yet onFinish still
     * reports to the view.
     */
    private fun loadRoomsOfRole(refresh: Boolean, role: String) {

        val observer = object : ApiObserver<RoomListBean>() {

            // 返回数据
            override fun onSuccess(model: RoomListBean) {
                // Overwritten even when the response carries no callback, and a null or empty
                // value ends paging for this role.
                this@MyRoomsPresenter.callbackByRole[role] = model.callback

                if (refresh) {
                    this@MyRoomsPresenter.roomsByRole[role]?.clear()
                }
                model.rooms?.let {
                    this@MyRoomsPresenter.roomsByRole[role]?.addAll(it)
                }

                // Passes the whole map together with the role that changed.
                view.showRooms(role, this@MyRoomsPresenter.roomsByRole)
            }

            // 加载失败
            override fun showError(code: Int, msg: String?) {
                LogUtils.warn(className, "onApiError $code, $msg")
            }

            // 网络错误
            override fun onDestroy2() {
                LogUtils.warn(className, "onNetError")
            }

            override fun onFinish() {
                // Runs after both success and failure. The flag is true only for a non-empty
                // stored callback, so a last page whose callback is null gives false.
                view.onLoadFinished(role, !this@MyRoomsPresenter.callbackByRole[role].isNullOrEmpty())
                LogUtils.warn(className, "onFinish")
            }
        }

        if (refresh) {
            this.httpClient.api4.getKtvMyRoom(role)
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(observer)
            this.disposables.add(observer.disposable)
        } else {
            val callback = this.callbackByRole[role]
            // No callback means no further page: the view gets onLoadFinished(role, false) and no
            // request is made.
            if (callback.isNullOrEmpty()) {
                view.onLoadFinished(role, false)
            } else {
                this.httpClient.api4.getKtvMyRoomAffiliated(callback)
                        .compose(RxCache.getWriteThroughTransformer())
                        .subscribe(observer)
                this.disposables.add(observer.disposable)
            }
        }
    }

    private fun dispatchRooms() {
        // Reached only after a complete combined load. For each of the four roles, the view gets
        // showRooms with the full map and then that role's more-pages flag.
        for((role, rooms) in this@MyRoomsPresenter.roomsByRole) {
            this@MyRoomsPresenter.view.showRooms(role, this@MyRoomsPresenter.roomsByRole)
            this@MyRoomsPresenter.view.onLoadFinished(role, !this@MyRoomsPresenter.callbackByRole[role].isNullOrEmpty())
        }
    }
}
