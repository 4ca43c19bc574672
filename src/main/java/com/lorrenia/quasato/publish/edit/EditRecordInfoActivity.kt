/*
 * Lets the user edit the description, location and cover of a recording before publishing, then
 * sends them on to the next screen. Launcher.start packs the PublishRecordBean into the intent,
 * and onCreate reads it back and fetches the recording's activity info into activityBean. On send,
 * setupSendButton pulls the draft text into pendingText and, when a cover applies, resolves its
 * path and starts UploadRecordingCoverService. It then posts the text and location through
 * updateRecordingDescription. Every route ends in navigateNext, which uses activityBean and
 * chorusInvite to choose the follow-up screen. Cover picks come back through onActivityResult as
 * crop results and are shown with applyCover.
 */
package com.lorrenia.quasato.publish.edit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import androidx.collection.ArrayMap
import com.theartofdev.edmodo.cropper.CropImage
import com.lorrenia.common.location.PlaceModel
import com.lorrenia.common.view.dialog.AlertDialogBuilder
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.ImageUtils
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.DisposableObserver as BaseObserver
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient as HttpClient
import com.lorrenia.quasato.bean.RecordingActivityBean
import com.lorrenia.quasato.bean.RequestBean.UpdateRecordingDescRequest
import com.lorrenia.quasato.contentclassify.atuser.ui.AtUserActivity
import com.lorrenia.quasato.contentclassify.topic.search.ui.TopicSearchActivity
import com.lorrenia.quasato.event.PostTweetWithTopicEvent
import com.lorrenia.quasato.general.bean.PublishRecordBean
import com.lorrenia.quasato.general.latency.RecordingRepository
import com.lorrenia.quasato.lofter.composer.ComposerElements
import com.lorrenia.quasato.lofter.composer.base.ComposerAttachments
import com.lorrenia.quasato.lofter.composer.cover.CoverComposerController
import com.lorrenia.quasato.lofter.composer.cover.RecordCoverItem
import com.lorrenia.quasato.lofter.composer.text.TextElementPresenter
import com.lorrenia.quasato.lofter.composer.utils.ComposerConverter
import com.lorrenia.quasato.lofter.post.PostTracker
import com.lorrenia.quasato.lofter.post.activity.BasePostActivity
import com.lorrenia.quasato.publish.edit.location.UpdateRecordLocationActivity
import com.lorrenia.quasato.publish.upload.PublishTaskManager
import com.lorrenia.quasato.util.ActivityJumpUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import com.lorrenia.framework.utils.cache.DisposableObserver
import io.reactivex.schedulers.Schedulers

class EditRecordInfoActivity : BasePostActivity() {
    override fun getPageName(): String = "post_edit_recording"
    /**
     * Created in setupComposer; other classes can read it but only this activity assigns it.
     */
    var composer: CoverComposerController? = null
        private set
    /**
     * Set while the draft text is extracted in setupSendButton and read once the cover upload
     * observer completes or fails, so the description is sent after the cover step.
     */
    var pendingText: String? = null
    /**
     * Stays null until loadRecordingActivity succeeds; errors leave it null, so navigateNext then
     * falls through to the chorus or share branch.
     */
    private var activityBean: RecordingActivityBean? = null
    private var publishRecord: PublishRecordBean? = null
    private var chorusInvite: Boolean = false
    /**
     * Holds the camera output path after takePhoto, then the cropped or returned cover path from
     * onActivityResult; a blank value makes setupSendButton skip the cover step for most media
     * types.
     */
    var coverPath: String? = null
    /**
     * Resolved on first use from the application component, so no client is created if no request
     * is ever made.
     */
    private val mHttpClient: HttpClient by lazy { QuasaToApplication.getAppComponent().apiService }
    /**
     * 1 表示编辑页修改的封面
     * 2 表示从相册收藏选取的封面
     */
    var cropSource: Int = 0
        /**
         * Keeps its initial 0 unless a cover goes through the gallery or camera crop path in
         * onActivityResult; the value is passed unchanged to UploadRecordingCoverService.
         */
        private set
    /**
     * Turned false when the user reverts to the album cover or video frame, and back to true when
     * a new image is picked; the flag is forwarded to the upload service.
     */
    var coverEditable: Boolean = true

    /**
     * The keyboard is hidden first so it does not stay open over the loading state or the next
     * screen.
     */
    override fun onSubmit() {
        KeyboardUtils.hideKeyboardForActivity(this)
        setupSendButton()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent != null) {
            // Both extras come from Launcher.start; a missing flag defaults to false.
            chorusInvite = intent.extras?.getBoolean("isChorusInvite", false) ?: false
            publishRecord = intent.extras?.getParcelable("bean")
            // Only runs when an intent exists, so with a null intent activityBean and
            // publishRecord both stay null.
            loadRecordingActivity()
        }
    }

    override fun onResume() {
        super.onResume()
        // Refocusing on every resume brings the cursor back after returning from topic, mention,
        // location or crop screens.
        editor?.focusEditor()
    }

    override fun onPause() {
        // Hiding before super.onPause ensures the keyboard is dismissed while the window still has
        // focus.
        KeyboardUtils.hideKeyboardForActivity(this)
        super.onPause()
    }

    private fun setupSendButton() {
        // With no draft the elvis branch finishes the activity instead of sending.
        editor?.fetchDraft()
                ?.let { attachments ->
                    // Track the behavior
                    PostTracker.trackIndexedPost(pageName, sourceId, "send_btn", "record", null)
                    // Handles the resolved cover path: it starts the upload and then, whether the
                    // stream completes or errors, continues to the description update with
                    // pendingText.
                    val cover = object : BaseObserver<String>() {
                        override fun onNext(path: String) {
                            showLoading()
                            // Writing the path into the bean and into the pending publish task
                            // keeps both in step with the cover being uploaded.
                            publishRecord?.coverImage = path
                            saveUploadPath(path)
                            UploadRecordingCoverService.start(
                                this@EditRecordInfoActivity,
                                publishRecord?.recordingId,
                                path,
                                sourceId,
                                publishRecord?.songId,
                                cropSource,
                                composer?.isCoverChecked() ?: false,
                                coverEditable
                            )
                        }

                        override fun onComplete() {
                            hideLoading()
                            updateRecordingDescription(pendingText)
                        }

                        override fun onError(e: Throwable) {
                            hideLoading()
                            updateRecordingDescription(pendingText)
                        }
                    }
                    // Receives the extracted draft text and decides whether a cover step must run
                    // before the description is sent.
                    val text = object : DisposableObserver<String>() {
                        override fun onNext(text: String) {
                            val type = publishRecord?.mediaType
                            // The cover step is skipped only when no new cover was chosen and the
                            // media type is outside this list. For example, a null publishRecord
                            // gives a null type, which is not in the list, so with a blank
                            // coverPath the text goes straight to updateRecordingDescription.
                            if (coverPath.isNullOrBlank() && type !in listOf("audio_collab_join",
                                    "video_collab_invite",
                                    "video_native",
                                    "hook",
                                    "video_freestyle",
                                    "video_collab_join")
                            ) {
                                updateRecordingDescription(text)
                                return
                            }
                            // The path is resolved on the io scheduler, and the repository is
                            // updated there too, before the observer runs on the main thread where
                            // the loading UI is shown.
                            composer?.getCoverPath()
                                ?.subscribeOn(Schedulers.io())
                                ?.doOnNext { path ->
                                    RecordingRepository.getInstance()
                                        .updateRecordingString(publishRecord?.recordingId, path)
                                }
                                ?.observeOn(AndroidSchedulers.mainThread())
                                ?.subscribe(cover)
                            // Registered so the cover subscription is disposed with the activity.
                            addDisposable(cover.disposable)
                        }

                        override fun onComplete() {}
                        override fun onError(e: Throwable) {}
                    }
                    // Each emitted attachment set is reduced to its text; a null result is saved
                    // as pendingText but emitted as an empty string, so the observer never
                    // receives null.
                    attachments.map { attachment ->
                        this.pendingText = ComposerConverter.extractText(attachment)
                        this.pendingText ?: ""
                    }
                        .compose(RxCache.getWriteThroughTransformer())
                        .subscribe(text)
                    addDisposable(text.disposable)
                } ?: finish()
    }

    /**
     * Back does not close the screen but continues to the same next screen a successful send would
     * reach.
     */
    override fun onBackPressed() {
        // Fake a next
        navigateNext()
    }

    /**
     * Builds the launch intent. The composer gets a single RecordCoverItem copied from the bean,
     * and the bean itself travels separately under "bean" for onCreate.
     */
    companion object Launcher {
        fun start(
            activity: Context,
            isChorusInvite: Boolean,
            publishRecordBean: PublishRecordBean
        ) {
            val intent = Intent(activity, EditRecordInfoActivity::class.java)
            val attachments = ComposerAttachments()
            val recordItem = RecordCoverItem()
            recordItem.duration = publishRecordBean.duration
            recordItem.score = publishRecordBean.score
            recordItem.coverPath = publishRecordBean.coverImage
            recordItem.songName = publishRecordBean.songName
            recordItem.type3 = publishRecordBean.mediaType
            recordItem.recordBean = publishRecordBean
            attachments.addAttachment(recordItem)
            // The cast selects the Parcelable overload of putExtra for the attachment container.
            intent.putExtra("composite_attachment", attachments as Parcelable)
            intent.putExtra("arg_right_button_text", ResourceUtils.getString(R.string.send))
            intent.putExtra("arg_title", ResourceUtils.getString(R.string.post))
            intent.putExtra("isChorusInvite", isChorusInvite)
            intent.putExtra("bean", publishRecordBean as Parcelable)
            activity.startActivity(intent)
        }
    }

    /**
     * Only the success callback does anything; errors, finish and destroy callbacks are left
     * empty, so a failed lookup is silent.
     */
    private fun loadRecordingActivity() {
        val subscriber = object : ApiObserver<RecordingActivityBean>() {
            override fun onFinish() {}

            override fun onSuccess(model: RecordingActivityBean) {
                activityBean = model
            }

            override fun showError(errorCode: Int, message: String) {}

            override fun onDestroy2() {}
        }
        // The request runs on the io scheduler and delivers on the main thread, where activityBean
        // is assigned.
        mHttpClient.getApiService()
            .getRecordingActivity(publishRecord?.recordingId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    private fun updateRecordingDescription(text: String?) {
        // With no text and no location there is nothing to update, so the request is skipped. With
        // empty text but a location set, the request is still sent with the coordinates and place
        // name.
        if (text.isNullOrEmpty() && attachmentFragment?.getLocation() == null) {
            navigateNext()
            return
        }
        showLoading()
        val subscriber = object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(model: EmptyResponse) {
                hideLoading()
                navigateNext()
            }

            // On failure the user stays on this screen with a toast, while success moves on
            // through navigateNext.
            override fun showError(errorCode: Int, errorMessage: String) {
                ToastUtils.showToast(R.string.failed_description)
                hideLoading()
            }

            override fun onFinish() {}

            override fun onDestroy2() {
                hideLoading()
            }
        }
        val updateRecordingDescRequest = UpdateRecordingDescRequest()
        val recording =
                RecordingRepository.getInstance().findRecordingByKey(publishRecord?.recordingId)
        // smId comes from the locally stored recording looked up by recordingId, and stays null if
        // no recording is found.
        updateRecordingDescRequest.smId = recording?.composeSettings
        updateRecordingDescRequest.description = text
        attachmentFragment?.getLocation()?.let {
            updateRecordingDescRequest.latitude = it.latitude
            updateRecordingDescRequest.longitude = it.longitude
            // A null place name is sent as an empty string rather than null.
            updateRecordingDescRequest.location = (it.name ?: "").toString()
        }
        mHttpClient.getApiService()
            .updateRecordingDesc(updateRecordingDescRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(subscriber)
        addDisposable(subscriber.disposable)
    }

    /**
     * Does nothing when publishRecord is null or no task matches its recordingDbId.
     */
    private fun saveUploadPath(path: String?) {
        publishRecord?.let {
            val task = PublishTaskManager.getInstance().getTask(it.recordingDbId)
            task?.coverImage = path
        }
    }

    // Cover picture handler
    override fun setupComposer() {
        // The text presenter is added before the cover controller, which is added only if it was
        // created.
        val elements = ComposerElements()
        elements.addElement(TextElementPresenter())
        this.composer = CoverComposerController().apply {
            coverClickListener = (object : CoverComposerController.CoverClickListener {
                override fun onCoverClick() {
                    KeyboardUtils.hideKeyboardForActivity(this@EditRecordInfoActivity)
                    // Unlike the send-path list, this one leaves out "audio_collab_join", so that
                    // type gets the non-video dialog options.
                    val isNativeVideo =
                            publishRecord?.mediaType in listOf("video_native",
                                "hook",
                                "video_collab_invite",
                                "video_collab_join",
                                "video_freestyle")
                    val callback = object : AlertDialogBuilder.DialogActionListener {
                        override fun takePhoto() {
                            coverPath = ImageUtils.openCamera(this@EditRecordInfoActivity)
                        }

                        override fun chooseFromLibrary() {
                            ImageUtils.pickImageFromGallery(this@EditRecordInfoActivity)
                        }

                        override fun chooseFromAlbum() {
                            RecordCoverActivity.start(
                                this@EditRecordInfoActivity,
                                publishRecord
                            )
                        }

                        override fun chooseBackAlbumCover() {
                            coverEditable = false
                            composer?.clearCover()
                        }

                        override fun chooseBackVideoFrame() {
                            coverEditable = false
                            composer?.clearCover()
                        }
                    }
                    // The dialog receives 1 only when a cover is checked and the media is not one
                    // of the listed video types, otherwise 0.
                    val removeCover =
                            (composer?.isCoverChecked() == true) && !isNativeVideo
                    AlertDialogBuilder(
                        this@EditRecordInfoActivity,
                        ResourceUtils.getString(R.string.recording_publish_change_cover),
                        isNativeVideo,
                        if (removeCover) 1 else 0,
                        callback
                    )
                }
            })
        }
        composer?.let { elements.addElement(it) }
        editor?.attachComposer(elements)

        // The delay lets the editor finish attaching before "#" opens topic search or "@" is typed
        // into the editor; any other value is ignored.
        MainThreadUtils.postDelayed(Runnable {
            intent?.getStringExtra("arg_action_text")?.let { input ->
                when (input) {
                    "#" -> onTopicTyped()
                    "@" -> editor?.insertText(input)
                }
            }
        }, 500L)

        // A cached topic event is inserted and then removed from the cache, so the same topic is
        // not inserted a second time.
        addDisposable(CacheManager.getInstance().get(PostTweetWithTopicEvent::class.java)
            .subscribe {
                editor?.insertTopic(it.topic)
                CacheManager.getInstance().remove(PostTweetWithTopicEvent::class.java)
            })
    }

    override fun setupViews() {
        // The counter is reset to zero after setting the limit so its display starts from the new
        // maximum.
        maxCharacters = 280
        onTextLengthChanged(0)
        attachmentFragment?.setImageFunctionVisible2(View.GONE)
        attachmentFragment?.setCreationSelectVisibility(View.GONE)
        // Setup location
        attachmentFragment?.setLocation(intent?.getParcelableExtra<PlaceModel>("arg_location_model"))
    }

    // The image function is hidden on this screen (setupViews), so its button is never tapped.
    override fun onImageButtonClick() {}

    /**
     * The request code 111 and the "light" style are passed straight to the topic search screen.
     */
    override fun onTopicTyped() {
        TopicSearchActivity.start(
            this,
            111,
            "light"
        )
    }

    override fun onMentionTyped() {
        // The request code 222 and the "light" style are passed straight to the user picker
        // screen.
        AtUserActivity.launch(this, 222, "light")
    }

    override fun onLocationPermissionGranted() {
        // The current location is passed along as the starting value; request code 999 is handled
        // in onActivityResult.
        UpdateRecordLocationActivity
            .start(this, 999, attachmentFragment?.getLocation())
    }

    /**
     * 封面选择后的处理逻辑
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are dropped before any request code is checked.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            // A picked image URI is sent to the crop screen with request code 203, and its result
            // arrives in the 203 branch below.
            1 -> data?.data?.let {
                coverEditable = true
                cropSource = 2
                startActivityForResult(
                    CropImage.activity(it)
                        .f(1)
                        .f(1, 1)
                        .d(640, 640)
                        .getIntent(this),
                    203
                )
            }
            2 -> {
                val photo = coverPath
                // Reads the path stored by takePhoto; if it is empty, nothing is cropped.
                if (TextUtils.isEmpty(photo)) return
                cropSource = 1
                coverEditable = true
                // If no URI can be made from the path, the crop screen is not opened, though
                // cropSource and coverEditable have already changed.
                FileUtils.getFileUri(photo)?.let {
                    startActivityForResult(
                        CropImage.activity(it)
                            .f(1)
                            .f(1, 1)
                            .d(640, 640)
                            .getIntent(this),
                        203
                    )
                }
            }
            203 -> {
                // The cropped file's path becomes the cover; an empty path leaves the current
                // cover as it is.
                val result = CropImage.getActivityResult(data)
                val path = result.uri?.path
                if (TextUtils.isEmpty(path)) return
                coverPath = path
                applyCover(path)
            }
            999 -> {
                // Reads a "cover_path" string extra from the result and applies it the same way as
                // a cropped image.
                val cover = data?.getStringExtra("cover_path")
                if (TextUtils.isEmpty(cover)) return
                coverPath = cover
                applyCover(cover)
            }
        }
    }

    private fun navigateNext() {
        // An activityType of 2 takes priority over the chorus flag; without loaded activity info
        // the choice rests on chorusInvite alone.
        if (activityBean?.activityRecord?.activityType == 2) {
            ActivityJumpUtil.openSuperStarSong(
                this@EditRecordInfoActivity,
                publishRecord?.recordingId,
                publishRecord,
                activityBean
            )
        } else if (chorusInvite) {
            ActivityJumpUtil.openInviteCollab(this, publishRecord?.recordingId, publishRecord)
        } else {
            ActivityJumpUtil.openShareRecord(
                this@EditRecordInfoActivity,
                publishRecord?.recordingId,
                publishRecord,
                activityBean
            )
        }
    }

    private fun applyCover(cover: String?) {
        // A null cover falls back to the record's original cover image, then to an empty string.
        composer?.setCoverUrl(cover ?: publishRecord?.coverImage ?: "")
    }

    override fun getTrackParams(): Map<String, Any>? {
        // The tracking map carries only the shared page index.
        val params: MutableMap<String, Any> = ArrayMap()
        params["index"] = PostTracker.pageIndex
        return params
    }
}
