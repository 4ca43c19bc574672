/*
 * Drives the family moment tab of the trend feed: it loads the feed, lets the user shield or pin
 * moments and follow users, and keeps a publish-progress bar and newly posted tweets inside the
 * shared models list. Publishing runs through events. resumePublish, for one, puts a
 * FamilyPostTweetEvent into CacheManager, and attachView's subscription hands it to startPublish.
 * startPublish then attaches a JobListener that updates or removes the bar as the job runs.
 * publishBarModel is the one bar these paths share: syncPublishBar and startPublish clear old bar
 * items from models before onDataLoaded reinserts it, and notifyModelChanged refreshes the view
 * afterwards. attachView must run first, since it opens the subscriptions and schedules
 * syncPublishBar one second later to restore the bar for a job SendJobManager still holds.
 */
package com.lorrenia.quasato.trend.publish

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.event.TweetItemWrapper
import com.lorrenia.quasato.familyinterface.bean.FamilyRecommendUser
import com.lorrenia.quasato.familyinterface.bean.FamilyTrendAnnouncementBean
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.event.FamilyPostTweetEvent
import com.lorrenia.quasato.general.publish.SendBindHelper
import com.lorrenia.quasato.general.publish.SendJobManager
import com.lorrenia.quasato.general.publish.job.BaseJob
import com.lorrenia.quasato.general.publish.job.JobListener
import com.lorrenia.quasato.trend.bean.FamilyMomentShieldRequest
import com.lorrenia.quasato.trend.bean.FamilyMomentTopRequest
import com.lorrenia.quasato.trend.bean.TrendBaseTweetViewModel
import com.lorrenia.quasato.trend.bean.TrendLiveRecommendViewModel
import com.lorrenia.quasato.trend.bean.TrendRecordEntranceViewModel
import com.lorrenia.quasato.trend.bean.TrendResponseModel
import com.lorrenia.quasato.trend.bean.TrendTweetPublishBarViewModel
import com.lorrenia.quasato.trend.following.TrendContract
import com.lorrenia.quasato.trend.model.TrendSearchItem
import com.lorrenia.quasato.trend.subpage.TrendTabFeedBase
import com.lorrenia.quasato.trend.transform.TrendResponseMapper
import com.lorrenia.quasato.trend.transform.TrendTabFlags
import com.lorrenia.quasato.tweet.dao.TweetDraft
import com.lorrenia.quasato.tweet.dao.getDraftById
import com.lorrenia.quasato.tweet.publish.job.TweetMediaPublishJob
import com.lorrenia.quasato.tweet.publish.job.TweetPublishJob
import com.lorrenia.framework.utils.Hasher
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.network.ApiHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable

/**
 * feedType is used only as the argument to UserPreferences.getFamilyMomentDefault, so it picks
 * which stored value is sent with each feed request.
 */
class FamilyMomentFeed(private val feedType: Boolean) : TrendTabFeedBase() {

    //发表推文
    private var publishBarModel: TrendTweetPublishBarViewModel? = null


    /**
     * The key is a hash of the current user's id, so each user gets their own key; if Hasher
     * returns null, the current time in milliseconds is used instead.
     */
    override fun getRequestUrl(): String {
        return Hasher().hash("family_moment_${UserManager.instance.currentUserId}")
                ?: System.currentTimeMillis().toString()
    }

    fun createTextModel(familyId: String?) {
        // A null or empty id returns without sending any request.
        familyId?.takeIf { it.isNotEmpty() } ?: return
        UserManager.instance.followUser("page_family", familyId)
                .subscribe(FollowCallback())
    }

    fun followRecommendedUsers(users: List<Any>) {
        val followAllObserver = MultiFollowCallback()
        val targetIdList = mutableListOf<String>()
        // Only FamilyRecommendUser items whose nested user id is non-empty are collected; for
        // example, two such users plus one other object yield two ids.
        users.forEach {
            if (it is FamilyRecommendUser) {
                it.familyMember?.user?.userID?.also { userId ->
                    if (!userId.isNullOrEmpty()) {
                        targetIdList.add(userId)
                    }
                }
            }
        }
        // No request is made when nothing was collected; a missing current user id is sent as an
        // empty string.
        if (!CollectionUtils.isNullOrEmpty(targetIdList)) {
            ApiHolder.API.multiFollow(UserManager.instance.currentUserId ?: "", targetIdList)
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(followAllObserver)
        }
    }


    override fun getDataObservable(): Observable<TrendResponseModel> {
        // The second request value comes from preferences chosen by feedType; the tab key is null
        // when trendTab is unset.
        val offset = UserPreferences.instance.getFamilyMomentDefault(feedType)
        return mHttpClient.apiService.getFamilyMomentFeed(trendTab?.key, offset)
    }

    override fun getPageType(): TrendResponseMapper {
        return TrendResponseMapper(TrendTabFlags(false, feedMode = true))
    }

    override fun getSourceName(): String {
        return "family_main_moment"
    }

    override fun getTitle(): String {
        return "family_main_moment"
    }

    override fun getPage(): String {
        return "family_main_moment"
    }

    /**
     * smId must be a decimal integer string, because toInt is called on it before the request is
     * built.
     */
    fun shieldMoment(smId: String) {
        val observer = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(model: EmptyResponse?) {
                setLoadMore(false)
            }

            override fun showError(errorCode: Int, msg: String?) {
                // Only a null server message falls back to the generic server error text; an empty
                // message is shown as it is.
                ToastUtils.show(msg ?: ResourceUtils.getString(R.string.common_server_error))
            }

            override fun onNetError() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error_toast))
            }

            override fun onFinish() {
            }

        }
        mHttpClient.apiService.shieldFamilyMoment(FamilyMomentShieldRequest(smId.toInt()))
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(observer)
        // The observer's disposable is registered through addDisposable, alongside the feed's
        // other subscriptions.
        addDisposable(observer.disposable)
    }

    /**
     * momentId and the tab key must each be null or parse as an Int; position is sent unchanged.
     */
    fun setMomentTop(momentId: String?, isTop: Boolean, position: Int) {
        val setTopObserver = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(model: EmptyResponse?) {
                // Only on success is the new pin state put into CacheManager as a TrendSearchItem
                // carrying the moment id, flag, position and tab key; a pin or unpin toast then
                // follows isTop.
                CacheManager.getInstance().put(TrendSearchItem(momentId, isTop, position, trendTab?.key))
                    ToastUtils.show(ResourceUtils.getString(if (isTop) R.string.play_detail_pin_tip else R.string.play_detail_unpin_tip))
            }

            override fun showError(errorCode: Int, msg: String?) {
                // Unlike shieldMoment, an empty message also falls back, to a pin or unpin failure
                // text chosen by isTop.
                if (msg.isNullOrEmpty()) {
                    ToastUtils.show(ResourceUtils.getString(if (isTop) R.string.play_detail_pin_fail_tip else R.string.play_detail_unpin_fail_tip))
                } else {
                    ToastUtils.show(msg)
                }
            }

            override fun onNetError() {
                ToastUtils.show(ResourceUtils.getString(R.string.common_no_network))
            }

            override fun onFinish() {
            }
        }

        // subscribeWith returns the observer itself, so also can register its disposable within
        // the same chain.
        mHttpClient.apiService.setFamilyMomentTop(FamilyMomentTopRequest(trendTab?.key?.toInt(), momentId?.toInt(), isTop, position))
            .compose(RxCache.getWriteThroughTransformer())
            .subscribeWith(setTopObserver)
            .also { addDisposable(it.disposable) }

    }


    /**
     * Every handler below edits models or the view, so each stream is observed on the Android main
     * thread.
     */
    override fun attachView(viewer: TrendContract.View2) {
        super.attachView(viewer)
        //开始发表
        addDisposable(CacheManager.getInstance()[FamilyPostTweetEvent::class.java]
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::startPublish))

        // Each TweetItemWrapper hands its tweet and draft to addRepostedTweet.
        addDisposable(CacheManager.getInstance()[TweetItemWrapper::class.java]
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { addRepostedTweet(it.tweet, it.source) })

        // On logout the bar is removed and the list is refreshed.
        addDisposable(UserManager.instance.observeLogout()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    removePublishBar()
                })

        // syncPublishBar runs one second after attach, to rebuild the bar for any job
        // SendJobManager still holds.
        MainThreadUtils.postDelayed({
            syncPublishBar()
        }, 1000)
    }

    fun isPublishBarEnabled(): Boolean {
        // The bar is shown only while the enableExplore preference is off.
        return !UserPreferences.instance.enableExplore
    }

    override fun onDataLoaded() {
        if (isPublishBarEnabled()) {
            publishBarModel?.also {
                // The bar goes right after a leading FamilyTrendAnnouncementBean, or otherwise at
                // the top; for example, [announcement, tweet] becomes [announcement, bar, tweet].
                if (models.isNotEmpty() && models[0] is FamilyTrendAnnouncementBean) {
                    models.add(1, it)
                } else {
                    models.add(0, it)
                }
            }
        }
    }

    private fun syncPublishBar() {
        // Unregistered users never get a bar.
        if (!UserManager.instance.isRegisteredUser()) {
            return
        }
        val job = SendJobManager.getCurrentJob()
        // With no current job, or a job in state 3, any old bar is dropped without a refresh.
        if (job == null || job.state == 3) {
            removePublishBar(false)
            return
        }

        // Cleared before rebuilding, so models never holds two bars.
        removePublishBar(false)

        if (job is TweetMediaPublishJob) {
            //映射一个model
            val tweetDraft = job.draft

            // The job state is translated for the bar, so job state 4 becomes bar state 3, the
            // same value onJobError sets; progress is copied so the bar starts where the job
            // already is.
            publishBarModel = TrendTweetPublishBarViewModel(job.jobId, tweetDraft.draftId, job.state.toPublishStateCode(), tweetDraft.payload?.thumbnailUrl, job.progress)
            // onDataLoaded is reused here only to insert the new bar, and notifyModelChanged then
            // refreshes the view.
            onDataLoaded()
            notifyModelChanged()
        }
    }

    /**
     * The bar's publish action: the failed draft's bar is removed and the draft sent again
     * straight away.
     */
    override fun onUploadFinished(draftId: Long, jobId: Int) {
        removePublishBar()
        resumePublish(draftId)
    }

    /**
     * Cancelling drops the bar and resets lastFailedJobId to -1, the same reset a successful job
     * gets.
     */
    override fun onUploadCancelled(draftId: Long, jobId: Int) {
        removePublishBar()
        UserPreferences.instance.lastFailedJobId = -1
    }

    private fun resumePublish(draftId: Long) {
        // A missing draft or payload ends the retry silently.
        val draft = getDraftById(draftId) ?: return
        val payload = draft.payload ?: return
        val job: BaseJob
        // Repost payloads are sent through TweetPublishJob; all other payloads go through
        // TweetMediaPublishJob.
        if (payload.isRepost) {
            job = TweetPublishJob(draft)
        } else {
            job = TweetMediaPublishJob(draft)
        }
        // Only when SendBindHelper accepts the job is a FamilyPostTweetEvent posted, which
        // attachView routes to startPublish to rebuild the bar.
        if (SendBindHelper.send(job)) {
            CacheManager.getInstance().put(FamilyPostTweetEvent(job.jobId, draftId))
        }
    }


    private fun addRepostedTweet(tweet: Any?, draft: TweetDraft?) {
        tweet ?: return
        // Drafts of type repost are not inserted here.
        if (draft?.payload?.type == "repost") {
            return
        }
        if (tweet is TweetBean) {
            if (draft != null && !CollectionUtils.isNullOrEmpty(tweet.videos)) {
                // The first video's cover is taken from the draft thumbnail; with no draft or no
                // videos, it is left unchanged.
                tweet.videos!![0].coverUrl = draft.payload?.thumbnailUrl
            }
            // Visibility follows the current user and defaults to public when there is no user.
            tweet.isPublic = UserManager.instance.currentUser?.isPublic ?: true
            val tweetModel = TrendBaseTweetViewModel.mapToTweetViewModel(tweet)
            if (tweetModel != null) {
                // The item is flagged as local, placed after the last live-recommend or
                // record-entrance model, and the list scrolls to the top.
                tweetModel.isLocalAddedItem = true
                models.add(findInsertIndex(), tweetModel)
                notifyModelChanged()
                view?.scrollToTop()
            }
        }
    }

    /**
     * 返回新数据插入位置
     */
    private fun findInsertIndex(): Int {
        // Walks backwards from the end; once previous() returns a match, nextIndex() equals that
        // match's index. For [A, live, B], B fails, live at index 1 matches, and 2 is returned, so
        // the tweet lands right after it. With no match, -1 leads to 0, the head of the list.
        val index = models.listIterator(models.size).run {
            while (hasPrevious()) {
                val model = previous()
                if (model is TrendLiveRecommendViewModel || model is TrendRecordEntranceViewModel) {
                    return@run nextIndex()
                }
            }
            -1
        }

        return if (index != -1) {
            index + 1
        } else {
            0
        }
    }

    //发表
    private fun startPublish(event: FamilyPostTweetEvent) {
        // Unregistered users are ignored, and an event whose job SendJobManager no longer holds is
        // dropped.
        if (!UserManager.instance.isRegisteredUser()) {
            return
        }
        val job = SendJobManager.getJob(event.jobId) ?: return
        // Listener callbacks touch the bar only while publishBarModel is set; both start and
        // progress use state 1.
        job.addListener(object : JobListener {
            override fun onJobStarted(jobId: Int) {
                publishBarModel?.let {
                    it.state = 1
                    view?.updateItem(it)
                }
            }

            override fun onJobProgress(jobId: Int, progress: Float) {
                publishBarModel?.let {
                    it.state = 1
                    it.progress = progress
                    view?.updateItem(it)
                }
            }

            // Success removes the bar and clears the remembered failed job id.
            override fun onJobSuccess(jobId: Int, result: Any?) {
                removePublishBar()
                UserPreferences.instance.lastFailedJobId = -1
            }

            // On error the bar shows state 3 and the job id is saved in lastFailedJobId, but only
            // when a bar exists.
            override fun onJobError(jobId: Int, error: Throwable?) {
                publishBarModel?.let {
                    it.state = 3
                    view?.updateItem(it)
                    UserPreferences.instance.lastFailedJobId = job.jobId
                }
            }
        })
        //删除自己的推文
        CollectionUtils.removeAll(models) { it is TrendTweetPublishBarViewModel }
        //发送时立马更新一次
        if (job is TweetMediaPublishJob) {
            val draft = job.draft
            // Both job kinds start a fresh bar at state 1 with zero progress; only the media job
            // also scrolls to the top.
            publishBarModel = TrendTweetPublishBarViewModel(job.jobId, draft.draftId, 1, draft.payload?.thumbnailUrl, 0f)
            onDataLoaded()

            notifyModelChanged()
            view?.scrollToTop()
        } else if (job is TweetPublishJob) {
            val draft = job.draft
            publishBarModel = TrendTweetPublishBarViewModel(job.jobId, draft.draftId, 1, draft.payload?.thumbnailUrl, 0f)
            onDataLoaded()

            notifyModelChanged()
        }
    }

    /**
     * Passing false lets callers change models further and then refresh only once.
     */
    private fun removePublishBar(autoNotify: Boolean = true) {
        //如果已经拥有了, 删除自己的推文
        CollectionUtils.removeAll(models) { it is TrendTweetPublishBarViewModel }
        publishBarModel = null
        if (autoNotify) {
            notifyModelChanged()
        }
    }

    // Maps a job state to the state shown on the publish bar
    fun Int.toPublishStateCode() = when (this) {
        // Job states 2, 3 and 4 map to bar states 1, 2 and 3; any other value, such as 0 or 5,
        // maps to 0.
        2 -> 1
        3 -> 2
        4 -> 3
        else -> 0
    }

}
