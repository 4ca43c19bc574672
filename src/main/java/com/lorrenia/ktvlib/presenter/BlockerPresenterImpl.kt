/*
 * Lists the users blocked in a room and lets one be removed, reloading the list after a removal
 * succeeds. Pages go into one shared list, using the cursor string returned by the previous page.
 * A refresh starts from page 1 and passes through a cache keyed by the room id. hasError is shared
 * by both observers: only the list observer's error callbacks set it, and each onFinish reads it
 * and then clears it, so an error from one request can change how the other finishes.
 */
package com.lorrenia.ktvlib.presenter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.model.ErrorMessageBean
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.ktvlib.comment2.BlockerContract
import com.lorrenia.quasato.ktv.bean.KTVBlockerBean
import com.lorrenia.quasato.ktv.bean.KTVBlockerList
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.ktv.bean.RoomDeleteBlockerBean
import com.lorrenia.quasato.ktv.network.HttpClient
import io.reactivex.disposables.CompositeDisposable
import retrofit2.Response

class BlockerPresenterImpl(private val view: BlockerContract.Presenter,
                           private val roomBean: RoomBean) : BlockerContract.View2 {

    private val className = this::class.java.simpleName

    private val httpClient by lazy { HttpClient }

    private val disposables = CompositeDisposable()

    private val blockers = ArrayList<KTVBlockerBean>()

    private var callback: String? = null
    private var hasError = false
    override fun destroy() {
        disposables.dispose()
    }

    /**
     * There is no guard here, so every call tells the view a refresh has begun and reloads the
     * first page.
     */
    override fun start4() {
        view.onRefresh2()
        loadBlockers(true)
    }

    override fun refresh() {
        loadBlockers(true)
    }

    override fun loadMore() {
        loadBlockers(false)
    }

    override fun removeBlocker(datas: KTVBlockerBean) {

        // Stays -1000 unless a non-2xx response carries an error body with its own code.
        var code = -1000
        var isSuccess = false;

        val observer = object : ApiObserver<Response<Void>>() {
            override fun onSuccess(response: Response<Void>?) {
                LogUtils.warn(className, "onSuccess...")
                // Any 2xx status counts as removed; any other status is read from the error body
                // for its code.
                isSuccess = response!!.isSuccessful
                if(!isSuccess){
                    // Assumes a non-2xx response always carries an error body; a missing one
                    // throws here.
                    val bean = Gson().fromJson(response.errorBody()!!.string(), ErrorMessageBean::class.java)
                    bean?.let {
                        code = it.error.code
                    }
                }
            }

            override fun onFinish() {
                // The list is reloaded only when the observer reports success, the status was 2xx
                // and no list-load error is pending; otherwise the view receives the code.
                if(isSuccess() && isSuccess && !hasError){
                    loadBlockers(true)
                } else {
                    view.onUnblockFailed(code)
                }
                hasError = false
            }

            override fun showError(errorCode: Int, message: String?) {
                view.onUnblockFailed(code)
            }

            override fun onNetError() {
                view.onUnblockFailed(code)
            }
        }
        httpClient.api.removeRoomBlocker(RoomDeleteBlockerBean(roomBean.id, datas.userID))
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)

        disposables.add(observer.disposable)
    }

    /**
     * 加载黑名单
     */
    private fun loadBlockers(refresh: Boolean) {

        // This value is never reassigned in this method, so a failed load always reports -1000 to
        // onUnblockFailed.
        var code = -1000


        val observer = object : ApiObserver<KTVBlockerList>() {
            override fun onSuccess(model: KTVBlockerList) {
                if (refresh) {
                    blockers.clear()
                }
                blockers.addAll(model.blockerList)
                callback = model.callback
            }

            override fun onFinish() {
                if(isSuccess() && !hasError) {
                    // An empty result shows the empty state instead of the list.
                    if (blockers.isEmpty()) {
                        view.showEmpty()
                    } else {
                        view.showBlockers(blockers)
                    }
                    // Passes true when a cursor for another page remains.
                    view.finishLoading(!callback.isNullOrEmpty())
                } else {
                    view.onUnblockFailed(code)
                }
                hasError = false
                LogUtils.warn(className, "onFinish")
            }

            override fun showError(errorCode: Int, message: String?) {
                hasError = true
                LogUtils.warn(className, "onApiError $errorCode, $message")
            }

            override fun onNetError() {
                hasError = true
                LogUtils.warn(className, "onNetError")
            }
        }

        // A load-more with no cursor returns without making a request and without calling
        // finishLoading.
        if (!refresh && callback.isNullOrEmpty()){
            return
        }

        // A refresh fetches page 1 through the cache, so room 42 uses the key ktv_block_list_42. A
        // load-more uses the stored cursor and skips the cache step.
        if (refresh) {
            httpClient.api
                    .getRoomBlocker(roomBean.id, 1)
                    .compose(RxCache.getWriteThroughTransformer())
                    .compose(RxCache.loadCacheOrNetworkTransformer<KTVBlockerList>("ktv_block_list_${roomBean.id}", object: TypeToken<KTVBlockerList>(){}.type))
                    .subscribe(observer)
        } else {
            httpClient.api
                    .getRoomBlockerMore(callback)
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(observer)
        }
        disposables.add(observer.disposable)
    }
}
