/*
 * Loads a live room's connect users and hands them to the view object: either the waiting list or
 * a paged audience list, depending on mType. start4 creates the user list and calls
 * loadConnectList, which replaces the list with the first page. showEmpty appends further audience
 * pages, using the callback string from the last response as a cursor. showList posts a delete
 * request and reloads the list on success. All of these share userList and callback, and start4
 * must run before the others because userList is dereferenced with !!. Subscriptions go into the
 * disposable composite when one is set, and destroy disposes that composite.
 */
package com.lorrenia.livelib.presenter

import android.text.TextUtils
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.live.model.response.BaseResponse
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LiveConnectUserModel
import com.lorrenia.livelib.bean.LiveConnectUserResponse
import com.lorrenia.livelib.bean.LiveVideoCallDeleteListBean
import com.lorrenia.livelib.contract.LiveListContract
import com.lorrenia.livelib.network.LiveApiRepository
import com.lorrenia.quasato.live.state.LiveRoomState
import io.reactivex.disposables.CompositeDisposable

class LiveConnectPresenter(val view: LiveListContract.LiveListPresenter<LiveConnectUserModel>, private val mType: String) : LiveListContract.LiveListView {

    companion object

    /**
     * Holds every page loaded so far; loadConnectList replaces it and showEmpty extends it.
     */
    private var userList: ArrayList<LiveConnectUserModel>? = null
    /**
     * Cursor returned by the server; a null or empty value means there is no further page, and
     * onFinish then turns load-more off.
     */
    private var callback: String? = null
    private var disposable: CompositeDisposable? = null

    override fun start4() {
        userList = ArrayList()
        loadConnectList()
    }

    override fun destroy() {
        // dispose cancels every subscription held; the clear after it does nothing on a composite
        // that is already disposed.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        disposable?.clear()
    }

    fun loadConnectList() {
        view.onStart4()
        val observer = object : ApiObserver<LiveConnectUserResponse>() {
            override fun onSuccess(t: LiveConnectUserResponse) {
                // A response with a nonzero dm_error, or with no data, changes nothing here, so
                // callback keeps its previous value and onFinish decides load-more from that.
                if (t.dm_error == 0) {
                    t.data?.let {
                        callback = it.callback
                        it.userList?.let {
                            // A non-empty first page replaces the earlier items; an empty or
                            // missing list calls view.loadMore instead and leaves userList as it
                            // was.
                            if (it.isNotEmpty()) {
                                userList!!.clear()
                                userList!!.addAll(it)
                                view.showItems(userList!!)
                            } else {
                                view.loadMore()
                            }
                        } ?: run {
                            view.loadMore()
                        }
                        view.refresh()
                    }
                }
            }

            override fun onFinish() {
                // Runs after both success and failure: for example, a callback of "x" enables
                // load-more, while null or "" disables it.
                if (!TextUtils.isEmpty(callback)) {
                    view.setLoadMoreEnabled(true)
                } else {
                    view.setLoadMoreEnabled(false)
                }
            }

            // The server's errorCode is not forwarded; 0 is passed along with the message.
            override fun showError(errorCode: Int, errorMessage: String?) {
                view.refresh()
                view.reportError(0, errorMessage)
            }

            override fun onDestroy2() {
                view.refresh()
                view.reportError(0, ResourceUtils.getString(R.string.net_work_timeout))
            }
        }
        // "waitlist" fetches the waiting list by liveId; every other mType, including
        // "audiencelist", fetches the audience list with liveId and 1.
        if (mType == "waitlist") {
            LiveApiRepository.api2
                .getLiveSplitConnectList(LiveRoomState.instance.liveId)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
            // The composite is nullable, so the subscription is tracked only when a composite has
            // been set.
            disposable?.add(observer.disposable)
        } else {
            LiveApiRepository.api2
                .getLiveSplitConnectAudience(LiveRoomState.instance.liveId, 1)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
            disposable?.add(observer.disposable)
        }
    }

    // Loads the next page of the audience list using the stored callback cursor.
    override fun showEmpty() {
        // With no cursor there is nothing more to fetch, so load-more is switched off and no
        // request is made.
        if (TextUtils.isEmpty(callback)) {
            view.setLoadMoreEnabled(false)
        } else {
            // Only the audience list pages; for "waitlist" a non-empty cursor leaves the view
            // untouched.
            if (mType == "audiencelist") {
                val observer = object : ApiObserver<LiveConnectUserResponse>() {
                    override fun onSuccess(t: LiveConnectUserResponse) {
                        if (t.dm_error == 0) {
                            t.data?.let {
                                callback = it.callback
                                // Appends rather than replaces, so showItems receives all the
                                // pages gathered so far.
                                userList!!.addAll(it.userList!!)
                                view.showItems(userList!!)
                            }
                        }
                    }

                    override fun onFinish() {
                        if (!TextUtils.isEmpty(callback)) {
                            view.setLoadMoreEnabled(true)
                        } else {
                            view.setLoadMoreEnabled(false)
                        }
                    }

                    // Failures keep load-more enabled so the same cursor can be tried again.
                    override fun showError(errorCode: Int, errorMessage: String?) {
                        view.setLoadMoreEnabled(true)
                    }

                    override fun onDestroy2() {
                        view.setLoadMoreEnabled(true)
                    }
                }

                LiveApiRepository.api2
                    .getLiveSplitConnectAudience(callback!!)
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(observer)
                disposable?.add(observer.disposable)
            }
        }
    }

    // Removes the given users from the connect list, then reloads it.
    override fun showList(list: List<String>) {
        view.onStart4()
        val observer = object : ApiObserver<BaseResponse>() {
            override fun onSuccess(t: BaseResponse) {
                if (t.dm_error == 0) {
                    // The reload calls onStart4 again and fetches the first page, replacing
                    // userList; this observer's onFinish is empty, so load-more state comes from
                    // the reload.
                    loadConnectList()
                }
            }

            override fun showError(errorCode: Int, errorMessage: String?) {
                view.refresh()
                view.reportError(0, errorMessage)
            }

            override fun onDestroy2() {
                view.refresh()
                view.reportError(0, ResourceUtils.getString(R.string.net_work_timeout))
            }

            override fun onFinish() {
            }
        }

        LiveApiRepository.api2
            .postLiveSplitConnectDeleteList(LiveVideoCallDeleteListBean(list).apply { liveId = LiveRoomState.instance.liveId })
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(observer)

        disposable?.add(observer.disposable)
    }
}
