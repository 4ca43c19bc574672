/*
 * Hosts the post screen for a captured video. The screen holds a rich text editor capped at a
 * counted length of 140, an optional image grid, a video cover preview, location, topic and @user
 * pickers, and a save-to-album checkbox. The companion Launcher builds an intent from capture
 * data, a light theme key and any stored capture topic, then starts the capture edit screen rather
 * than this one. onCreate applies the theme from the intent before inflating the layout, binds
 * listeners and hands the intent to the presenter, which then drives the view through the
 * EditorView callbacks. Picker results come back by request code in onActivityResult.
 */
package com.lorrenia.quasato.lofter.post.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.quavarex.lego.LegoAdapter
import com.quasato.lorrenia.capturefacade.CaptureFacade
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturelib.previewandedit.ui.CaptureEditActivity
import com.lorrenia.baserecord.CaptureStore
import com.lorrenia.baserecord.model.AtUserRecordModel
import com.lorrenia.baserecord.model.EditVideoCoverModel
import com.lorrenia.common.location.PlaceModel
import com.lorrenia.common.utils.PermissionUtils
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.moveCursorToEnd
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.contentclassify.atuser.ui.AtUserActivity
import com.lorrenia.quasato.contentclassify.topic.search.ui.TopicSearchActivity
import com.lorrenia.quasato.general.event.PostTweetEvent
import com.lorrenia.quasato.general.jump.createTwoButtonDialog
import com.lorrenia.quasato.general.publish.SendBindHelper
import com.lorrenia.quasato.general.view.RichEditText
import com.lorrenia.quasato.general.view.insertAtUser
import com.lorrenia.quasato.general.view.insertTopic
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.lofter.composer.base.ComposerAttachments
import com.lorrenia.quasato.lofter.composer.image.ImageAttachment
import com.lorrenia.quasato.lofter.composer.utils.ComposerConverter
import com.lorrenia.quasato.lofter.composer.utils.TextLengthUtils
import com.lorrenia.quasato.lofter.composer.video.VideoListModel
import com.lorrenia.quasato.lofter.post.PostActivityCloser
import com.lorrenia.quasato.lofter.post.component.CaptureImageAdapter
import com.lorrenia.quasato.lofter.post.contract.EditorContract.EditorPresenter
import com.lorrenia.quasato.lofter.post.contract.EditorContract.EditorView
import com.lorrenia.quasato.lofter.post.presenter.CapturePostPresenter
import com.lorrenia.quasato.profile.ProfileDividerDecoration
import com.lorrenia.quasato.tweet.dao.TweetDraft
import com.lorrenia.quasato.tweet.history.PublishTweetLauncher
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import io.reactivex.observers.DisposableObserver
import java.util.LinkedHashMap

/**
 * Upper bound on the length counted by TextLengthUtils.countLength. InputLengthFilter enforces it
 * and shows it in its toast message.
 */
private const val MAX_INPUT_LENGTH = 140

/**
 * Acts as both the MVP host and its own EditorView; every presenter() call reaches the instance
 * built in createPresenter.
 */
class CapturePostActivity : MvpActivity<EditorPresenter, EditorView>(), EditorView {

    /**
     * Progress dialog created on first use. showKeyboard shows it and hideKeyboard dismisses it,
     * both behind an alive check; onDestroy dismisses it unconditionally.
     */
    val mLoading by lazy { STProgress(this) }
    /**
     * One adapter instance for the activity's lifetime, attached to imageRecyclerView in
     * setImages.
     */
    val mImageAdapter: LegoAdapter by lazy { LegoAdapter() }

    /**
     * Set from the theme_key extra in applyTheme. Any value other than light is treated as dark
     * for the status bar and when passed on to the pickers.
     */
    private var themeKey: String = "dark"

    companion object Launcher {
        /**
         * Returns without starting anything when ComposerConverter yields no attachment for the
         * given capture info.
         */
        fun launch(context: Context, captureInfo: CaptureInfo?) {
            val attachment = ComposerConverter.fromCaptureInfo(captureInfo) ?: return
            startEditor(context, attachment, captureInfo)
        }

        fun launchFromDraft(ctx: Context, draftEntity: TweetDraft) {
            // A draft with no first video draft id is dropped silently, since the capture info is
            // looked up by that id.
            val firstVideoDraftId = draftEntity.payload?.firstVideoDraftId ?: return
            val captureInfo = CaptureFacade.getCaptureInfo(firstVideoDraftId)
            (captureInfo?.videoInfo)?.descInfo = draftEntity.payload?.text

            val attachment = ComposerConverter.fromCaptureInfoWithDraft(captureInfo, draftEntity)
            // Links the capture info to its draft id before startEditor puts it into the intent.
            captureInfo?.tweetDraftId = draftEntity.draftId
            attachment ?: return
            // true sets the is_from_draft extra on the outgoing intent.
            startEditor(ctx, attachment, captureInfo, true)
        }

        /**
         * Builds the intent for CaptureEditActivity. The same capture info goes under both
         * capture_info and extra_capture_info, and the theme key here is always light.
         */
        private fun startEditor(context: Context, attachment: ComposerAttachments, captureInfo: CaptureInfo?, isFromDraft: Boolean = false) {
            val intent = Intent(context, CaptureEditActivity::class.java)
            intent.putExtra("composite_attachment", attachment)
            intent.putExtra("capture_info", captureInfo)
            intent.putExtra("extra_capture_info", captureInfo)
            intent.putExtra("is_from_draft", isFromDraft)
            intent.putExtra("theme_key", "light")

            // A pending capture topic is forwarded by name once and then cleared from
            // CaptureStore, so a later launch does not pick it up again.
            val captureTopic = CaptureStore.getCaptureTopic()
            if (captureTopic != null) {
                intent.putExtra("topic_name", captureTopic.name)
                CaptureStore.clearCapture()
            }
            context.startActivity(intent)
        }
    }

    /**
     * Supplies the CapturePostPresenter behind every presenter() call in this activity.
     */
    override fun createPresenter(): EditorPresenter = CapturePostPresenter()

    val toolbar: Toolbar by bindView(R.id.toolbar)

    val llContent: View by bindView(R.id.ll_content)
    val richEditText: RichEditText by bindView(R.id.writing_edit_view)
    val lytOuter: FrameLayout by bindView(R.id.lyt_outer)
    val ivVideo: ImageView by bindView(R.id.iv_video)
    val imageRecyclerView: RecyclerView by bindView(R.id.image_list)
    val atUser: View by bindView(R.id.ll_at_user)
    val topicParent: View by bindView(R.id.topic_parent)
    val locationParent: View by bindView(R.id.location_parent)
    val ivLocation: ImageView by bindView(R.id.iv_location)
    val tvLocation: TextView by bindView(R.id.tv_location)
    val tvDraft: TextView by bindView(R.id.tv_draft)
    val tvPost: TextView by bindView(R.id.tv_post)
    val llSaveToAlbum: LinearLayout by bindView(R.id.ll_save_to_album)
    val cbSaveToAlbum: CheckBox by bindView(R.id.cb_save_to_album)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView so the chosen theme applies to the inflated layout.
        applyTheme()
        setContentView(R.layout.activity_capture_post)
        // The light theme gets dark status bar icons; any other key turns the light flag off.
        if (themeKey == "light") {
            DeviceUtils2.setLightStatusBarFlag(this, true)
        } else {
            DeviceUtils2.setLightStatusBarFlag(this, false)
        }
        bindListeners()

        // The presenter receives the launch intent once, at creation, after the layout and
        // listeners are in place.
        presenter().setIntent(intent)
        // Bound here and unbound in onDestroy.
        SendBindHelper.bind(this)
    }

    private fun applyTheme() {
        // Falls back to dark when the extra is absent.
        themeKey = intent.getStringExtra("theme_key") ?: "dark"
        if (themeKey == "light") {
            setTheme(R.style.AppTheme_NoActionBar_CapturePost_Light)
        } else {
            setTheme(R.style.AppTheme_NoActionBar_CapturePost_Dark)
        }
    }

    private fun bindListeners() {
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // Tapping anywhere in the content area raises the keyboard on the editor.
        llContent.setOnClickListener { KeyboardUtils.showKeyboard(richEditText) }
        richEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // A single typed "#" opens the topic picker
                if (before != 0 || count != 1) return
                // Only a pure insertion of exactly one character gets here. Typing # gives
                // before=0 and count=1, which opens the picker. Pasting # inside longer text, or
                // replacing a selection, does not.
                when (charSequence.subSequence(start, start + count).toString()) {
                    "#" -> {
                        openTopicPicker()
                    }
                    else -> {
                        // ignore
                    }
                }
            }
        })
        // Caps the counted length of the whole resulting text at MAX_INPUT_LENGTH.
        richEditText.addInputFilter(InputLengthFilter)
        // Swallows a lone @ insertion by returning empty text and opens the @user picker instead;
        // the mention is inserted later from the picker result. Any other input passes unchanged
        // because the filter returns null.
        richEditText.addInputFilter(InputFilter { source, _, _, _, _, _ ->
            if (source.isNullOrEmpty()) return@InputFilter null
            if (source.toString() == "@") {
                openAtUserPicker()
                return@InputFilter ""
            }
            return@InputFilter null
        })
        atUser.setOnClickListener { openAtUserPicker() }
        topicParent.setOnClickListener { openTopicPicker() }
        locationParent.setOnClickListener {
            // The permission request is added to the disposables so it ends with the activity.
            // When permission.c is true, the location picker opens with request code 333. When it
            // is false and permission.d is also false, the user is sent to the permission
            // settings.
            addDispose(
                com.for_.do_.c(this)
                    .e(Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe { permission ->
                        if (permission.c) {
                            presenter().openPicker(this, 333, themeKey == "light")
                        } else {
                            if (!permission.d) {
                                PermissionUtils.openPermissionSettings(this, 0)
                            }
                        }
                    }
            )
        }
        // Saving a draft requires login first. The callback saves the current editor text only
        // when login succeeded.
        tvDraft.setOnClickListener {
            RxLoginHelper(this)
                .requestLogin(false)
                .subscribe({ isLogin ->
                    if (isLogin) {
                        presenter().saveContent(richEditText.text)
                    }
                })
        }
        // Posting also requires login. On success it logs a post event and hands the editor text
        // to presenter().applyStyle.
        tvPost.setOnClickListener {
            RxLoginHelper(this)
                .requestLogin(false)
                .subscribe({ isLogin ->
                    if (isLogin) {
                        trackEvent("post")
                        presenter().applyStyle(richEditText.text)
                    }
                })
        }

        // Deferred with post until the view is attached, so the focus and keyboard requests act on
        // a laid-out editor.
        richEditText.post {
            richEditText.isFocusable = true
            richEditText.isFocusableInTouchMode = true
            KeyboardUtils.showKeyboard(richEditText)
        }

        // Row taps toggle the checkbox. The change listener below then forwards the new state to
        // setSyncEnabled.
        llSaveToAlbum.setOnClickListener {
            cbSaveToAlbum.isChecked = !cbSaveToAlbum.isChecked
        }
        cbSaveToAlbum.setOnCheckedChangeListener { _, isChecked ->
            presenter().setSyncEnabled(isChecked)
        }
    }

    private fun openAtUserPicker() {
        // Request 222 is matched in onActivityResult to insert the chosen user.
        AtUserActivity.launch(this, 222, if (themeKey == "light") "light" else "dark")
    }

    private fun openTopicPicker() {
        // Request 111 is matched in onActivityResult to insert the chosen topic.
        TopicSearchActivity.start(this, 111, if (themeKey == "light") "light" else "dark")
    }

    /**
     * Sets the given text as the editor hint rather than its content. Null or empty input leaves
     * the hint unchanged.
     */
    override fun insertText(text: CharSequence?) {
        if (text.isNullOrEmpty()) return
        richEditText.hint = text
    }

    override fun setContent(text: CharSequence?) {
        if (text.isNullOrEmpty()) return
        // Only onNext acts: after HashTagHelper emits, the cursor moves to the end of the text.
        // Completion and errors are ignored.
        val observer = object : DisposableObserver<CharSequence>() {
            override fun onNext(t: CharSequence) {
                richEditText.moveCursorToEnd()
            }

            override fun onComplete() {
            }

            override fun onError(e: Throwable) {
            }
        }
        HashTagHelper
            .buildTagTextObservable(text, richEditText)
            .subscribe(observer)
        // Registered so the subscription is disposed with the activity.
        addDispose(observer)
    }

    override fun insertTag(topicName: String) {
        richEditText.insertTopic(topicName)
    }

    override val editableText: Editable
        get() = richEditText.editableText

    /**
     * A null or empty list hides the grid and stops here.
     */
    override fun setImages(images: List<ImageAttachment.LofterComposerState>?) {
        if (CollectionUtils.isNullOrEmpty(images)) {
            imageRecyclerView.visibility = View.GONE
            return
        }
        imageRecyclerView.visibility = View.VISIBLE

        // Lays the images out in three columns.
        val layoutManager = GridLayoutManager(this, 3)
        imageRecyclerView.layoutManager = layoutManager
        imageRecyclerView.addItemDecoration(ProfileDividerDecoration(ResourceUtils.getDrawable2(R.drawable.capture_post_image_item_decoration)))
        val dataAdapter = CaptureImageAdapter()
        dataAdapter.listener = object : CaptureImageAdapter.OnImageClickListener {
            override fun onImageClick(position: Int) {
                images ?: return
                images.getOrNull(position)?.imagePath ?: return
                // Entries without a path are dropped, so position is mapped onto the filtered list.
                val index = images.take(position).count { it.imagePath != null }
                // Example: paths [a, null, c] with a tap at position 2. Of the two earlier
                // entries, one has a path, so the index is 1, which is c in the filtered list [a,
                // c]. Tapping an entry without a path does nothing.
                PostPreviewImageActivity.start(this@CapturePostActivity, images.mapNotNull { it.imagePath }, index)
            }
        }
        mImageAdapter.f(dataAdapter)
        imageRecyclerView.adapter = mImageAdapter
        mImageAdapter.c(images)
    }

    /**
     * A null video item hides the preview frame. With no cover path, the first video frame is
     * loaded with no memory or disk cache; otherwise the cover image is loaded.
     */
    override fun setSong(cover: VideoListModel.VideoItem?) {
        if (cover == null) {
            lytOuter.visibility = View.GONE
        } else {
            lytOuter.visibility = View.VISIBLE
            if (cover.coverPath.isNullOrEmpty()) {
                GlideSdk
                        .with(ivVideo)
                        .load(cover.videoPath)
                        .apply(RequestOptions().frame(0L))
                        .placeholder(R.drawable.image_place_holder)
                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(ivVideo)
            } else {
                loadCoverImage(cover.coverPath)
            }
            // Tapping the preview reopens capture with the presenter's current capture info.
            lytOuter.setOnClickListener {
                CaptureFacade.openCapture(this, presenter().getCaptureInfo())
            }
        }
    }

    /**
     * Treats the text as an image path and shows that image in the video preview.
     */
    override fun setHint(text: String?) {
        loadCoverImage(text)
    }

    private fun loadCoverImage(path: String?) {
        GlideSdk
            .with(ivVideo)
            .load(path)
            .placeholder(R.drawable.image_place_holder)
            .into(ivVideo)
    }

    override fun setLocation(location: PlaceModel?) {
        // A place missing either coordinate counts as no location: the label is cleared and the
        // grey icon is shown.
        if (location == null || location.latitude == null || location.longitude == null) {
            tvLocation.text = null
            ivLocation.setImageResource(R.drawable.ic_capture_post_location_grey)
        } else {
            // The name is wrapped for text that starts right-to-left; the red icon marks a set
            // location.
            tvLocation.text = ResourceUtils.wrapIfRtlStart(location.name)
            ivLocation.setImageResource(R.drawable.ic_capture_post_location_red)
        }
    }

    /**
     * Shows the progress dialog, not the keyboard, and skips it if the activity is no longer
     * alive.
     */
    override fun showKeyboard() {
        if (ActivityUtils.isActivityAlive(this)) {
            mLoading.show(false)
        }
    }

    /**
     * Dismisses the progress dialog under the same alive check.
     */
    override fun hideKeyboard() {
        if (ActivityUtils.isActivityAlive(this)) {
            mLoading.dismiss()
        }
    }

    /**
     * Closes the post activities through PostActivityCloser and finishes this one.
     */
    override fun showLoading() {
        PostActivityCloser.closePostActivities()
        finish()
    }

    /**
     * Each call starts the publish screen with a PostTweetEvent carrying the progress and the
     * media id.
     */
    override fun updateProgress(progress: Int, mediaId: Long) {
        PublishTweetLauncher.startPublishActivity(this, PostTweetEvent(progress, mediaId))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Canceled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // 999 carries a cover model under key_cover_info, which is handed to the presenter
            // when present.
            999 -> {
                val coverInfo = data?.getParcelableExtra<EditVideoCoverModel>("key_cover_info")
                if (coverInfo != null) {
                    presenter().setCover(coverInfo)
                }
            }
            111 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val topic = data?.getStringExtra("choose_topic")
                    if (topic != null) {
                        richEditText.insertTopic(topic)
                    }
                }
            }
            333 -> {
                // The selected location is passed on as is, null included.
                presenter().updateLocation(data?.getParcelableExtra("selected_location"))
            }
            222 -> {
                // A missing user or user id ends handling without inserting anything.
                val user = data?.getParcelableExtra<AtUserRecordModel>("choose_at_user") ?: return
                val id = user.id ?: return
                richEditText.insertAtUser(user.stageName, id)
            }
            else -> {
                // ignore
            }
        }
    }

    /**
     * When presenter().canPublish() is true, a dialog asks before leaving. Confirming logs the
     * back event, runs saveDraftIfNeeded and then the base back handler; Cancel only dismisses the
     * dialog.
     */
    override fun onBackPressed() {
        if (presenter().canPublish()) {
            val dialog = createTwoButtonDialog(this,
                null,
                ResourceUtils.getString(R.string.capture_post_editing_discard_tips),
                ResourceUtils.getString(R.string.capture_post_editing_discard_ensure),
                DialogInterface.OnClickListener { _, _ ->
                    trackEvent("back")
                    saveDraftIfNeeded()
                    super.onBackPressed()
                },
                ResourceUtils.getString(R.string.Cancel),
                DismissClickListener)
            dialog?.show()
        } else {
            // Otherwise the screen leaves at once. Here saving runs before logging, the reverse of
            // the dialog path.
            saveDraftIfNeeded()
            trackEvent("back")
            super.onBackPressed()
        }
    }

    /**
     * Reads is_from_draft from this activity's own intent and calls presenter().publish() only
     * when it is false.
     */
    private fun saveDraftIfNeeded() {
        val isFromDraft = intent.getBooleanExtra("is_from_draft", false)
        if (!isFromDraft) {
            presenter().publish()
        }
    }

    /**
     * Page name used for event logging.
     */
    override fun pageName() = "post_video"

    // Left empty on purpose to skip the base implementation.
    override fun applyStatusBar() {
    }

    /**
     * Logs type and capture_source. capture_source is empty text when the capture_info extra is
     * missing or is not a CaptureInfo.
     */
    private fun trackEvent(value: String) {
        val params = LinkedHashMap<String, Any>()
        params["type"] = value
        val captureInfo = intent.getParcelableExtra<Parcelable>("capture_info")
        params["capture_source"] = (captureInfo as? CaptureInfo)?.captureSource ?: ""
        EventLogger.getInstance().logEvent(pageName(), null, getSource(), params)
    }


    override fun onPause() {
        // Hides the keyboard before the activity goes to the background.
        KeyboardUtils.hideKeyboardForActivity(this)
        super.onPause()
    }

    override fun onDestroy() {
        // Dismisses the progress dialog so it does not outlive the activity window.
        mLoading.dismiss()
        SendBindHelper.unbind(this)
        super.onDestroy()
    }

    /**
     * Sets the save-to-album checkbox. A real change of state reaches setSyncEnabled through the
     * checkbox listener.
     */
    override fun setPublishEnabled(enabled: Boolean) {
        cbSaveToAlbum.isChecked = enabled
    }

    /**
     * Builds only capture_source, with the same empty fallback as trackEvent.
     */
    fun buildLogParams(): Map<String, Any?>? {
        val params = LinkedHashMap<String, Any>()
        val captureInfo = intent.getParcelableExtra<Parcelable>("capture_info")
        params["capture_source"] = (captureInfo as? CaptureInfo)?.captureSource ?: ""
        return params
    }

    /**
     * Delegates to buildLogParams, so each call returns a new map.
     */
    fun getLogParams(): Map<String, Any?>? {
        return buildLogParams()
    }

    /**
     * Cancel-button handler that only closes the dialog.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    // Rejects input once the counted length of the resulting text exceeds MAX_INPUT_LENGTH
    private object InputLengthFilter : InputFilter {
        /**
         * Rebuilds the text as it would read after the edit: dest before dstart, then the inserted
         * source slice, then dest after dend. Deletions have an empty source and pass through
         * unchecked.
         */
        override fun filter(source: CharSequence?, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
            if (source.isNullOrEmpty()) return null
            val newContent = dest.subSequence(0, dstart)
                .toString() +
                source.subSequence(start, end)
                    .toString() +
                dest.subSequence(dend, dest.length)
                    .toString()
            val length = TextLengthUtils.countLength(newContent)
            // The check uses >, so an edit that would bring the counted length to exactly
            // MAX_INPUT_LENGTH is accepted. The length comes from
            // TextLengthUtils.countLength, not from the raw char count.
            if (length > MAX_INPUT_LENGTH) {
                // Returning empty rejects the whole insertion, not just the excess. For example,
                // with 138 counted and a paste that brings the count to 143, nothing is inserted
                // and the toast is shown.
                val msg = ResourceUtils.getString(R.string.capture_post_input_maximum_template, MAX_INPUT_LENGTH)
                ToastUtils.show(msg)
                return ""
            }
            return null
        }
    }
}
