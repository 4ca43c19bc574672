/*
 * Runs the post and repost composer: it reads the post type and attachments from the launching
 * intent, builds a content panel (the editor) and a function panel, and registers the composer
 * elements that the content panel hosts. Callbacks from the image, video, sticker and text
 * elements update four flags (images, video, sticker template index, text). These flags drive the
 * next button, the back-press dialog and the media filter used when the gallery opens. Sending or
 * saving runs the editor's draft through one Rx chain that fills in location and comment state,
 * stores the draft on an io thread, and then publishes it or just closes the page. The companion
 * entry points build a ComposerAttachments from capture results, album media, saved drafts or a
 * tweet to repost, and each one opens the page through launchPost; type 2 is the repost mode.
 */
package com.lorrenia.quasato.lofter.post.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.collection.ArrayMap
import com.quasato.lorrenia.capturefacade.CaptureFacade
import com.quasato.lorrenia.capturefacade.bean.CaptureImageDraftInfo
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturefacade.bean.CaptureVideoDraftInfo
import com.quasato.lorrenia.capturelib.capture.convert.CaptureDraft
import com.tbruyelle.rxpermissions2.RxPermissions
import com.lorrenia.baserecord.CaptureStore
import com.lorrenia.common.utils.PermissionUtils
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.LogManager
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.photoalbum.MimeType
import com.lorrenia.photoalbum.PhotoAlbum
import com.lorrenia.photoalbum.engine.impl.DefaultImageEngine
import com.lorrenia.photoalbum.filter.DurationFilter
import com.lorrenia.photoalbum.filter.MaxSizeFilter
import com.lorrenia.photoalbum.internal.entity.MediaItem
import com.lorrenia.photoalbum.callback.ActivityCallback as AlbumCallback
import com.lorrenia.recorderinterfacelib.bean.PublishMediaBean
import com.lorrenia.quasato.R
import com.lorrenia.quasato.event.PostTweetWithTopicEvent
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.event.FamilyPostTweetEvent
import com.lorrenia.quasato.general.event.PostTweetEvent
import com.lorrenia.quasato.general.jump.createTwoButtonDialog
import com.lorrenia.quasato.general.publish.SendBindHelper
import com.lorrenia.quasato.general.publish.job.BaseJob
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.lofter.composer.ComposerElements as ComposerManager
import com.lorrenia.quasato.lofter.composer.base.ComposerAttachments
import com.lorrenia.quasato.lofter.composer.utils.ComposerConverter
import com.lorrenia.quasato.lofter.composer.utils.buildReplyPrefix
import com.lorrenia.quasato.lofter.composer.utils.toComposerItem
import com.lorrenia.quasato.lofter.composer.image.ImageAttachment
import com.lorrenia.quasato.lofter.composer.image.ImageAttachment.LofterComposerState as ImageItem
import com.lorrenia.quasato.lofter.composer.image.ImagePresenter as ImageElementPresenter
import com.lorrenia.quasato.lofter.composer.image.ImageElementView.Interaction as ImageElementListener
import com.lorrenia.quasato.lofter.composer.picasso.TextElementPresenter as PicassoTextElementPresenter
import com.lorrenia.quasato.lofter.composer.picasso.TextChangeListener
import com.lorrenia.quasato.lofter.composer.repost.RepostElementFactory
import com.lorrenia.quasato.lofter.composer.repost.RepostElementModel
import com.lorrenia.quasato.lofter.composer.text.TextAttachment
import com.lorrenia.quasato.lofter.composer.text.TextElementPresenter
import com.lorrenia.quasato.lofter.composer.topic.TopicAttachment
import com.lorrenia.quasato.lofter.composer.video.VideoListModel as VideoAttachment
import com.lorrenia.quasato.lofter.composer.video.VideoListModel.VideoItem
import com.lorrenia.quasato.lofter.composer.video.VideoElementAdapter as VideoElementPresenter
import com.lorrenia.quasato.lofter.composer.video.VideoElementView.Interaction as VideoElementListener
import com.lorrenia.quasato.lofter.post.PostActivityCloser
import com.lorrenia.quasato.lofter.post.AlbumPickHandler
import com.lorrenia.quasato.lofter.post.PostTracker
import com.lorrenia.quasato.lofter.post.component.StickerAdapter
import com.lorrenia.quasato.lofter.post.panel.ContentPanelFragment
import com.lorrenia.quasato.lofter.post.panel.ComposerPanelFragment
import com.lorrenia.quasato.lofter.post.panel.StickerFragment
import com.lorrenia.quasato.publish.edit.location.UpdateRecordLocationActivity
import com.lorrenia.quasato.tweet.dao.TweetDraft
import com.lorrenia.quasato.tweet.history.PublishTweetLauncher
import com.lorrenia.quasato.tweet.history.TweetPublisher
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.tweet.publish.job.TweetMediaPublishJob
import com.lorrenia.quasato.tweet.publish.job.TweetPublishJob
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.EnumSet

/**
 * Picasso Post Activity
 */
class PicassoActivity : BasePostActivity(), TextChangeListener {

    /**
     * Post mode taken from the intent, falling back to 1 when the extras or the key are missing.
     * The code checks 1, 2 (the value used by the repost entry points) and -1, which makes
     * onCreate call finish.
     */
    private val mPostType: Int by lazy {
        intent.extras?.getInt("post_type", 1) ?: 1
    }
    /**
     * Tracking parameters from the intent, kept only when the parcelable really is a
     * TweetTrendLogBean; any other type, or no value, gives null. sendPost uses them only for
     * repost tracking.
     */
    val dataSource: TweetTrendLogBean? by lazy {
        val param = intent.extras?.getParcelable<Parcelable>("key_tweet_log_params")
        if (param is TweetTrendLogBean) {
            param
        } else {
            null
        }
    }
    /**
     * Filled from launchPost's from argument, such as the repost action or "record", and sent as
     * container_type when a repost finishes.
     */
    val containerType: String? by lazy {
        intent.extras?.getString("container_type")
    }

    /**
     * launchPost stores its isVideo flag under this key, so pages opened for video captures get
     * true. When true, updateViews returns at once and the function panel is created with clicks
     * turned off.
     */
    private val forbiddenClickPic: Boolean by lazy {
        intent.extras?.getBoolean("image_clickable", false) ?: false
    }
    /**
     * Origin of the page, read in onCreate. The values "family_home" and "topic_detail" make a
     * successful sendPost emit a FamilyPostTweetEvent instead of opening the publish page.
     */
    private var from: String = ""

    /**
     * Holds the elements added in setupComposer. Later lookups cast the element under 2 to the
     * image presenter, under 4 to the video presenter and under 1 to the text presenter; each
     * lookup does nothing when the cast fails.
     */
    private val mComposerManager: ComposerManager by lazy { ComposerManager() }
    /**
     * Image element callbacks: the add button opens the gallery, a tap opens the preview, delete
     * removes one image, and a change in count refreshes the selection flags.
     */
    private val mImageElementInteraction by lazy {
        object : ImageElementListener {
            override fun onAddClick() {
                this@PicassoActivity.openGallery()
            }

            override fun onImageClick(models: List<ImageItem>, current: Int) {
                // A tap on an entry with no path does nothing. Example: paths [a, null, c] with
                // current 2 give the list [a, c] and index 1, which points at c.
                models.getOrNull(current)?.imagePath ?: return
                // Entries without a path are dropped, so current is mapped onto the filtered list.
                PostPreviewImageActivity.start(this@PicassoActivity,
                         models.mapNotNull { it.imagePath },
                         models.take(current).count { it.imagePath != null })
            }

            /**
             * The capture draft behind the image is deleted first, and only when the item has a
             * draftId; then the item is removed from the presenter, which should report the new
             * count through onCountChanged.
             */
            override fun onDeleteClick(index: Int) {
                (mComposerManager.getElement(2) as? ImageElementPresenter)?.run {
                    getImage(index).draftId?.let { id -> CaptureFacade.deleteCaptureDraft(id) }
                    removeImage(index)
                }
            }

            /**
             * The count is the single source for hasImageSelected. A "picture" click is logged
             * only for a nonzero count; the views and the button are refreshed on every change,
             * including a drop to zero.
             */
            override fun onCountChanged(count: Int) {
                if (count > 0) {
                    logEvent("picture")
                }
                pictureCount = count
                hasImageSelected = count != 0

                updateViews()
                updateSaveButton()
            }
        }
    }
    /**
     * True between onBound and onHidden. While it is true, openGallery offers only MP4 with a
     * limit of one, and the creation selector stays hidden.
     */
    private var videoSelected = false

    /**
     * Video element callbacks, mirroring the image ones but for a single video item.
     */
    private val mVideoElementInteraction by lazy {
        object : VideoElementListener {
            override fun onBound() {
                logEvent("video")
                videoSelected = true
                updateViews()
                updateSaveButton()
            }

            override fun onHidden() {
                videoSelected = false
                updateViews()
                updateSaveButton()
            }

            override fun onDeleteClick() {
                (mComposerManager.getElement(4) as? VideoElementPresenter)?.run {
                    getFirstItem()?.captureId?.let { id -> CaptureFacade.deleteCaptureDraft(id) }
                    clearVideos()
                }
            }

            override fun onVideoClick(item: VideoItem?) {
                // Preview works only by capture id, so a video item without one, such as those
                // built in openPublishMedia, ignores taps. A failed preview is only logged.
                item?.captureId?.let { id ->
                    if (!CaptureFacade.previewVideoById(this@PicassoActivity, id)) {
                        AppLog.error("To video preview page failed!!!")
                    }
                }
            }
        }
    }
    /**
     * startTime of the attachment the page was opened or restored with; it stays null when none
     * was passed. When it is positive, discarding the page keeps the capture drafts.
     */
    private var attachmentId: Long? = null
    private var pictureCount: Int = 0
    /**
     * Set from the image count. While it is true, the gallery is limited to images (up to 9) and
     * opens with the current images already selected.
     */
    private var hasImageSelected: Boolean = false
    /**
     * Sticker template index, or null when no template is applied. A non-null value hides the
     * image element, disables the image function, enables saving and is written into the draft
     * payload as imageTempId.
     */
    private var modelIndex: String? = null
    /**
     * Whether the post counts as having text. For type 2 it is forced to true, because
     * buildDraftObservable supplies default text for reposts.
     */
    private var hasText = false
    /**
     * When false, text length changes no longer overwrite hasText; onCreate clears it for reposts,
     * so hasText stays true.
     */
    private var autoUpdateEnabled: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Moves the pending promotion id into the companion's sessionId and clears it at its
        // source, so only this page picks it up.
        sessionId = DeepLinkHandler.promotionId
        DeepLinkHandler.promotionId = null
        if (mPostType == -1) {
            finish()
        }
        if (mPostType == 2) {
            hasText = true
            autoUpdateEnabled = false
        }
        SendBindHelper.bind(this)
        DeviceUtils2.setLightStatusBarFlag(this, true)
        // Called both here and in onNewIntent, so PostActivityCloser runs each time the page is
        // opened or reused.
        PostActivityCloser.closePostActivities()

        // Reads the launch attachment's startTime now, so a back press before any restore still
        // knows whether to keep the capture drafts.
        loadAttachmentId()
        // An empty default means a missing key gives an empty origin, which matches neither
        // "family_home" nor "topic_detail".
        from = intent?.extras?.getString("from", "").toString()
    }

    override fun onResume() {
        super.onResume()
        updateViews()
    }

    override fun onPause() {
        // The keyboard is hidden before super.onPause so it does not stay open over the next
        // screen.
        KeyboardUtils.hideKeyboardForActivity(this)
        super.onPause()
    }

    override fun addContentPanel(containerId: Int) {
        // Uses the intent's attachments, or a new empty set when none were passed.
        var attachments = intent.extras?.getParcelable<ComposerAttachments>("composite_attachment")
        if (attachments == null) {
            attachments = ComposerAttachments()
        }
        // Non-repost pages always get an image attachment under 2, so the image element has a
        // model even when the page opened with only video or text.
        if (mPostType != 2 && attachments.getAttachment<ImageAttachment>(2) == null) {
            attachments.addAttachment(ImageAttachment())
        }
        val fragment = ContentPanelFragment.create(attachments)
        supportFragmentManager.beginTransaction().replace(containerId, fragment).commit()
        // The fragment becomes editor, which setupComposer attaches to and buildDraftObservable
        // reads the draft from.
        editor = fragment
    }

    override fun addFunctionPanel(containerId: Int) {
        // Reads the same extra again; unlike addContentPanel it passes null on when none was set.
        val attachments = intent.extras?.getParcelable<ComposerAttachments>("composite_attachment")
        val fragment = ComposerPanelFragment.create(attachments, isShowingLocation, !forbiddenClickPic)
        supportFragmentManager.beginTransaction().replace(containerId, fragment).commit()
        attachmentFragment = fragment
    }

    override fun onSubmit() {
        KeyboardUtils.hideKeyboardForActivity(this)
        sendPost()
    }

    /**
     * Always true, so the function panel is created with location shown.
     */
    override val isShowingLocation: Boolean
        get() = true

    override fun setupViews() {
        // Example: a repost allows 144 characters and any other post 280.
        maxCharacters = if (mPostType == 2) 144 else 280
        // Runs the length callback once with 0, so hasText (when auto-update is on) and the next
        // button start from the empty-text state.
        onTextLengthChanged(0)
        if (mPostType != 2) {
            // Non-repost pages get the sticker list; reposts get the comment toggle instead.
            attachmentFragment?.initStickerList()
        } else {
            attachmentFragment?.run {
                bindCommentToggle()
                setImageFunctionVisible2(View.GONE)
            }
        }

        if (mPostType == 1) {
            attachmentFragment?.run {
                setCreationSelectVisibility(View.VISIBLE)
            }
        }
        attachmentFragment?.setImageFunctionVisible2(View.GONE)
    }

    override fun setupComposer() {
        // Elements are registered before attachComposer, and the repost element is added only for
        // type 2, so all of them exist when the editor binds.
        mComposerManager.addElement(TextElementPresenter())
        if (mPostType == 2) {
            mComposerManager.addElement(RepostElementFactory())
        }
        mComposerManager.addElement(ImageElementPresenter(mImageElementInteraction))
        mComposerManager.addElement(VideoElementPresenter(mVideoElementInteraction))
        mComposerManager.addElement(PicassoTextElementPresenter(this))
        editor?.attachComposer(mComposerManager)
        if (mPostType == 2) {
            (mComposerManager.getElement(1) as? TextElementPresenter)
                ?.run {
                    setMinHeight(ResourceUtils.dpToPx(110f))
                }

        }

        // Each PostTweetWithTopicEvent seen in CacheManager inserts its topic into the editor; the
        // cached event is then removed, so this page handles it once.
        addDisposable(CacheManager.getInstance().observe(PostTweetWithTopicEvent::class.java)
            .subscribe { event: PostTweetWithTopicEvent ->
                editor?.insertTopic(event.topic)
                CacheManager.getInstance().remove(PostTweetWithTopicEvent::class.java)
            })
    }

    override fun onImageButtonClick() {
        // The image button and the element's add button share openGallery.
        openGallery()
    }

    override fun onStickerApplied(detail: StickerAdapter.StickerModel2, defaultText: String) {
        super.onStickerApplied(detail, defaultText)
        // "empty_model_index" marks a cleared template and maps to null, so canSave and the image
        // element see the template as gone.
        modelIndex = if (detail?.index == "empty_model_index") null else detail?.index
        updateViews()
        updateSaveButton()
        val presenter = mComposerManager.getElement(2) as? ImageElementPresenter
        // The image element is visible only while no template is applied.
        presenter?.setVisibility(if (modelIndex != null) View.GONE else View.VISIBLE)
    }

    fun openGallery() {
        // requestEach emits once for the storage permission. A grant opens the picker; a denial
        // with "don't ask again" set (no rationale) opens the app settings; any other denial does
        // nothing.
        addDisposable(RxPermissions(this).requestEach(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe { permission ->
            if (permission.granted) {
                KeyboardUtils.hideKeyboardForActivity(this)
                var mimeTypes = IMAGE_MIME_TYPE_SET
                var maxSelectable: Int
                var multipleCheck: Boolean
                // currentType records the restriction in force (0 none, 1 images, 2 video) and is
                // later passed to resolveTypeLabel.
                var currentType = 0
                when {
                    // Images take priority over video when choosing the filter; the last case
                    // allows mixed types (up to 9) with single-type display off.
                    hasImageSelected -> {
                        mimeTypes = IMAGE_MIME_TYPE_SET
                        maxSelectable = 9
                        currentType = 1
                        multipleCheck = true
                    }
                    videoSelected -> {
                        mimeTypes = VIDEO_MIME_TYPE_SET
                        maxSelectable = 1
                        currentType = 2
                        multipleCheck = true
                    }
                    else -> {
                        mimeTypes = ALL_MIME_TYPE_SET
                        maxSelectable = 9
                        multipleCheck = false
                    }
                }
                val checkedItems = arrayListOf<MediaItem>()
                // Already attached images are passed back as preselected items, preferring the original
                // path over the image path when present, so the picker shows the current selection.
                if (hasImageSelected) {
                    (mComposerManager.getElement(2) as? ImageElementPresenter)?.getImages()?.forEach {
                        // The album's original path is preferred over the image path when present,
                        // so captured or edited images match the picker's own files.
                        val path = if (it.originalPath.isNullOrEmpty()) it.imagePath else it.originalPath
                        checkedItems.add(MediaItem(path.orEmpty(), null, FileUtils.getFileLength(path)))
                    }
                }
                // A val copy for the callback below, which cannot capture the var.
                val finalCurrentType = currentType
                PhotoAlbum.from(this)
                    .choose(mimeTypes)
                    .capture(true)
                    .showSingleMediaType(multipleCheck)
                    .spanCount(4)
                    .selectedItems(checkedItems)
                    .theme(R.style.capturelib_QuasaToAlbumStyle)
                    .thumbnailScale(0.5f)
                    .addFilter(MaxSizeFilter(1024 * 20 * 1024, ResourceUtils.getString(R.string.picasso_photo_too_large, "20M")))
                    .addFilter(DurationFilter())
                    .restrictOrientation(-1)
                    .imageEngine(DefaultImageEngine())
                    .countable(false)
                    .maxSelectable(maxSelectable)
                    .forResult(AlbumPickHandler(), object : AlbumCallback {
                        override fun dispatch(activity: Activity, bundle: Bundle?, vararg params: Any?) {
                            // Both params must be Ints (request code, then tab index); if either
                            // is missing or of another type, the callback returns without opening
                            // anything.
                            val requestCode: Int = params.getOrNull(0) as? Int ?: return
                            val tabIndex: Int = params.getOrNull(1) as? Int ?: return
                            val linkParams = mutableMapOf<String, String>()
                            linkParams["key_request_code"] = requestCode.toString()
                            linkParams["KEY_SOURCENAME"] = "gallery"

                            // Example: tab 0 while video is selected (type 2) gives the video
                            // capture link.
                            val deeplink = resolveTypeLabel(tabIndex, finalCurrentType)
                            DeepLinkHandler.openUrlWithParams(activity, deeplink, requestCode, linkParams)
                        }
                    }, object : AlbumCallback {
                        override fun dispatch(activity: Activity, bundle: Bundle?, vararg params: Any?) {
                            if (bundle != null) {
                                // Picked album paths and an optional captured image are handed to
                                // openImageDraft, which starts a new post page through launchPost.
                                val paths = PhotoAlbum.obtainPathResult(bundle)
                                val draftInfo = bundle.getParcelable<CaptureImageDraftInfo>("key_result_picture_item")
                                openImageDraft(activity, draftInfo, paths)
                            }
                        }
                    })

                // Logged once the picker has been launched, with the current session id.
                EventLogger.getInstance().logEvent("gallery", "page_open", "activity",
                        StateManager.getInstance().getSessionId(), null)
            } else if (!permission.shouldShowRequestPermissionRationale) {
                PermissionUtils.openSettings(this, 0)
            }
        })
    }

    override fun onLocationPermissionGranted() {
        // Opens the location page with request code 999 and the location currently set on the
        // panel.
        UpdateRecordLocationActivity.start(this, 999, attachmentFragment?.getLocation())
    }

    override fun onTextLengthChanged(length: Int) {
        super.onTextLengthChanged(length)
        // hasText follows the length only while auto-update is on; the button is refreshed in
        // either case.
        if (autoUpdateEnabled) {
            hasText = length > 0
        }
        updateSaveButton()
    }

    override fun onTextLengthChanged2(length: Int) {
        // Updates the panel mode from the length first, then runs the same update as
        // onTextLengthChanged.
        attachmentFragment?.setPanelMode(length)
        onTextLengthChanged(length)
    }

    private fun updateViews() {
        // Pages opened with image_clickable set skip all panel updates and editor focusing.
        if (forbiddenClickPic) {
            return
        }
        attachmentFragment?.setImageFunctionEnable2(modelIndex == null)
        attachmentFragment?.let {
            // The creation selector shows only for non-repost pages with no images and no video.
            it.setCreationSelectVisibility(if (2 == mPostType || hasImageSelected || videoSelected) View.GONE else View.VISIBLE)
        }
        // The editor is focused only when nothing but text can be edited, meaning no images, video
        // or template.
        if (!hasImageSelected && modelIndex == null && !videoSelected) {
            editor?.focusEditor()
        }

    }

    private fun updateSaveButton() {
        mBtnNext.isEnabled = canSave()
    }

    private fun canSave(): Boolean {
        // Any one of a template, text, images or video is enough; onBackPressed uses the same test
        // to decide whether to offer saving.
        return modelIndex != null || hasText || hasImageSelected || videoSelected
    }

    private fun saveDraft() {
        PostTracker.trackEvent(getPageName(), getLogSource(), "save")
        // When there is no editor the observable is null: nothing is saved, no loading is shown
        // and the page stays open.
        buildDraftObservable()?.run {
            showLoading()
            val observer = object : DisposableObserver<TweetDraft>() {
                override fun onNext(draft: TweetDraft) {
                    PostTracker.trackResult(getPageName(), getLogSource(), "save", true)
                    hideLoading()

                    // A saved draft closes the page; an error leaves it open with a toast, so the
                    // user can retry.
                    finish()
                }

                override fun onError(e: Throwable) {
                    PostTracker.trackResult(getPageName(), getLogSource(), "save", false)
                    hideLoading()
                    ToastUtils.showMessage(R.string.tip_unknown_error)
                }

                override fun onComplete() {
                }
            }
            subscribe(observer)
            // The observer is registered through addDisposable after subscribing.
            addDisposable(observer)
        }
    }

    override fun onDestroy() {
        // Unbinding comes before super.onDestroy, pairing with the bind in onCreate.
        SendBindHelper.unbind(this)
        super.onDestroy()
    }

    override fun onBackPressed() {
        KeyboardUtils.hideKeyboardForActivity(this)
        // An open sticker panel takes the back press first: it is removed and the page stays.
        val fragment = supportFragmentManager.findFragmentByTag(StickerFragment::class.java.simpleName)
        if (fragment != null) {
            (fragment as? StickerFragment)?.removeSelf()
            return
        }
        // With content, the dialog offers to save a draft or discard; discarding deletes capture
        // drafts before finish. With no content the page just closes.
        if (canSave()) {
            val dialog = createTwoButtonDialog(this,
                  null,
                  ResourceUtils.getString(R.string.picasso_save_message),
                  ResourceUtils.getString(R.string.picasso_save_draft),
                    DialogInterface.OnClickListener { _, _ ->
                    saveDraft()
                },
                    ResourceUtils.getString(R.string.picasso_not_save_draft),
                    DialogInterface.OnClickListener { _, _ ->
                    deleteCapturesOnDiscard()
                    finish()
                })
            dialog?.show()
        }else {
            finish()
        }
    }

    /*
     * Deletes the capture drafts behind the current images and video, unless the
     * attachment this page was opened with carries a positive id.
     */
    private fun deleteCapturesOnDiscard() {
        // attachmentId is null when the page opened without attachments, so its captures are
        // deleted as well.
        if (attachmentId?.let { it > 0L } != true) {
            var imagePresenter = mComposerManager.getElement(2) as? ImageElementPresenter

                imagePresenter
                    ?.getImages()
                    ?.forEach { item -> item.draftId?.let { CaptureFacade.deleteCaptureDraft(it) } }
            var videoPresenter = mComposerManager.getElement(4) as? VideoElementPresenter

                videoPresenter
                    ?.getFirstItem()
                    ?.captureId
                    ?.let { CaptureFacade.deleteCaptureDraft(it) }
        }
    }

    private fun loadAttachmentId() {
        // A missing extra leaves attachmentId null; otherwise it takes the attachment's startTime.
        val attach = intent.getParcelableExtra<ComposerAttachments>("composite_attachment")
        attach?.let{ attachmentId = attach.startTime }
    }

    override fun onNewIntent(intent: Intent?) {
        // setIntent makes later intent reads see the new extras. Lazy values such as mPostType
        // were already computed from the first intent and keep their values.
        PostActivityCloser.closePostActivities()
        super.onNewIntent(intent)
        intent?.run {
            setIntent(this)
            val composite = getParcelableExtra<ComposerAttachments>("composite_attachment")
            restoreAttachment(composite)
        }
    }

    private fun restoreAttachment(composite: ComposerAttachments?) {
        if (composite != null) {
            // Images come from the attachment under 2 and the first video from the one under 4;
            // missing parts leave the current element contents as they are.
            restoreImageItems((composite.getAttachment(2) as ImageAttachment?)?.imageList)

            restoreVideoItem(
                (composite.getAttachment(4) as VideoAttachment?)
                    ?.videoList
                    ?.getOrNull(0))

            // attachmentId is replaced whenever a composite arrives, even one without media.
            attachmentId = composite.startTime
        }
    }

    private fun restoreImageItems(items: List<ImageItem>?) {
        // Null or empty lists leave the current images unchanged rather than clearing them.
        if (items == null || CollectionUtils.isEmpty(items)) {
            return
        }
        (mComposerManager.getElement(2) as? ImageElementPresenter)
            ?.updateImages(items)
    }

    private fun restoreVideoItem(item: VideoItem?) {
        // A null item leaves the video element as it is.
        if (item == null) {
            return
        }
        (mComposerManager.getElement(4) as? VideoElementPresenter)
            ?.bind(item)
    }

    private fun sendPost() {
        // A blocked publish shows a duplicate-publish toast and builds no draft.
        if (!TweetPublisher.isPublishAllowed()) {
            ToastUtils.showToast(R.string.publish_tip_duplicate)
            return
        }
        // Same draft chain as saveDraft, so the draft is stored in the database before it is
        // published.
        buildDraftObservable()?.run {
            showLoading()
            val observer = object : DisposableObserver<TweetDraft>() {
                override fun onNext(entity: TweetDraft) {
                    PostTracker.trackIndexedPost(getPageName(), getLogSource(), "send_btn", PostTracker.getMediaType(entity.payload), PostTracker.getDataSource(entity.payload))
                    if (mPostType == 2) {
                        // Repost tracking carries container_type and the repost id, plus the log
                        // params when present, and is flushed at once.
                        val params = mutableMapOf(
                                "container_type" to containerType,
                                "sm_id" to (entity.payload?.repostId)
                        )
                        TweetTrendLogBean.toParams(params, dataSource)
                        PostTracker.trackWithParams(getPageName(), getLogSource(), "repost_finish", params)
                        LogManager.flush()
                    }

                    // Reposts publish through TweetPublishJob; every other type publishes through
                    // TweetMediaPublishJob.
                    val job: BaseJob = if (mPostType == 2)
                            TweetPublishJob(entity)
                    else TweetMediaPublishJob(entity)
                    // On a successful send the page closes; reposts and family or topic origins
                    // only emit an event, other posts open the publish page. On failure loading is
                    // hidden and the page stays open.
                    if (SendBindHelper.send(job)) {
                        if (mPostType == 2) {
                            ToastUtils.showMessage(R.string.reposting)
                            CacheManager.getInstance().emit(PostTweetEvent(job.jobId, entity.draftId))
                        } else {
                            if (from == "family_home") {
                                CacheManager.getInstance().emit(FamilyPostTweetEvent(job.jobId, entity.draftId))
                            } else if (from == "topic_detail") {
                                CacheManager.getInstance().emit(FamilyPostTweetEvent(job.jobId, entity.draftId))
                            } else {
                                PublishTweetLauncher.startPublishActivity(this@PicassoActivity, PostTweetEvent(job.jobId, entity.draftId))
                            }
                        }
                        finish()
                    } else {
                        hideLoading()
                        ToastUtils.showMessage(R.string.tip_unknown_error)
                    }
                }

                // A conversion or save error keeps the page open with loading hidden.
                override fun onError(e: Throwable) {
                    hideLoading()
                    ToastUtils.showMessage(R.string.tip_unknown_error)
                }

                override fun onComplete() {
                }
            }
            subscribe(observer)
            addDisposable(observer)
        }
    }

    private fun buildDraftObservable(): Observable<TweetDraft>? {
        // Returns null when there is no editor. Otherwise the editor's draft is converted and
        // tagged, then stamped with panel state on the main thread, stored on an io thread, and
        // delivered on the main thread.
        return editor
                ?.fetchDraft()
                ?.map { attachment ->
                    val draft = ComposerConverter.toTweetDraft(attachment)
                    // The template index, or null, is copied into every draft.
                    draft?.apply { payload?.imageTempId = this@PicassoActivity.modelIndex }
                    // Example: a repost with empty text gets the repost string as its text, so it
                    // is never empty.
                    if (mPostType == 2 && draft?.payload?.text.isNullOrEmpty()) {
                        //转发必须有文字
                        draft?.payload?.text = ResourceUtils.getString(R.string.repost)
                    }
                    // A null conversion becomes an error and reaches the observer's onError.
                    draft ?: throw IllegalArgumentException("attachment map to draft, return null")
                }
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.doOnNext { panel ->
                    val location = attachmentFragment?.getLocation()
                    // Panel state is read on the main thread. A missing location sets latitude,
                    // longitude and place all to null.
                    panel.payload?.run {
                        latitude = location?.latitude?.toFloat()
                        longitude = location?.longitude?.toFloat()
                        place = location?.name?.toString()
                    }
                    // 评论状态
                    panel.payload?.isComment = if (attachmentFragment?.getIsCommentChecked() == true) 1 else 2
                }
                ?.observeOn(Schedulers.io())
                ?.doOnNext {
                    // A failed save becomes an error, so neither save nor send goes ahead with an
                    // unsaved draft.
                    if (!it.save()) {
                        throw IllegalStateException("failed to save draft to db")
                    }
                }
                ?.observeOn(AndroidSchedulers.mainThread())
    }

    override fun getPageName(): String {
        return "post_edit"
    }

    fun buildLogParams(): MutableMap<String, Any> {
        // Puts the current PostTracker.pageIndex under "index".
        return ArrayMap<String, Any>().apply {
            this["index"] = PostTracker.pageIndex
        }
    }

    companion object {
        /**
         * Picker filters: images only, MP4 only, or both, chosen in openGallery.
         */
        private val IMAGE_MIME_TYPE_SET = EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF)
        private val VIDEO_MIME_TYPE_SET = EnumSet.of(MimeType.MP4)
        private val ALL_MIME_TYPE_SET = EnumSet.of(MimeType.JPEG, MimeType.PNG, MimeType.GIF, MimeType.MP4)
        /**
         * Shared by all instances; each onCreate overwrites it with the pending promotion id,
         * which may be null.
         */
        private var sessionId: String? = null

        /** The promotion id the creation page was opened with, sent with posts that carry none. */
        fun defaultPromoteId(): String? = sessionId

        @JvmStatic
        fun openImageDraft(context: Context, imagePicked: CaptureImageDraftInfo?,
                           picturePaths: List<String>?) {
            val attachments = ComposerAttachments()
            val img = ImageAttachment(picturePaths)
            imagePicked?.let {
                img.imageList
                    .add(ImageItem(it.imagePath, 2, -1, -1)
                        .apply {
                            draftId = it.captureDraftId
                            originalPath = it.albumImagePath
                            source = "shoot"
                        })
            }
            attachments.addAttachment(img)
            launchPost(context, 1, attachments)
        }

        @JvmStatic
        fun openPublishMedia(context: Context, bean: PublishMediaBean){
            val attachments = ComposerAttachments()
            val video = VideoItem().apply {
                videoWidth = bean.videoWith
                videoHeight = bean.videoHeight
                videoPath = bean.video
                videoDurationInMillis = bean.videoDurationInMillis
                videoSource = "album"
            }

            val videoAttachment = VideoAttachment()
            videoAttachment.videoList.add(video)
            attachments.addAttachment(videoAttachment)
            launchPost(context, 1, attachments)
        }

        @JvmStatic
        fun openVideoDraft(context: Context, bean: CaptureVideoDraftInfo) {
            val attachments = ComposerAttachments()
            val video = VideoItem().apply {
                videoWidth = bean.videoWith
                videoHeight = bean.videoHeight
                videoPath = bean.videoPath
                videoDurationInMillis = bean.videoDurationInMillis ?: 0L
                videoSource = when {
                    bean.fromCapture -> "shoot"
                    else -> "album"
                }
                coverPath = bean.coverPath
                captureId = bean.captureDraftId
            }
            val videoAttachment = VideoAttachment()
            videoAttachment.videoList.add(video)
            attachments.addAttachment(videoAttachment)
            launchPost(context, 1, attachments)
        }

        /**
         * Nothing opens when the conversion yields null. Reposts open as type 2 and record, text
         * or image drafts as type 1; any other type goes to CapturePostActivity.
         */
        fun openDraft(ctx: Context, draftEntity: TweetDraft) {
            val isVideo = draftEntity.payload?.type == "video"
            ComposerConverter.fromTweetDraft(draftEntity)?.let { attachments ->
                PostTracker.pageIndex = 50L
                when (draftEntity.payload?.type) {
                    "repost" -> {
                        launchPost(ctx, 2, attachments, isVideo = false)
                        return
                    }
                    "record", "text", "image" -> {
                        launchPost(ctx, 1, attachments, isVideo = isVideo)
                        return
                    }
                }
                CapturePostActivity.launchFromDraft(ctx, draftEntity)
            }
        }

        @JvmStatic
        fun openCapture(ctx: Context, captureInfo: CaptureInfo) {
            val attachments = ComposerConverter.fromCaptureInfo(captureInfo,
                                          CaptureDraft.saveDraft(captureInfo))

            CaptureStore.getCaptureTopic()?.let{
                val topicAttachment = TopicAttachment(it)
                attachments?.addAttachment(topicAttachment)
            }
            CaptureStore.clearCapture()

            attachments?.run{
                // Captures of type 1 set image_clickable, which this page reads as
                // forbiddenClickPic.
                val isVideo = captureInfo.type == 1
                launchPost(ctx, 1, this, isVideo = isVideo) }
        }

        /**
         * A null context does nothing. A repost of a repost gets a reply prefix built from the
         * user and text; other tweets get none.
         */
        fun openRepost(context: Context?, tweetBean: TweetBean, bean: TweetTrendLogBean?) {
            context?.let {
                val attachments = ComposerAttachments()
                val isRepost = "repost" == tweetBean.tweetType
                val userName = if (isRepost) {
                    buildReplyPrefix(tweetBean.user, tweetBean.text)
                } else {
                    null
                }
                attachments.addAttachment(TextAttachment(userName, ResourceUtils.getString(R.string.repost_hint)))
                attachments.addAttachment(tweetBean.toComposerItem())

                var action = tweetBean.tweetType
                // Example: a repost whose inner tweet is an image gives "repost_image"; an inner
                // type of null gives "repost_null".
                if (action != null && action == "repost") {
                    action = "repost_" + tweetBean.repost?.tweetType
                }
                PostTracker.pageIndex = 60L
                launchPost(context, 2, attachments, bean, action)
            }
        }

        fun openRecord(context: Context, smId: String, userName: String, userId: String,
                       imageUrl: String, desc: String, bean: TweetTrendLogBean?) {
            val attachments = ComposerAttachments()
            attachments.addAttachment(TextAttachment(null, ResourceUtils.getString(R.string.repost_hint)))
            attachments.addAttachment(RepostElementModel().apply {
                extraFirst = smId
                extraSecond = smId
                this.imageUrl = imageUrl
                title = HashTagHelper.buildAtTagString(userId, userName)
                content = desc
            })
            PostTracker.pageIndex = 60L
            launchPost(context, 2, attachments, bean, "record")
        }

        fun launchPost(ctx: Context, type: Int, compositeAttachment: ComposerAttachments,
                       bean: TweetTrendLogBean? = null, from: String? = null,
                       isVideo: Boolean = false) {
            val intent = Intent(ctx, PicassoActivity::class.java)
            intent.putExtra("post_type", type)
            intent.putExtra("composite_attachment", compositeAttachment)
            intent.putExtra("key_tweet_log_params", bean)
            intent.putExtra("image_clickable", isVideo)
            intent.putExtra("container_type", from)
            if (type == 1) {
                intent.putExtra("arg_title",
                        ResourceUtils.getString(R.string.post))
                intent.putExtra("arg_right_button_text",
                        ResourceUtils.getString(R.string.send))
            } else if (type == 2) {
                intent.putExtra("arg_title",
                        ResourceUtils.getString(R.string.repost))
                intent.putExtra("arg_right_button_text",
                        ResourceUtils.getString(R.string.done))
            }
            ctx.startActivity(intent)
        }
    }

    private fun logEvent(type: String) {
        // Click log with the page name, the given type, the log source and no extra params.
        EventLogger.getInstance().click(getPageName(), type, getLogSource(), emptyMap<String, Any>())
    }

    private fun resolveTypeLabel(type: Int, filter: Int): String {
        // The tab chooses the capture link; tab 0 follows the gallery filter. Example: tab 0 with
        // filter 2 gives video capture, tab 0 with filter 1 gives photo capture, and any unknown
        // value gives photo capture.
        return when (type) {
            0 -> {
                when (filter) {
                    1 -> {
                        SmLinks.builder.capture(false)
                    }
                    2 -> {
                        SmLinks.builder.captureVideo(false)
                    }
                    else -> {
                        SmLinks.builder.capture(false)
                    }
                }
            }
            1 -> {
                SmLinks.builder.capture(false)
            }
            2 -> {
                SmLinks.builder.captureVideo(false)
            }
            else -> {
                SmLinks.builder.capture(false)
            }
        }
    }
}
