/*
 * Loads the blocked-user list page by page and unblocks users after a confirmation step, driving a
 * BlockUserContract view. loadData and loadMore both go through fetchBlockedUsers, which reads the
 * shared page counter and updates page and hasNextPage before mapping the response. loadData
 * replaces mModels, while loadMore appends to it. The view only ever receives rows through
 * refreshModels. Unblocking takes two calls in order: unblockUser remembers the row and asks for
 * confirmation, then confirmUnblock sends the request and drops that row on success.
 */
package com.lorrenia.quasato.profile.blocklist

import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.profile.blocklist.BlockedUserAdapter.Model
import com.lorrenia.quasato.user.UserManager
import io.reactivex.Observable

/**
 * 黑名单列表
 */
class BlockListPresenter : BlockUserContract.Presenter() {

    /**
     * Backing store of user rows in server order; refreshModels copies it, so it is never handed
     * to the view itself.
     */
    private val mModels: ArrayList<Model> by lazy {
        ArrayList<Model>()
    }
    /**
     * A single shared trailing row instance, appended only while another page exists.
     */
    private val mLoadingMoreModel by lazy {
        LoadingItemBinder.LoadingModel(ResourceUtils.getString(R.string.load_more))
    }
    private val mHttpClient by lazy {
        QuasaToApplication.getAppComponent().apiService
    }
    /**
     * Set by unblockUser and read by confirmUnblock; calling confirmUnblock first throws
     * UninitializedPropertyAccessException because the property is lateinit.
     */
    private lateinit var mReadyToUnblockModel: Model

    private var hasNextPage = false
    private var loadingMore: Boolean = false
    private var page: Int = 1

    override fun getViewClass(): Class<*> = BlockUserContract.View2::class.java

    /**
     * 获取被拉黑用户list
     */
    override fun loadData() {
        view?.showLoading()
        val subscriber = object : ApiObserver<List<Model>>() {
            override fun onSuccess(t: List<Model>?) {
                // A null body leaves the current rows untouched; otherwise the fetched page
                // replaces everything held so far.
                t?.let {
                    mModels.clear()
                    mModels.addAll(it)
                }
            }

            override fun onFinish() {
                view?.hideLoading()
                // Runs after a success only, so the loading row follows the latest hasNextPage and
                // a failure keeps the error view with its retry row.
                if (isSuccess) refreshModels()
            }

            override fun showError(errorCode: Int, errorMessage: String?) {
                view?.showErrorState()
                AppLog.error(errorMessage)
            }

            override fun onDestroy2() {
                view?.showErrorState()
            }
        }
        fetchBlockedUsers().subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    override fun loadMore() {
        // Drops calls while a page request is in flight; onFinish clears the flag so a later call
        // can proceed.
        if (loadingMore) return
        loadingMore = true
        val subscriber = object : ApiObserver<List<Model>>() {
            override fun onSuccess(t: List<Model>?) {
                t?.let {
                    mModels.addAll(it)
                }
            }

            override fun onFinish() {
                refreshModels()
                loadingMore = false
            }

            // Paging failures show nothing, so the rows already on screen stay in place.
            override fun showError(p0: Int, p1: String?) {
            }

            override fun onDestroy2() {
            }
        }
        fetchBlockedUsers().subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    override fun unblockUser(model: Model) {
        mReadyToUnblockModel = model
        view?.showUnblockConfirm(model.stageName)
    }

    override fun confirmUnblock() {
        val subscriber = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(t: EmptyResponse?) {
                view?.showToastRes(R.string.unblock_user_success_toast)
                // Model is a data class, so remove drops the first row equal by value to the
                // remembered one, not necessarily the same instance.
                mModels.remove(mReadyToUnblockModel)
                refreshModels()
            }

            override fun showError(p0: Int, p1: String?) {
                view?.showToastRes(R.string.unblock_user_failed_toast)
            }

            override fun onDestroy2() {
                view?.showToastRes(R.string.unblock_user_failed_toast)
            }

            override fun onFinish() {
            }

        }
        UserManager.unblockUser("block_list", mReadyToUnblockModel.id).subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    private fun fetchBlockedUsers(): Observable<List<Model>> {
        // Example: with page 1 and a response whose hasNextPage is true, page becomes 2 for the
        // next call; a false or null flag leaves page at 1 and hides the loading row. The body is
        // then mapped to rows and passed through RxCache's network scheduler transformer.
        return mHttpClient.apiService.getBlockUserList(page).doOnNext {
            this.hasNextPage = it.hasNextPage == true
            if (hasNextPage) {
                page += 1
            }
        }.map(BlockedUserMapper).compose(RxCache.applyNetworkSchedulers())
    }

    private fun refreshModels() {
        // Builds a new list on each call; for example, three users with hasNextPage true yield
        // four items, the last being the loading row.
        val list = mutableListOf<Any>()
        list.addAll(mModels)
        if (hasNextPage) {
            list.add(mLoadingMoreModel)
        }
        view?.showBlockedUsers(list)
    }
}
