/*
 * Loads pages of records for one collab tab and turns them into list rows for the view. setTabInfo
 * must come before refresh, since refresh reads its first URL from the tab, while later pages
 * follow the callback URL each response returns. requestPage sets the loading flag and subscribes;
 * the observer hands the outcome to onPageLoaded or onLoadFailed, which clear the flag, drop the
 * loading row and pick the view state.
 */
package com.lorrenia.quasato.chat.post.collab

import android.text.TextUtils
import com.lorrenia.common.items.LoadMoreBinder
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.CollectionUtils2.isNullOrEmpty
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.profile.bean.ProductsBean

class CollabPresenter : CollabContract.BasePresenter() {
    private val mHttpClient: HttpClient by lazy { createHttpClient() }
    private val mLoadMoreModel: LoadMoreBinder.LoadMoreModel by lazy { createLoadingModel() }
    private val models: MutableList<Any> = mutableListOf()
    private var collabInfo: CollabInfo? = null
    /**
     * Starts empty so loadMore does nothing until a page has supplied a callback URL; it becomes
     * null after a response without one, which ends paging.
     */
    private var nextUrl: String? = ""

    /**
     * True from request start until success or failure; refresh and loadMore both refuse a second
     * request meanwhile.
     */
    private var loading = false
    private val nextUrlEmpty = TextUtils.isEmpty(nextUrl)

    override fun setTabInfo(tab: CollabInfo) {
        this.collabInfo = tab
        view?.setTabTitle(tab)
    }

    override fun loadMore() {
        if (loading) {
            return
        }
        requestPage(false)
    }

    override fun refresh() {
        if (loading) {
            view?.finishRefresh()
            return
        }
        requestPage(true)
    }

    fun requestPage(isRefresh: Boolean) {
        val url = if (isRefresh) collabInfo?.getUrl() else nextUrl
        if (url.isNullOrEmpty()) {
            return
        }

        loading = true
        if (isRefresh) {
            view?.finishRefresh()
        } else {
            // Appends the shared loading row under the existing rows during the fetch;
            // onPageLoaded and onLoadFailed remove this same instance.
            if (!isNullOrEmpty(models)) {
                models.add(mLoadMoreModel)
                view?.showList(models)
            }
        }
        val subscription = object : ApiObserver<ProductsBean>() {
            override fun onSuccess(bean: ProductsBean) {
                onPageLoaded(bean, isRefresh)
            }

            override fun showError(code: Int, error: String?) {
                onLoadFailed()
            }

            override fun onNetError() {
                onLoadFailed()
            }

            override fun onFinish() {
            }
        }
        mHttpClient.getApiService()
            .getUserProfileRecords(url)
            .compose(RxCache.getWriteThroughTransformer<ProductsBean>())
            .subscribe(subscription)
        addDisposable(subscription.disposable)
    }

    fun onPageLoaded(bean: ProductsBean?, isRefresh: Boolean) {
        loading = false
        models.remove(mLoadMoreModel)

        val recordings = bean?.records
        nextUrl = bean?.callback

        // A refresh clears old rows only when the new page has records, so a refresh that returns
        // no records keeps the previous list.
        if (!isNullOrEmpty(recordings)) {
            if (isRefresh) {
                models.clear()
            }
            recordings?.forEach {
                val model = SendCollabComponent.CollabItem()
                model.fillFrom(it)
                models.add(model)
            }
        }
        view?.showList(models)
        // An empty list after merging shows the empty state; otherwise showFailure, which the
        // activity maps to its content view.
        if (isNullOrEmpty(models)) {
            view?.showEmpty()
        } else {
            view?.showFailure()
        }
    }

    fun onLoadFailed() {
        loading = false
        models.remove(mLoadMoreModel)
        view?.showList(models)
        if (isNullOrEmpty(models)) {
            view?.showError()
        } else {
            view?.showFailure()
        }
    }

    override fun getViewClass(): Class<*> = CollabContract.CollabView::class.java

}
