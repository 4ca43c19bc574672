/*
 * Presents the editor for a captured post. setIntent reads the capture info and attachment bundle
 * from the intent and fills the view with text, images, the first video, the topic tag and the
 * location. It snapshots the cover path and may then restore text and location saved under
 * key_capture_post. saveContent and applyStyle both use buildSaveObservable to turn the
 * attachments into a saved TweetDraft, and applyStyle then sends that draft as a media publish
 * job. publish writes the current text and location back to the disk cache.
 */
package com.lorrenia.quasato.lofter.post.presenter

import android.app.Activity
import android.content.Intent
import android.text.Spannable
import com.quasato.lorrenia.capturefacade.CaptureFacade
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.lorrenia.baserecord.model.EditVideoCoverModel
import com.lorrenia.common.location.PlaceModel
import com.lorrenia.framework.App
import com.lorrenia.framework.cache.DiskCache
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.R
import com.lorrenia.quasato.event.PostTweetWithTopicEvent
import com.lorrenia.quasato.general.publish.SendBindHelper
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.lofter.composer.text.TextAttachment
import com.lorrenia.quasato.lofter.composer.base.ComposerAttachments
import com.lorrenia.quasato.lofter.composer.utils.ComposerConverter
import com.lorrenia.quasato.lofter.composer.video.VideoListModel as VideoAttachment
import com.lorrenia.quasato.lofter.composer.image.ImageAttachment as PictureAttachment
import com.lorrenia.quasato.lofter.composer.timed.TimedLabelItem as LocationAttachment
import com.lorrenia.quasato.lofter.post.PostPrefs
import com.lorrenia.quasato.lofter.post.contract.EditorContract
import com.lorrenia.quasato.lofter.post.model.CapturePostSaveData
import com.lorrenia.quasato.publish.edit.location.UpdateRecordLocationActivity
import com.lorrenia.quasato.tweet.dao.TweetDraft
import com.lorrenia.quasato.tweet.history.TweetPublisher
import com.lorrenia.quasato.tweet.publish.job.TweetMediaPublishJob
import io.reactivex.Observable
import java.util.concurrent.Callable

class CapturePostPresenter : EditorContract.EditorPresenter() {

    override fun getViewClass(): Class<*> = EditorContract.EditorView::class.java

    /**
     * Attachment bundle from the intent, read by attachment type. buildSaveObservable changes it
     * in place and converts it into the draft, so saving does nothing while it is null.
     */
    private var compositeAttachment: ComposerAttachments? = null
    private var captureInfo: CaptureInfo? = null

    private var location: PlaceModel? = null
    /**
     * Follows the save-to-album preference and is copied into each draft payload as saveToAlbum.
     */
    private var allowPublish = true

    /**
     * Cover-path snapshot taken in setIntent, which canPublish compares against.
     */
    private var initialContent: String? = null

    override fun setIntent(intent: Intent?) {
        super.setIntent(intent)
        this.captureInfo = intent?.getParcelableExtra("capture_info")
        // Starts from the stored preference that setSyncEnabled writes, so the last choice carries
        // over to the next editor.
        this.allowPublish = PostPrefs.isSaveToAlbum()
        view?.setPublishEnabled(this.allowPublish)

        this.compositeAttachment = intent?.getParcelableExtra("composite_attachment")
        val topicName = intent?.getStringExtra("topic_name")
        // Both null and empty topic names are skipped, so no empty tag is inserted.
        if (!topicName.isNullOrEmpty()) {
            view?.insertTag(topicName)
        }

        // attachment types: 7 location, 1 text, 2 pictures, 4 video
        val locationItem = compositeAttachment?.getAttachment<LocationAttachment>(7)
        val content = compositeAttachment?.getAttachment<TextAttachment>(1)
        val images = compositeAttachment?.getAttachment<PictureAttachment>(2)
        val videos = compositeAttachment?.getAttachment<VideoAttachment>(4)

        if (content != null)
            view?.let {
                it.insertText(content.hint)
                it.setContent(content.content)
            }
        if (images != null)
            view?.setImages(images.imageList)
        if (videos != null) {
            // Only the first clip reaches the view, and a video attachment with an empty list
            // passes null.
            view?.setSong(videos.videoList.getOrNull(0))
        }
        if (locationItem != null) {
            location = PlaceModel(
                    null,
                    locationItem.label,
                    null,
                    locationItem.startTime?.toDouble(),
                    locationItem.endTime?.toDouble(),
                    null)
            view?.setLocation(location)
        }

        // Subscribes to a cached PostTweetWithTopicEvent. The consumer removes it from the cache,
        // so a later editor does not pick up the same event again. The subscription joins the
        // presenter's disposables.
        CacheManager.getInstance()
                .get(PostTweetWithTopicEvent::class.java)
                .subscribe(ClearTopicEventCacheConsumer)
                .let {
                    addDisposable(it)
                }

        val textContent = com.lorrenia.quasato.general.view.hashtag.HashTagHelper
                .buildTagTextWithColors(content?.content, App.INSTANCE,
                        com.lorrenia.quasato.general.view.hashtag.HashTagHelper.normalTextColor,
                        com.lorrenia.quasato.general.view.hashtag.HashTagHelper.pressedTextColor)
        // Snapshot taken before any saved state is restored, so canPublish compares against the
        // intent's values. Only the cover path counts, because buildContent keeps only the
        // last argument.
        initialContent = buildContent(
                textContent,
                locationItem?.label,
                captureInfo?.videoInfo?.coverInfo?.pictureItemInfo?.outputPath)

        // The restore runs only when the editor is not opened from a draft. Saved text and
        // location then replace what the intent supplied.
        if (intent?.getBooleanExtra("is_from_draft", false) != true) {
            val contentJson = DiskCache.getInstance().getString(App.INSTANCE, "key_capture_post")
            // A null result skips the restore and keeps the intent's content.
            val postSaveData = Gsons.get().fromJson<CapturePostSaveData>(contentJson, CapturePostSaveDataToken().type)
            if (postSaveData != null) {
                view?.setContent(HashTagHelper.markupTopics(postSaveData.text))
                val savedLocation = postSaveData.locationAttachment
                if (savedLocation != null) {
                    location = PlaceModel(
                            null,
                            savedLocation.label,
                            null,
                            savedLocation.startTime?.toDouble(),
                            savedLocation.endTime?.toDouble(),
                            null)
                    // Goes through updateLocation so the view shows the restored place as well as
                    // the field.
                    updateLocation(location)
                }
            }
        }
    }

    override fun setCover(coverInfo: EditVideoCoverModel) {
        val cover = coverInfo.pictureItemInfo?.outputPath
        val videos = compositeAttachment?.getAttachment<VideoAttachment>(4)
        // The cover is stored as the first clip's cover path, so the draft built later carries the
        // new cover image.
        videos?.videoList?.getOrNull(0)?.coverPath = cover
        view?.setHint(cover)
        // Replacing coverInfo makes canPublish see the new path. For example, "a.jpg" at setIntent
        // and "b.jpg" here makes canPublish return true.
        captureInfo?.videoInfo?.coverInfo = coverInfo
    }

    override fun getCaptureInfo(): CaptureInfo? {
        return captureInfo
    }

    override fun updateLocation(place: PlaceModel?) {
        location = place
        view?.setLocation(location)
    }

    override fun openPicker(activity: Activity, requestCode: Int, enable: Boolean) {
        // Starts the location activity with request code 333 and the current place.
        UpdateRecordLocationActivity.start(activity, 333, location)
    }

    override fun saveContent(content: Spannable) {
        val func = buildSaveObservable(content)
        // A null result means captureInfo or compositeAttachment is missing, and then nothing is
        // saved or shown.
        if (func == null) return
        // The keyboard is shown before the asynchronous save, and both callbacks hide it again.
        view?.showKeyboard()
        val observer =
                object : io.reactivex.observers.DisposableObserver<TweetDraft>() {
                    override fun onNext(draft: TweetDraft) {
                        ToastUtils.show(R.string.capture_post_save_draft_success_tips)
                        view?.apply {
                            hideKeyboard()
                            showLoading()
                        }
                    }

                    override fun onError(e: Throwable) {
                        view?.hideKeyboard()
                        ToastUtils.show(R.string.tip_unknown_error)
                    }

                    override fun onComplete() {
                    }
                }
        func.subscribe(observer)
        // Registering the observer lets the presenter dispose of a save that is still running.
        addDisposable(observer)
    }

    override fun applyStyle(spannable: Spannable) {
        // Checks whether publishing is allowed before any draft is built, so a rejected attempt
        // writes nothing to the database.
        if (!TweetPublisher.isPublishAllowed()) {
            ToastUtils.showWarning(R.string.publish_tip_duplicate)
            return
        }
        val func = buildSaveObservable(spannable)
        if (func == null) return
        view?.showKeyboard()
        val observer =
                object : io.reactivex.observers.DisposableObserver<TweetDraft>() {
                    override fun onNext(entity: TweetDraft) {
                        val tweetMediaPublishJob = TweetMediaPublishJob(entity)
                        // The draft is already saved at this point, so a failed send leaves it
                        // stored and only shows the error toast.
                        if (SendBindHelper.send(tweetMediaPublishJob)) {
                            // The view tracks upload progress by the job id and the draft id.
                            view?.updateProgress(tweetMediaPublishJob.jobId, entity.draftId)
                            view?.showLoading()
                        } else {
                            ToastUtils.show(R.string.tip_unknown_error)
                        }
                    }

                    override fun onError(e: Throwable) {
                        view?.hideKeyboard()
                        ToastUtils.show(R.string.tip_unknown_error)
                    }

                    override fun onComplete() {
                    }
                }
        func.subscribe(observer)
        addDisposable(observer)
    }

    /**
     * Builds the draft on the thread from io.reactivex.schedulers.Schedulers.io() and delivers it on the thread
     * from io.reactivex.android.schedulers.AndroidSchedulers.mainThread(). Any exception thrown inside reaches the observer's error
     * callback.
     */
    private fun buildSaveObservable(text: Spannable): Observable<TweetDraft>? {
        if (captureInfo != null && compositeAttachment != null)
            return Observable.fromCallable(Callable {
                // Passes the previous endTime, and the result is stored back into it. A second
                // save therefore hands the id from the first save to resolveCaptureId. A null id
                // aborts the save through onError.
                val resolveCaptureId = CaptureFacade.resolveCaptureId(captureInfo!!, compositeAttachment?.endTime)
                        ?: throw IllegalStateException("Save capture info error")

                compositeAttachment?.endTime = resolveCaptureId
                val images = compositeAttachment?.getAttachment<PictureAttachment>(2)
                // Images and videos are tagged with the same id, so the draft's media point at one
                // capture record.
                images?.imageList?.forEach { it.draftId = resolveCaptureId }
                val videos = compositeAttachment?.getAttachment<VideoAttachment>(4)
                videos?.videoList?.forEach { it.captureId = resolveCaptureId }
                // The current editor text is converted into a text attachment before conversion,
                // so the draft carries what is on screen rather than the intent's text.
                compositeAttachment?.addAttachment(ComposerConverter.spannableToText(text))
                val draft = ComposerConverter.toTweetDraft(compositeAttachment)
                        ?: throw IllegalArgumentException("attachment map to draft, return null")

                // Location, album flag, promote id and capture source are set after conversion, on
                // the payload only. Without a location, latitude, longitude and place become null.
                draft.payload?.apply {
                    latitude = location?.latitude?.toFloat()
                    longitude = location?.longitude?.toFloat()
                    place = location?.name?.toString()
                    saveToAlbum = allowPublish
                    promoteId = captureInfo?.promoteId
                    captureSource = captureInfo?.captureSource
                }

                // A failed database write is turned into an exception so the observer's error
                // callback runs instead of onNext.
                if (!draft.save()) throw IllegalStateException("failed to save draft to db")
                draft
            })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        // Reached when either captureInfo or compositeAttachment is null.
        return null
    }

    override fun canPublish(): Boolean {
        // Text and location are passed but ignored by buildContent. Only a changed cover path
        // makes this true, and null on both sides compares as "" equals "", which gives false.
        return initialContent != buildContent(
                view?.editableText,
                location?.name,
                captureInfo?.videoInfo?.coverInfo?.pictureItemInfo?.outputPath)
    }

    // Only the cover path takes part in the change check.
    private fun buildContent(text: CharSequence?, locationName: CharSequence?, tag: String?): String {
        // A null cover becomes "", so a missing cover and an empty path compare equal.
        return (tag ?: "")
    }

    override fun publish() {
        // Uses the same text conversion as buildSaveObservable, so the stored text matches what a
        // draft would hold.
        val convert = ComposerConverter.spannableToText(view?.editableText as Spannable?)
        val locationItem = LocationAttachment(
                location?.latitude?.toFloat(),
                location?.longitude?.toFloat(),
                location?.name?.toString())
        val toJson = Gsons.get().toJson(
                CapturePostSaveData(convert.content, locationItem))
        // The value is stored as JSON under the key that setIntent reads back when the editor is
        // not opened from a draft.
        DiskCache.getInstance().putString(App.INSTANCE, "key_capture_post", toJson)
    }

    override fun setSyncEnabled(enable: Boolean) {
        // Updates the flag for the next draft and persists it, so setIntent starts from this value
        // next time.
        allowPublish = enable
        PostPrefs.setSaveToAlbum(enable)
    }

}
