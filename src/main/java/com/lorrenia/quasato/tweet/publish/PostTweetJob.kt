/*
 * Publishes a new tweet from a saved draft as one blocking step of the Operation framework.
 * execute reads the draft payload and builds image and video request beans by looking up their
 * uploaded URLs through UploadFacade. It then sends a synchronous postTweet call and puts the
 * returned TweetBean, or a JobException, into the OperationResult. Progress is reported as 0 at
 * the start, 0.2 before the request and 1 only on success. When the user is not registered, a
 * dialog offering login is posted to the main thread, and accepting it ends by opening the
 * publish-failed screen.
 */
package com.lorrenia.quasato.tweet.publish

import android.content.DialogInterface
import android.util.Log
import com.lorrenia.framework.App
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.network.model.ApiException
import com.lorrenia.framework.network.model.ErrorMessageBean
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.time.TimeFormatter
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.jump.createTwoButtonDialog
import com.lorrenia.quasato.general.publish.JobException
import com.lorrenia.quasato.general.publish.operation.Operation
import com.lorrenia.quasato.general.publish.operation.OperationResult
import com.lorrenia.quasato.lofter.post.activity.PicassoActivity
import com.lorrenia.quasato.tweet.dao.TweetDraft
import com.lorrenia.quasato.tweet.model.request.ImageReqBean
import com.lorrenia.quasato.tweet.model.request.PostTweetReqBean
import com.lorrenia.quasato.tweet.model.request.VideoReqBean
import com.lorrenia.quasato.uploader.version2.UploadFacade
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.util.ActivityJumpUtil
import io.reactivex.functions.Consumer

class PostTweetJob(private val draft: TweetDraft) : Operation<TweetBean>() {

    private val tag = PostTweetJob::class.java.simpleName
    /**
     * 具体执行内容放到这里
     */
    override fun execute(): OperationResult<TweetBean> {
        updateProgress(0f)
        val result = OperationResult<TweetBean>()
        // A draft without a payload fails with code 1 before any request is sent.
        val payload = draft.payload ?: run {
            result.isFailed = true
            result.exception = JobException(1, "draftComposer can not be null")
            return result
        }
        val type = payload.type
        // Either builder may return null, and the request then carries no images or videos; both
        // run before the login check below, so upload URL lookups happen even for an unregistered
        // user.
        val reqBean = PostTweetReqBean(
                payload.text,
                payload.latitude,
                payload.longitude,
                payload.place,
                payload.language,
                payload.allowComment,
                payload.isPublic,
                buildImageRequests(payload),
                buildVideoRequests(payload),
                payload.promoteId.let { if (it.isNullOrEmpty()) PicassoActivity.defaultPromoteId() else it })
        // The dialog is only posted, not awaited, so this job returns its failure at once.
        if (!UserManager.isRegisteredUser()) {
            MainThreadUtils.runOnMainThread(NotLoginDialogTask)
            result.isFailed = true
            result.exception = JobException(4, "not_login")
            return result
        }
        try {
            updateProgress(0.2f)
            // The call runs synchronously through execute(), so this job has to run off the
            // Android main thread; payload.type is passed through as the first argument of
            // postTweet.
            val response = QuasaToApplication.getAppComponent().apiService.apiService.postTweet(type, reqBean).execute()
            if (response.isSuccessful) {
                result.value = response.body()
                updateProgress(1f)
            } else {
                // The error body is read once and parsed as ErrorMessageBean. When its error field
                // is null, the JobException carries no ApiException cause, and a parse failure
                // here escapes to the catch below as code 0.
                val exception: ApiException? = response.errorBody()?.let { errorBody ->
                    val error = Gsons.gson.fromJson(errorBody.string(), ErrorMessageBean::class.java)
                    error.error?.let { ApiException(it.code, it.message) }
                }
                result.isFailed = true
                result.exception = JobException(4, "send request failed", exception)
            }
        } catch (t: Throwable) {
            // Any throwable, network or JSON, becomes code 0 with the cause attached, and progress
            // stays at 0.2.
            Log.e(tag, "send op error", t)
            result.isFailed = true
            result.exception = JobException(0, "unknown", t)
        }
        return result
    }

    /**
     * Returns null when the draft has no videos or UploadFacade returns no URL list, so the tweet
     * is then sent without videos.
     */
    private fun buildVideoRequests(payload: TweetDraft.DraftPayload): List<VideoReqBean>? {
        if (CollectionUtils.isNullOrEmpty(payload.videos)) {
            return null
        }
        // Collects upload ids in the order video id, then cover id, for each video, skipping
        // nulls; the map below walks the returned URLs in that same order.
        val uploadDbIds = payload.videos?.let {
            it.fold(mutableListOf<Long>()) { ids, item ->
                item.uploadDbId?.let { id -> ids.add(id) }
                item.uploadCoverDbId?.let { id -> ids.add(id) }
                ids
            }
        } ?: return null
        val uploadedDb = UploadFacade.getUploadUrls(uploadDbIds) ?: return null

        // cursor points at the next URL. For two videos that both have covers, the ids are [v1,
        // c1, v2, c2], so the first video takes URL 0 and cover 1, and the second takes URL 2 and
        // cover 3.
        var cursor = 0
        return payload.videos?.map { video: TweetDraft.DraftPayload.VideoInfo ->
            val videoUrl = uploadedDb[cursor]
            if (video.uploadDbId != null) cursor++
            val coverUrl = if (video.uploadCoverDbId != null) uploadedDb.getOrNull(cursor++) else null
            val caption = video.source
            val dura = video.duration
            /* 发推的参数加上视频的链接和照片的链接*/
            val requestVideo = VideoReqBean(video.width, video.height, dura, videoUrl, caption, coverUrl)
            requestVideo.bgmSMId = video.bgmSmId
            requestVideo.recordId = video.recordId
            requestVideo.bgmStart = video.bgmStart
            requestVideo.bgmEnd = video.bgmEnd

            requestVideo.lyricShow = video.lyricShow

            /* 视频贴纸 */
            requestVideo.stickersTextList = video.stickers

            // propsIds is copied only when it is non-empty, and tplId only when it is positive;
            // otherwise neither is set on the bean.
            if (!CollectionUtils.isNullOrEmpty(video.propsIds)) {
                requestVideo.propsIds = video.propsIds
            }

            if (video.tplId != null && (video.tplId ?: 0L) > 0) {
                requestVideo.tplId = video.tplId
            }

            return@map requestVideo
        }
    }

    /**
     * Returns null when there are no images or no URL list, or when the URL count differs from the
     * image count. That also happens when any image lacks an uploadDbId, because those ids are
     * filtered out before the lookup.
     */
    private fun buildImageRequests(payload: TweetDraft.DraftPayload): List<ImageReqBean>? {
        if (CollectionUtils.isNullOrEmpty(payload.images))
            return null
        val sourceImages = payload.images ?: return null
        // 图片url的list
        val images = UploadFacade.getUploadUrls(sourceImages.filter { it.uploadDbId != null }.map { it.uploadDbId!! })
        if (images == null || images.size != sourceImages.size)
            return null
        // Pairs URL i with image i, in the order the ids were passed to getUploadUrls.
        return Array(images.size) { i ->
            val item = sourceImages[i]
            ImageReqBean(item.width, item.height, item.contentType, item.imageType, images[i], item.source)
        }.toList()
    }

    /**
     * Runs on the main thread and shows the dialog only while StateManager's current activity is
     * alive; otherwise nothing is shown.
     */
    private object NotLoginDialogTask : Runnable {

        override fun run() {
            val currentActivity = StateManager.getInstance().currentActivity
            if (ActivityUtils.isActivityAlive(currentActivity)) {
                val dialog = createTwoButtonDialog(currentActivity, "",
                        ResourceUtils.getString(R.string.post_login_failed_with_not_login), ResourceUtils.getString(R.string.re_login), DialogLoginListener,
                        ResourceUtils.getString(R.string.Cancel), DialogCancelListener)
                dialog?.show()
            }
        }

        private object DialogCancelListener : DialogInterface.OnClickListener {

            override fun onClick(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
            }
        }

        private object DialogLoginListener : DialogInterface.OnClickListener {

            override fun onClick(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
                // Login is requested with the application context, and the consumer opens the
                // publish-failed screen for either result, since onLoginResult does not read its
                // argument.
                UserManager.requestLogin(App.INSTANCE)
                        .subscribe(LoginStateConsumer)
            }

            private object LoginStateConsumer : Consumer<Boolean> {
                override fun accept(t: Boolean) {
                    onLoginResult(t)
                }

                private fun onLoginResult(success: Boolean) {
                    ActivityJumpUtil.openPublishFailed(App.INSTANCE)
                }
            }
        }
    }
}
