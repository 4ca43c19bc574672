package com.lorrenia.quasato.message.list

import com.lorrenia.common.items.NoMoreDataItemBinder
import com.lorrenia.framework.App
import com.lorrenia.framework.cache.DiskCache
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.R
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.message.bean.MessageResponseBean
import com.lorrenia.quasato.message.contract.MessageListContract
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.nativead.NativeAdInserter
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.adapter.FollowFriendAdapter
import com.lorrenia.quasato.user.model.FollowResponseBean
import io.reactivex.Observable

/**
 * A page of notifications: the first page shows at once from the answer kept under cacheKey, is
 * then asked of the server (loadNetwork, told whether a kept answer exists) and kept; later pages
 * follow the answer's next link. The messages become row models through MessageModelConverter;
 * adPager, when given, puts ads among them.
 */
abstract class MessageListPresenter(private val adPager: NativeAdInserter? = null) : MessageListContract.MessageListPresenter() {

    protected val mHttpClient: ApiClient by lazy { QuasaToApplication.getAppComponent().apiService }

    private val mModels = mutableListOf<Any>()
    private var nextUrl: String? = null
    private var loading = false

    /** The first page of this list. */
    abstract fun loadNetwork(hasCache: Boolean): Observable<MessageResponseBean>

    /** The key the first page's answer is kept under. */
    abstract val cacheKey: String

    open val responseType: Class<*>
        get() = MessageListContract.MessageListView::class.java

    override fun getViewClass(): Class<*> = responseType

    /** Whether the end of the list shows the no-more row. */
    open fun isNoMoreEnabled(): Boolean = true

    open fun onResume() {
    }

    /** The rows of the top list of an answer, shown above its messages. */
    open fun fillTopList(data: MessageResponseBean): ArrayList<BaseModel> = ArrayList(MessageModelConverter.convert(data.topList))

    override fun requestRefresh(pullToRefresh: Boolean) {
        val cached = DiskCache.getInstance().getString(App.INSTANCE, cacheKey)
        if (!pullToRefresh && mModels.isEmpty() && !cached.isNullOrEmpty()) {
            try {
                show(Gsons.gson.fromJson(cached, MessageResponseBean::class.java), true)
            } catch (e: Exception) {
                // a kept answer that no longer parses is replaced by the server's
            }
        }
        loading = true
        val observer = object : ApiObserver<MessageResponseBean>() {
            override fun onSuccess(data: MessageResponseBean) {
                DiskCache.getInstance().putString(App.INSTANCE, cacheKey, Gsons.gson.toJson(data))
                show(data, true)
                adPager?.let { pager -> pager.refresh({ if (pager.insertAds(mModels, it)) view?.showItems(ArrayList(mModels)) }, { !isViewAttached }) }
            }

            override fun onApiError(code: Int, message: String?) {
                view?.showResult(mModels.isNotEmpty(), message ?: "")
            }

            override fun onNetError() {
                view?.setHasMore(mModels.isNotEmpty())
            }

            override fun onFinish() {
                loading = false
                view?.setRefreshing4(false)
                view?.showLoading()
            }
        }
        loadNetwork(!cached.isNullOrEmpty()).compose(RxCache.getWriteThroughTransformer()).subscribe(observer)
        addDisposable(observer.disposable)
    }

    override fun loadMore() {
        val url = nextUrl
        if (loading || url.isNullOrEmpty()) {
            return
        }
        loading = true
        val observer = object : ApiObserver<MessageResponseBean>() {
            override fun onSuccess(data: MessageResponseBean) {
                show(data, false)
            }

            override fun onApiError(code: Int, message: String?) {
                ToastUtils.showToast(R.string.network_error_toast)
            }

            override fun onNetError() {
                ToastUtils.showToast(R.string.no_network_toast)
            }

            override fun onFinish() {
                loading = false
                view?.hideLoading()
            }
        }
        val more = mHttpClient.getMessageMore(url) ?: return
        more.compose(RxCache.getWriteThroughTransformer()).subscribe(observer)
        addDisposable(observer.disposable)
    }

    override fun onRefreshResult(isSucess: Boolean) {
        requestRefresh(isSucess)
    }

    private fun show(data: MessageResponseBean, firstPage: Boolean) {
        nextUrl = data.next
        val rows = ArrayList<Any>()
        if (firstPage) {
            mModels.clear()
            rows.addAll(fillTopList(data))
        }
        rows.addAll(MessageModelConverter.convert(data.messageList))
        mModels.addAll(rows)
        if (mModels.isEmpty()) {
            view?.showNetworkError()
            return
        }
        view?.showContent()
        if (firstPage) {
            view?.showItems(ArrayList(mModels))
        } else {
            rows.forEach { view?.appendItem(it) }
        }
        val hasMore = !nextUrl.isNullOrEmpty()
        view?.setLoadingMore(hasMore)
        if (!hasMore && isNoMoreEnabled()) {
            view?.appendItem(NoMoreDataItemBinder.NoMoreDataModel(ResourceUtils.getString(R.string.no_more_data)))
        }
    }

    override fun onFollowed(uid: String?) {
        if (uid.isNullOrEmpty()) {
            return
        }
        val observer = object : ApiObserver<FollowResponseBean>() {
            override fun onSuccess(bean: FollowResponseBean?) {
                mModels.filter { it is FollowFriendAdapter.FollowFriendModel && it.userId == uid }
                    .forEach {
                        (it as FollowFriendAdapter.FollowFriendModel).isFollowing = true
                        view?.appendItem(it)
                    }
            }

            override fun onApiError(code: Int, message: String?) {
                ToastUtils.showToast(message ?: ResourceUtils.getString(R.string.follow_fail))
            }

            override fun onNetError() {
                ToastUtils.showToast(R.string.network_error)
            }

            override fun onFinish() {
            }
        }
        UserManager.followUser("message", uid).subscribe(observer)
        addDisposable(observer.disposable)
    }

    /** A tap on a user of the follow list opens the user. */
    override fun onUnfollowed(uid: String?) {
        view?.showToast(uid)
    }
}
