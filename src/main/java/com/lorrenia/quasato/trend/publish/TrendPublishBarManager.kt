/*
 * Keeps two status bars at the top of a trend feed list, one for a recording upload and one for a
 * tweet being sent, and inserts the published tweets into the feed. Events come from CacheManager
 * streams and user logout (observed on the main thread), from a PublishTaskListener, and from a
 * JobListener attached to each tweet job. Each handler edits the shared models list and the two
 * bar fields, then calls notifyModelChanged or view.updateItem. The bar fields are what
 * onDataLoaded re-inserts whenever the list is rebuilt. A finished recording upload goes through
 * postPublishEvent, a PostTweetEvent and publishTweet, which swaps the recording bar for a tweet
 * bar.
 */
package com.lorrenia.quasato.trend.publish

import com.lorrenia.framework.App
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.event.EmptyHolder
import com.lorrenia.quasato.event.TweetItemWrapper
import com.lorrenia.quasato.general.bean.PublishRecordBean
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.event.PostTweetEvent
import com.lorrenia.quasato.general.latency.RecordingRepository
import com.lorrenia.quasato.general.publish.SendBindHelper
import com.lorrenia.quasato.general.publish.SendJobManager
import com.lorrenia.quasato.general.publish.job.BaseJob
import com.lorrenia.quasato.common.AppPreferences
import com.lorrenia.quasato.general.publish.job.JobListener
import com.lorrenia.quasato.publish.log.updateDraftPage
import com.lorrenia.quasato.publish.upload.BackgroundService
import com.lorrenia.quasato.publish.upload.PublishTaskListener
import com.lorrenia.quasato.publish.upload.PublishTaskManager as PublishTaskUpdater
import com.lorrenia.quasato.publish.upload.UploadState
import com.lorrenia.quasato.tweet.dao.TweetDraft
import com.lorrenia.quasato.tweet.dao.getDraftById
import com.lorrenia.quasato.tweet.model.TweetContainerBean
import com.lorrenia.quasato.tweet.publish.job.TweetMediaPublishJob
import com.lorrenia.quasato.tweet.publish.job.TweetPublishJob
import com.lorrenia.quasato.trend.bean.TrendBaseTweetViewModel
import com.lorrenia.quasato.trend.bean.TrendLiveRecommendViewModel
import com.lorrenia.quasato.trend.bean.TrendRecordEntranceViewModel
import com.lorrenia.quasato.trend.bean.TrendRecordingPublishBarViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetPublishBarViewModel
import com.lorrenia.quasato.trend.following.TrendContract
import com.lorrenia.quasato.trend.subpage.TrendTabFeedBase
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 管理录像发布栏和动态发布栏的基类
 */
abstract class TrendPublishBarManager : TrendTabFeedBase() {
    /**
     * 录像视频发布栏
     */
    private var recordingPublishBar: TrendRecordingPublishBarViewModel? = null

    /**
     * 动态发布栏
     */
    private var tweetPublishBar: TrendTweetPublishBarViewModel? = null

    /**
     * Each subscription goes through addDisposable. The upload listener is registered here and
     * removed again in detachView, so the two calls must stay paired.
     */
    override fun attachView(viewer: TrendContract.View2) {
        super.attachView(viewer)
        // Any PublishRecordBean only triggers a re-check of the current upload task. The bean's
        // content is not used.
        addDisposable(CacheManager.getInstance()[PublishRecordBean::class.java]
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { this.refreshPublishBars() })
        // A PostTweetEvent, such as the one put by postPublishEvent, carries the job id that
        // publishTweet looks up.
        addDisposable(CacheManager.getInstance()[PostTweetEvent::class.java]
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { this.publishTweet(it) })
        // A TweetItemWrapper brings an already published tweet and its draft into the feed through
        // insertTweetBar.
        addDisposable(CacheManager.getInstance()[TweetItemWrapper::class.java]
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { this.insertTweetBar(it.tweet, it.source) })
        PublishTaskUpdater.getInstance().addListener(uploadListener)
        // On logout both bars are removed, and each removal notifies the list.
        addDisposable(UserManager.observeLogout()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    this.removeTweetPublishBar(true)
                    this.removeRecordingPublishBar(true)
                })

    }

    /**
     * Forwards upload task callbacks to the recording bar. Both update methods ignore ids that do
     * not match the bar's recordingDbId.
     */
    private val uploadListener = object : PublishTaskListener {
        override fun onProgressChanged(id: Long, progress: Int) {
            updateRecordingProgress(id, progress)
        }

        // A null state is ignored. A successful state maps to 2, which removes the bar and fetches
        // the published tweet. An EmptyHolder is also emitted through CacheManager.
        override fun onStateChanged(id: Long, state: UploadState?) {
            if (state != null) {
                updateRecordingState(id, getPublishState(state))
                if (state.isSuccess) {
                    CacheManager.getInstance().emit(EmptyHolder())
                }
            }
        }
    }

    /**
     * 返回 true 时才会展示发布栏
     */
    open fun isPublishBarEnabled(): Boolean {
        // Bars are shown only while enableExplore is off. Subclasses may override this.
        return !UserPreferences.enableExplore
    }

    override fun onResume4() {
        super.onResume4()
        // Re-syncs the recording bar with the current upload task on every resume.
        refreshPublishBars()
    }

    override fun detachView(retainInstance: Boolean) {
        // Counterpart of the addListener call in attachView.
        PublishTaskUpdater.getInstance().removeListener(uploadListener)
        super.detachView(retainInstance)
    }

    /**
     * Re-inserts whichever bars exist into the models list. The recording bar goes in first and
     * the tweet bar second at the same position, so the tweet bar ends up above it. For
     * [LiveRecommend, X] the result is [LiveRecommend, TweetBar, RecordingBar, X]. For an empty
     * list it is [TweetBar, RecordingBar]. Callers remove old bar instances first so none appears
     * twice.
     */
    override fun onDataLoaded() {
        if (isPublishBarEnabled()) {
            recordingPublishBar?.let {
                //首项为直播推荐或录制入口时插在其后
                if (models.isNotEmpty() && (models[0] is TrendLiveRecommendViewModel || models[0] is TrendRecordEntranceViewModel))
                    models.add(1, it)
                else
                    models.add(0, it)
            }
            tweetPublishBar?.let {
                //首项为直播推荐或录制入口时插在其后
                if (models.isNotEmpty() && (models[0] is TrendLiveRecommendViewModel || models[0] is TrendRecordEntranceViewModel))
                    models.add(1, it)
                else
                    models.add(0, it)
            }
        }
    }

    //region 发布录像

    override fun onUploadFinished(videoId: Long, coverType: Int) {
        // Any tweet bar is cleared before a tweet job is started for the uploaded video.
        removeTweetPublishBar()
        postPublishEvent(videoId)
    }

    override fun onUploadCancelled(videoId: Long, coverType: Int) {
        // Unlike onUploadFinished, no publish job is started.
        removeTweetPublishBar()
    }

    //endregion

    //region 发布动态

    private fun publishTweet(event: PostTweetEvent) {
        // Unregistered users get no tweet bar, and an unknown job id ends here. The recording bar
        // is removed silently because the list is notified below when the job is a
        // TweetMediaPublishJob or TweetPublishJob.
        if (!UserManager.isRegisteredUser()) return
        removeRecordingPublishBar(false)
        val job: BaseJob = SendJobManager.getJob(event.jobId) ?: return
        // The callbacks act on whatever tweetPublishBar holds when they fire. State 1 means
        // publishing and 3 means failed, and success removes the bar.
        job.addListener(
                object : JobListener {
                    override fun onJobCancelled(jobId: Int) {
                        super.onJobCancelled(jobId)
                    }

                    override fun onJobStarted(jobId: Int) {
                        tweetPublishBar?.let {
                            it.state = 1
                            view?.updateItem(it)
                        }
                    }

                    override fun onJobProgress(jobId: Int, progress: Float) {
                        tweetPublishBar?.let {
                            it.state = 1
                            it.progress = progress
                            view?.updateItem(it)
                        }
                    }

                    override fun onJobSuccess(jobId: Int, result: Any?) {
                        removeTweetPublishBar()
                    }

                    override fun onJobError(jobId: Int, error: Throwable?) {
                        tweetPublishBar?.let {
                            it.state = 3
                            view?.updateItem(it)
                        }
                    }
                }
        )
        // Drops any earlier tweet bar so that onDataLoaded, which re-adds from the fields, does
        // not insert a second copy.
        CollectionUtils.removeWhere(models) { it is TrendTweetPublishBarViewModel }
        // Both job kinds build the same bar: state 1, progress 0 and the draft's thumbnail. Only
        // the media job scrolls the list to the top.
        if (job is TweetMediaPublishJob) {
            val dbId = job.draft.draftId
            val payload = job.draft.payload
            tweetPublishBar = TrendTweetPublishBarViewModel(job.jobId, dbId, 1, payload?.thumbnailUrl, 0.0f)
            onDataLoaded()
            notifyModelChanged()
            view?.scrollToTop()
        } else if (job is TweetPublishJob) {
            val dbId = job.draft.draftId
            val payload = job.draft.payload
            tweetPublishBar = TrendTweetPublishBarViewModel(job.jobId, dbId, 1, payload?.thumbnailUrl, 0.0f)
            onDataLoaded()
            notifyModelChanged()
        }
    }

    /**
     * Clears the tweet bar from both the list and the field. Pass notify false when the caller
     * refreshes the list itself.
     */
    private fun removeTweetPublishBar(notify: Boolean = true) {
        CollectionUtils.removeWhere(models) { it is TrendTweetPublishBarViewModel }
        tweetPublishBar = null
        if (notify) {
            notifyModelChanged()
        }
    }

    /**
     * Turns a finished upload into a tweet job. The draft is looked up by the video id; a repost
     * payload gets a TweetPublishJob and any other payload a TweetMediaPublishJob. A missing draft
     * or payload does nothing.
     */
    private fun postPublishEvent(videoId: Long) {
        val draften = getDraftById(videoId)
        val payload = draften?.payload
        val job: BaseJob
        if (draften != null && payload != null) {
            if (payload.isRepost) {
                job = TweetPublishJob(draften)
            } else {
                job = TweetMediaPublishJob(draften)
            }
            // Only a job that SendBindHelper.send accepts is announced. The PostTweetEvent reaches
            // publishTweet through the subscription in attachView, which then builds the tweet
            // bar.
            val success = SendBindHelper.send(job)
            if (success) {
                CacheManager.getInstance().put(PostTweetEvent(job.jobId, videoId))
            }
        }
    }

    //endregion

    //region 重试和删除

    override fun retryPublish(id: Long) {
        // Without a network connection the user sees a toast and no publish is started.
        if (!NetworkUtils.isNetworkConnected(App.INSTANCE)) {
            ToastUtils.showToast(R.string.no_network_toast)
            return
        }
        // The draft page is updated with the page name before the background publish restarts for
        // the same id.
        updateDraftPage(id, "trending")
        BackgroundService.startPublish(App.INSTANCE, id)
    }

    override fun cancelPublish(id: Long) {
        // Drops the upload task, resets the stored last failed id to -1 and removes the bar with a
        // list refresh.
        PublishTaskUpdater.getInstance().removeTask(id)
        // clear last failed.
        AppPreferences.getInstance().lastFailedPublishId = -1L
        removeRecordingPublishBar()
    }

    //endregion

    //region 发布栏刷新

    /**
     * 更新两个发布栏的状态
     */
    private fun refreshPublishBars() {
        // The recording bar is shown only for a registered user with an unfinished task whose
        // userName equals the current user id. In every other case it is removed.
        if (!UserManager.isRegisteredUser()) return
        val recordTask = PublishTaskUpdater.getInstance().currentTask
        if (recordTask != null && !recordTask.isSuccess && recordTask.userName == UserManager.currentUserId) {//有录像任务在等待发布
            // A recording bar replaces any tweet bar, and this removal does not notify.
            removeTweetPublishBar(false)
            //已经存在不需要再创建
            val recordViewModel = recordingPublishBar
            if (recordViewModel != null) {
                //id可能会改变，需要更新
                if (recordViewModel.recordingDbId != recordTask.id) {
                    // When the task id differs, the old bar is taken out and rebuilt from the
                    // task's state, cover and progress. With a matching id the bar is kept, and
                    // its progress and state come through uploadListener.
                    models.remove(recordViewModel)
                    recordingPublishBar = TrendRecordingPublishBarViewModel(recordTask.id, getPublishState(recordTask.state), recordTask.coverImage, recordTask.currentProgress)
                    onDataLoaded()
                    notifyModelChanged()
                }
            } else {
                //尚无录像发布栏时新建
                recordingPublishBar = TrendRecordingPublishBarViewModel(recordTask.id, getPublishState(recordTask.state), recordTask.coverImage, recordTask.currentProgress)
                onDataLoaded()
                notifyModelChanged()
                // After a new bar is shown, the list scrolls to the top unless the recording's
                // publishType is repost. A recording that cannot be found still scrolls.
                val recording = RecordingRepository.getInstance().findRecordingById(recordTask.id)
                val pt = recording?.publishType
                if (pt != "repost") {
                    view?.scrollToTop()
                }
            }
        } else {
            // No pending task for this user, so any leftover bar is removed.
            removeRecordingPublishBar()
        }
    }

    /**
     * 移除录播视频发布栏
     */
    private fun removeRecordingPublishBar(notify: Boolean = true) {
        // With an empty list the call returns before touching the field or notifying.
        if (models.isEmpty()) {
            return
        }
        CollectionUtils.removeWhere(models) { it is TrendRecordingPublishBarViewModel }
        recordingPublishBar = null
        if (notify) {
            notifyModelChanged()
        }
    }

    /**
     * Progress is applied in place through updateItem, not a full list refresh, and only for the
     * upload the bar shows.
     */
    private fun updateRecordingProgress(videoId: Long, progress: Int) {
        val recordingViewModel = recordingPublishBar
        if (recordingViewModel != null && videoId == recordingViewModel.recordingDbId) {
            recordingViewModel.progress = progress
            view?.updateItem(recordingViewModel)
        }
    }

    private fun updateRecordingState(videoId: Long, state: Int) {
        val recordingViewModel = recordingPublishBar
        if (recordingViewModel != null && videoId == recordingViewModel.recordingDbId) {
            // On success the cover is read from the bar before the bar is removed, then passed to
            // the async tweet fetch. Other states are written into the bar in place.
            if (state == 2) {//发布栏消失，并插入发布成功的动态
                fetchRecordingTweet(videoId, recordingViewModel.cover)
                removeRecordingPublishBar()
            } else {
                recordingViewModel.state = state
                view?.updateItem(recordingViewModel)
            }
        }
    }

    private fun fetchRecordingTweet(videoId: Long, coverImage: String?) {
        // Reads the recording's composeSettings on the io scheduler and uses it as the id for the
        // getTweet API call. A missing recording gives an empty string, which fails with
        // IllegalArgumentException, and a lookup slower than 3 seconds times out. Failures are
        // only logged, so the bar is gone without a tweet taking its place.
        addDisposable(Single.just(videoId)
                .map { id ->
                    RecordingRepository.getInstance().findRecordingById(id)?.composeSettings ?: ""
                }
                .timeout(3L, TimeUnit.SECONDS)
                .flatMap { smId ->
                    if (smId.isNotEmpty()) mHttpClient.apiService.getTweet(smId).firstOrError()
                    else Single.error<TweetContainerBean>(IllegalArgumentException("sm_id null"))
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ tweet ->
                    tweet.tweetBean?.also {
                        // Only a container holding a tweetBean is inserted.
                        insertRecordingTweet(it, coverImage)
                    }
                }, { error ->
                    AppLog.error("get recording tweet error", error)
                }))
    }

    /**
     * 插入在发布列表插入一条发布成功的录播视频动态
     */
    private fun insertRecordingTweet(tweet: TweetBean, coverImage: String?) {
        // The recording's cover is replaced by the cover kept from the bar. Visibility falls back
        // to public when no current user is loaded.
        if (tweet.recoding?.recording != null) {
            tweet.recoding?.recording?.cover_image = coverImage
        }
        tweet.isPublic = UserManager.currentUser?.isPublic ?: true
        val md = TrendBaseTweetViewModel.mapToTweetViewModel(tweet)
        // forEach and let are inline, so the return inside the loop leaves insertRecordingTweet. A
        // tweet id already in the list is therefore never added twice.
        md?.let { viewModel ->
            viewModel.isLocalAddedItem = true
            models.forEach {
                if (it is TrendBaseTweetViewModel && it.tweetId == tweet.tweetId) {
                    return
                }
            }
            // Every tweet view model already in the list is marked isNotFirstLocalAddedItem. The
            // new one is added after this loop and keeps the value set by mapToTweetViewModel.
            models.forEach { model ->
                if (model is TrendBaseTweetViewModel) {
                    if (!model.isNotFirstLocalAddedItem) {
                        model.isNotFirstLocalAddedItem = true
                    }
                }
            }
            // The tweet goes directly below the last live recommend or record entrance item, or at
            // the top when there is none.
            models.add(findInsertIndex(), viewModel)
            notifyModelChanged()
            view?.scrollToTop()
        }
    }

    //endregion

    //region 插入 TweetBar

    /**
     * 插入 TweetViewModel
     */
    private fun insertTweetBar(tweet: Any?, draft: TweetDraft?) {
        // Null tweets and repost drafts are skipped, as are tweet objects that are not a
        // TweetBean.
        tweet ?: return
        val payload = draft?.payload
        if (payload?.type == "repost") return
        if (tweet is TweetBean) {
            //用草稿中的缩略图补充视频封面
            if (draft != null && !CollectionUtils.isNullOrEmpty(tweet.videos)) {
                // The first video's cover is overwritten with the draft's thumbnail, which may
                // itself be null.
                tweet.videos!![0].coverUrl = draft.payload?.thumbnailUrl
            }
            tweet.isPublic = UserManager.currentUser?.isPublic ?: true
            TrendBaseTweetViewModel.mapToTweetViewModel(tweet)?.let { viewModel ->
                viewModel.isLocalAddedItem = true
                // The item is marked as locally added and placed by findInsertIndex. The list then
                // scrolls up to show it.
                models.add(findInsertIndex(), viewModel)
                notifyModelChanged()
                view?.scrollToTop()
            }
        }
    }

    /**
     * Walks the list backwards, so it finds the last live recommend or record entrance item. After
     * previous(), nextIndex() is that item's index, and the result is the slot after it. For
     * [LiveRecommend, A, B] the walk stops at index 0 and returns 1. With neither type present it
     * returns 0.
     */
    private fun findInsertIndex(): Int {
        return models.listIterator(models.size).let { iterator ->
            var insertIndex = -1
            while (iterator.hasPrevious()) {
                val model = iterator.previous()
                if (model is TrendLiveRecommendViewModel) {
                    insertIndex = iterator.nextIndex()
                    break
                }
                if (model is TrendRecordEntranceViewModel) {
                    insertIndex = iterator.nextIndex()
                    break
                }
            }
            if (insertIndex != -1) {
                insertIndex + 1
            } else {
                0
            }
        }
    }

    /**
     * 1 发布中，2 发布成功，3 发布失败
     */
    private fun getPublishState(state: UploadState): Int {
        // The checks run in this order, so a state that reports both publishing and success maps
        // to 1. Anything neither publishing nor successful counts as failed.
        if (state.isPublishing) {
            return 1
        }
        if (state.isSuccess) {
            return 2
        }
        return 3
    }

    //endregion
}
