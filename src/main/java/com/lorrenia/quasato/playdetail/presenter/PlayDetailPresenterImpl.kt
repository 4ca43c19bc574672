/*
 * Presenter for a detail screen that shows a post, taken from the launching intent, as a header
 * above a paged list of recordings joined to it. fetchJoined loads the first page on refresh and
 * further pages on loadRecordings, appending item models to the shared models list. buildItems
 * always puts the header in front of that list before each showList call. attachView must run
 * first, because it subscribes to FollowEvent and PlayGroup events that keep the follow state and
 * per-item play flags in step. The two follow methods change the post user's follow state through
 * UserManager.
 */
package com.lorrenia.quasato.playdetail.presenter

import androidx.fragment.app.Fragment
import com.lorrenia.framework.base.SMBaseActivity
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.bean.RecordingJoined
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.playdetail.collab.CollabPartlyBinder as CollabPartlyComponent
import com.lorrenia.quasato.playdetail.collab.CollabEmptyBinder as EmptyStateComponent
import com.lorrenia.quasato.playdetail.collab.CollabRecordBinder.Model as PlayDetailItemModel
import com.lorrenia.quasato.playdetail.contract.PlayDetailListPresenter
import com.lorrenia.quasato.playdetail.contract.PlayDetailListView
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.player.event.PlayGroup
import com.lorrenia.quasato.break_.launch.RecordingLauncher
import com.lorrenia.quasato.share.ui.PlayDetailPresenter as PlayDetailShareDialogPresenterImpl
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowEvent
import com.lorrenia.quasato.user.model.FollowResponseBean
import com.lorrenia.quasato.user.model.UserModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class PlayDetailPresenterImpl : PlayDetailListPresenter() {

    private val httpClient = QuasaToApplication.getAppComponent().apiService

    /**
     * The post is read lazily from the intent extra, and header and inviter are in turn derived
     * from it, so none of them is touched until first use.
     */
    private val post by lazy { intent.getParcelableExtra<Recordings>("extra_post") }

    private val header by lazy { CollabPartlyComponent.Model(post.recording.id, post) }
    /**
     * Holds only item models; the header is never stored here and is added by buildItems.
     */
    private val models = ArrayList<Any>()

    private val inviter by lazy { post.user }

    /**
     * Set while a request is in flight so that a second refresh or load-more call made meanwhile
     * returns at once.
     */
    private var loading = false
    /**
     * Paging cursor from the last successful response; load-more sends it back, and a null or
     * empty value tells the view there is nothing more to load.
     */
    private var callback: String? = null

    override fun attachView(view: PlayDetailListView) {
        super.attachView(view)
        subscribeEvents()
    }

    override fun onResume4() {
        super.onResume4()
        // Recomputes every item's play flag against the player's current recording before
        // redrawing, so the list reflects what is playing when the screen resumes.
        models.filterIsInstance<PlayDetailItemModel>().forEach {
            it.play = PlayerFacade.isCurrentRecording(it.post)
        }
        view?.showList(buildItems())
    }

    override fun refreshData() {
        fetchJoined(true)
    }

    override fun loadRecordings() {
        fetchJoined(false)
    }

    // Unfollows the inviter
    override fun resumePlayback() {
        // Returns unless the user is currently followed; the redraw and event emission happen in
        // UnfollowObserver.
        if (!getCurrentUser().isFollowed) return
        getCurrentUser()?.let { model ->
            val observer = UnfollowObserver()
            // The request is made only when userID is non-null.
            model.userID?.let { UserManager.unfollowUser("play_detail", it) }?.subscribe(observer)
            addDisposable(observer.disposable)
        }
    }

    // Follows the inviter
    override fun release() {
        if (getCurrentUser().isFollowed) return
        UserManager.followUser("play_detail", getCurrentUser().userID.toString())
            .compose(RxCache.getWriteThroughTransformer())
            .doOnSubscribe {
                // Optimistic update: the view shows the followed state before the response
                // arrives, and showError or onNetError revert it.
                getCurrentUser().isFollowed = true
                view?.showList(buildItems())
            }
            .subscribeWith(object : ApiObserver<FollowResponseBean>() {
                override fun onSuccess(model: FollowResponseBean) {
                    getCurrentUser().isFollowed = true
                }

                // Redraws after every outcome, so a reverted flag from a failure is shown as well.
                override fun onFinish() {
                    view?.showList(buildItems())
                }

                override fun showError(errorCode: Int, message: String?) {
                    getCurrentUser().isFollowed = false
                    ToastUtils.showToast(message ?: ResourceUtils.getString(R.string.follow_fail))
                }

                override fun onNetError() {
                    getCurrentUser().isFollowed = false
                    ToastUtils.showToast(R.string.follow_fail)
                }
            })
            .let { addDisposable(it.disposable) }
    }

    override fun pausePlayback() {
        // Works whether the view is a Fragment (its host activity) or the activity itself; that
        // activity must be both an SMBaseActivity and a LogRecordSource, or the casts throw.
        val actvity = ((view as? Fragment)?.activity ?: view) as SMBaseActivity
        RecordingLauncher.launchRecording(actvity, post, 0, actvity as LogRecordSource)
    }

    override fun getCurrentUser(): UserModel = inviter

    private fun subscribeEvents() {
        addDisposable(
            CacheManager.getInstance()
                .observe(FollowEvent::class.java)
                .filter { it.userID == getCurrentUser().userID }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { event ->
                    getCurrentUser().isFollowed = event.isFollow
                    view?.showList(buildItems())
                })
        )
        addDisposable(
            CacheManager.getInstance()
                .observe(PlayGroup::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { event ->
                    val recId = event.mediaSource?.recordingId ?: return@Consumer
                    models.filterIsInstance<PlayDetailItemModel>().forEach {
                        // Sets play to true on each item whose recording id matches, and clears it
                        // on all others.
                        it.play = it.post.recording.id == recId
                    }
                    view?.showList(buildItems())
                })
        )
    }

    private fun fetchJoined(refresh: Boolean) {
        if (loading) return
        loading = true
        val observer = if (refresh) {
            httpClient.api().getCollabJoined(post.recording.id)
        } else {
            httpClient.api().getCollabJoinedMore(callback)
        }
        // On refresh the list is emptied before subscribing, so doOnSubscribe briefly shows the
        // header alone.
        if (refresh) models.clear()
        observer
            .compose(RxCache.getWriteThroughTransformer())
            .doOnSubscribe {
                view?.showList(buildItems())
            }
            .subscribeWith(object : ApiObserver<RecordingJoined>() {
                override fun onSuccess(model: RecordingJoined) {
                    callback = model.callback
                    // Entries without a recording are dropped; a null recording_list adds nothing.
                    val cards = model.recording_list
                        ?.filter { it.recording != null }
                        ?.map {
                            PlayDetailItemModel(
                                it.recording.id,
                                it,
                                PlayerFacade.isCurrentRecording(it)
                            )
                        }
                    cards?.let { models.addAll(it) }
                }

                override fun onFinish() {
                    loading = false
                    // Example: a successful refresh with zero recordings shows header plus an
                    // empty state with false, while any failure shows an empty state with true
                    // appended after the existing items.
                    if (isSuccess() && models.isNotEmpty()) {
                        view?.showList(buildItems())
                    } else if (isSuccess() && models.isEmpty()) {
                        val items = buildItems()
                        items.add(EmptyStateComponent.Model(false))
                        view?.showList(items)
                    } else {
                        val items = buildItems()
                        items.add(EmptyStateComponent.Model(true))
                        view?.showList(items)
                    }
                    // On failure the callback keeps its previous value, so load-more stays
                    // available for a retry.
                    view?.setLoading(!callback.isNullOrEmpty())
                }

                override fun showError(errorCode: Int, message: String?) {
                    AppLog.warn("$errorCode: $message")
                }

                override fun onNetError() {
                    AppLog.warn("onNetError")
                }
            })
            .let { addDisposable(it.disposable) }
    }

    /**
     * Builds a new list on every call, so callers such as onFinish can append an empty-state model
     * without changing models.
     */
    private fun buildItems(): MutableList<Any> {
        val items = arrayListOf(
            header,
            *models.toTypedArray()
        )
        return items
    }

    /**
     * On success it clears the follow flag and emits a FollowEvent on the CacheManager bus that
     * subscribeEvents observes, and that subscription redraws the list.
     */
    private inner class UnfollowObserver : ApiObserver<EmptyResponse>() {
        override fun onSuccess(model: EmptyResponse) {
            getCurrentUser()?.run {
                isFollowed = false
                CacheManager.getInstance().emit(userID?.let {
                    FollowEvent(
                        it,
                        isFollowed,
                        PlayDetailShareDialogPresenterImpl::class.java.simpleName
                    )
                })
            }
        }

        /**
         * Left empty, so this observer itself triggers no redraw.
         */
        override fun onFinish() {
        }

        /**
         * Blank or missing server messages produce no toast.
         */
        override fun showError(errorCode: Int, message: String?) {
            if (!message.isNullOrBlank()) {
                ToastUtils.showToast(message)
            }
        }

        override fun onNetError() {
            ToastUtils.showToast(R.string.network_error_toast)
        }
    }
}
