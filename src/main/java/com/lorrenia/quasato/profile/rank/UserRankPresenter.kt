/*
 * Loads a user's rank summary and ranked recordings and turns them into one scrolling list for the
 * view. setIntent must run first to store userId. loadFirstPage then fetches the first page,
 * resets mRankRecordingModels and calls rebuildList, and loadMore appends later pages using the
 * paging token held in rankData.callback. Both requests share needsLoadMore as a gate, which turns
 * true when a request finishes and false while a loadMore request is in flight.
 */
package com.lorrenia.quasato.profile.rank

import android.content.Intent
import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.items.NoMoreDataItemBinder
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.profile.bean.UserRankRspBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import io.reactivex.functions.Function

class UserRankPresenter : UserRankContract.UserRankPresenterBase() {

    private val mHttpClient by lazy { QuasaToApplication.getAppComponent().apiService }
    /**
     * Recordings accumulated across pages, cleared only when the first page succeeds.
     */
    private val mRankRecordingModels by lazy { arrayListOf<UserRankRecordingAdapter.RecordingModel>() }
    /**
     * Footer shown while a paging token remains; mNoMoreModel below is the footer once paging ends
     * and some recordings exist.
     */
    private val mLoadingMoreModel by lazy { LoadingItemBinder.LoadingModel(ResourceUtils.getString(R.string.load_more)) }
    private val mNoMoreModel by lazy {
        NoMoreDataItemBinder.NoMoreDataModel(ResourceUtils.getString(R.string.no_more))
    }

    private var rankData: UserRankRspBean? = null
    private var needsLoadMore = false
    /**
     * Empty means no valid user, and loadFirstPage then reports an error without making a request.
     */
    private var userId = ""

    override fun setIntent(intent: Intent?) {
        super.setIntent(intent)
        val stringExtra = intent?.getStringExtra("userId")
        if (stringExtra.isNullOrEmpty()) {
            view?.showInvalidUser()
        } else {
            userId = stringExtra
        }
    }

    override fun loadFirstPage() {
        view?.showLoading()
        // An empty userId, left by a missing extra, stops here with the network error text instead
        // of a request.
        if (userId.isEmpty()) {
            view?.showError(ResourceUtils.getString(R.string.network_error_tips))
            return
        }
        // The current user has its own endpoint that takes no id.
        val userRankRecordings = if (UserManager.isCurrentUser(userId)) {
            mHttpClient.currentUserRankRecords
        } else {
            mHttpClient.getUserRankRecords(userId)
        }
        val firstPageObservable: ApiObserver<Pair<UserRankRspBean, List<UserRankRecordingAdapter.RecordingModel>>> =
            object :
                ApiObserver<Pair<UserRankRspBean, List<UserRankRecordingAdapter.RecordingModel>>>() {
                override fun onSuccess(result: Pair<UserRankRspBean, List<UserRankRecordingAdapter.RecordingModel>>?) {
                    rankData = result?.first
                    view?.showRankData(rankData)

                    mRankRecordingModels.clear()
                    result?.second?.run {
                        mRankRecordingModels.addAll(this)
                    }
                    // For the current user, the total rank count (0 when absent) is saved to
                    // UserPreferences.profileRankLastNum.
                    if (UserManager.isCurrentUser(userId)) {
                        val rankNumTotal = rankData?.rankRecords?.rankNumTotal ?: 0
                        UserPreferences.profileRankLastNum = rankNumTotal
                    }
                    rebuildList()
                }

                override fun onFinish() {
                    // Opens the gate so loadMore can proceed once this request has finished.
                    needsLoadMore = true
                    view?.hideLoadingMore()
                }

                override fun showError(errorCode: Int, errorMessage: String?) {
                    // Passes showEmpty as true and falls back to a no-content text; the toast
                    // appears only when the server gave a message.
                    view?.showError(errorMessage ?: ResourceUtils.getString(R.string.trend_no_content_tips), true)
                    if (errorMessage != null) {
                        ToastUtils.show(errorMessage)
                    }
                }

                override fun onDestroy2() {
                    view?.showError(ResourceUtils.getString(R.string.network_error_tips))
                    ToastUtils.show(ResourceUtils.getString(R.string.no_network_toast))
                }
            }
        userRankRecordings.map(RankRecordingMapper)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(firstPageObservable)
        addDisposable(firstPageObservable.disposable)
    }

    private fun rebuildList() {
        val passedItems = mutableListOf<Any>()
        // The list order is the rankRecords header (if present), then the recordings, then exactly
        // one footer item.
        rankData?.rankRecords?.let { passedItems.add(it) }
        passedItems.addAll(mRankRecordingModels)
        if (hasCallback()) {
            passedItems.add(mLoadingMoreModel)
        } else {
            // With no recordings, the text depends on viewer and count: the current user with
            // rankNumTotal 3 gets user_rank_no_rank_record_one, while another user with 0 gets
            // user_rank_no_rank_record_four.
            if (mRankRecordingModels.isEmpty()) {
                val isCurrent = UserManager.isCurrentUser(userId)
                val text = ResourceUtils.getString(
                    if (isCurrent) {
                        if ((rankData?.rankRecords?.rankNumTotal ?: 0) > 0) {
                            R.string.user_rank_no_rank_record_one
                        } else {
                            R.string.user_rank_no_rank_record_three
                        }
                    } else {
                        if ((rankData?.rankRecords?.rankNumTotal ?: 0) > 0) {
                            R.string.user_rank_no_rank_record_two
                        } else {
                            R.string.user_rank_no_rank_record_four
                        }
                    })
                passedItems.add(NoMoreDataItemBinder.NoMoreDataModel(text))
            } else {
                passedItems.add(mNoMoreModel)
            }
        }
        view?.showRecordings(passedItems)
    }

    // 加载更多
    override fun loadMore() {
        // Returns unless the previous request has finished and a paging token exists. Clearing the
        // flag next makes repeated scroll calls return early until onFinish sets it again.
        if (!needsLoadMore || !hasCallback()) return
        needsLoadMore = false
        val loadMoreObservable: ApiObserver<List<UserRankRecordingAdapter.RecordingModel>> =
            object : ApiObserver<List<UserRankRecordingAdapter.RecordingModel>>() {
                override fun onSuccess(result: List<UserRankRecordingAdapter.RecordingModel>?) {
                    if (!result.isNullOrEmpty()) {
                        mRankRecordingModels.addAll(result)
                    }
                }

                override fun onFinish() {
                    needsLoadMore = true
                    // Rebuilding here lets the footer follow the updated callback: if the server
                    // sent no token, the loading footer becomes a no-more footer.
                    rebuildList()
                    view?.hideLoadingMore()
                }

                // Failures of a further page are not reported to the view.
                override fun showError(errorCode: Int, errorMessage: String?) { }

                override fun onDestroy2() { }
            }
        mHttpClient.getUserRankMoreRecordings(rankData?.callback)
            .map { model ->
                rankData?.callback = model.callback
                val rankRecordingList = model.rankRecordingList
                // A null list from the server becomes an empty page, and each record maps to the
                // same five fields as RankRecordingMapper.
                rankRecordingList?.map {
                    UserRankRecordingAdapter.RecordingModel(
                        it.recording?.id,
                        it.recording?.cover_image,
                        it.getSongName(),
                        it.rankTags,
                        it.recording?.publish_time
                    )
                } ?: emptyList<UserRankRecordingAdapter.RecordingModel>()
            }
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(loadMoreObservable)
        addDisposable(loadMoreObservable.disposable)
    }

    private fun hasCallback(): Boolean {
        // True only when rankData has loaded and its callback is neither null nor empty.
        return !rankData?.callback.isNullOrEmpty()
    }

    /**
     * Converts each rank record into a RecordingModel of id, cover, song name, tags and publish
     * time, and pairs the list with the original response so the first page keeps both header data
     * and items. A null list gives an empty one.
     */
    private object RankRecordingMapper : Function<UserRankRspBean, Pair<UserRankRspBean, ArrayList<UserRankRecordingAdapter.RecordingModel>>> {
        override fun apply(model: UserRankRspBean): Pair<UserRankRspBean, ArrayList<UserRankRecordingAdapter.RecordingModel>> {
            val rankRecordingModels = arrayListOf<UserRankRecordingAdapter.RecordingModel>()
            model.rankRecordingList?.forEach { rankRecord ->
                rankRecordingModels.add(
                    UserRankRecordingAdapter.RecordingModel(
                        rankRecord.recording?.id,
                        rankRecord.recording?.cover_image,
                        rankRecord.getSongName(),
                        rankRecord.rankTags,
                        rankRecord.recording?.publish_time
                    )
                )
            }
            return Pair(model, rankRecordingModels)
        }
    }
}
