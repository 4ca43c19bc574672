/*
 * Runs the editing screen shown after a capture. It reads a CaptureInfo, a topic name and a source
 * tag from its arguments. It embeds a PreviewFragment that plays the capture, and reacts to that
 * preview's time, seek and BGM callbacks by updating the progress bar, the music label and the
 * lyric overlay. A LyricPresenter holds the same CaptureInfo and loads lyrics, reporting back
 * through onLyricLoaded or onLyricError. Dialogs and launched activities write their results into
 * the preview fragment, whose CaptureInfo is the shared state every handler reads and changes.
 * Saving, drafting and leaving go out through editListener, and while it is null those actions do
 * nothing.
 */
package com.quasato.lorrenia.capturelib.previewandedit.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import com.quasato.lorrenia.capturelib.CaptureConfig
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.capture.ui.BgmCutDialogFragment
import com.quasato.lorrenia.capturelib.capture.ui.VolumeDialog
import com.quasato.lorrenia.capturelib.pickbgm.PickBgmActivity
import com.quasato.lorrenia.capturelib.pickbgm.param.BgmParam
import com.quasato.lorrenia.capturelib.previewandedit.LyricPresenter
import com.quasato.lorrenia.capturelib.previewandedit.LyricView
import com.quasato.lorrenia.capturelib.previewandedit.contract.PreviewHostCallbacks
import com.quasato.lorrenia.capturelib.previewandedit.impl.LyricPresenterImpl
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturefacade.bean.CaptureRecordMode
import com.quasato.lorrenia.capturefacade.bean.CaptureVideoInfo
import com.lorrenia.baserecord.CaptureStore
import com.lorrenia.baserecord.model.AtUserRecordModel
import com.lorrenia.baserecord.model.EditVideoCoverModel
import com.lorrenia.baserecord.view.InputDescriptionDialog
import com.lorrenia.baserecord.view.RecordViewCallback
import com.lorrenia.baserecord.view.SectionProgressBar
import com.lorrenia.common.view.dialog.LoadingDialog
import com.lorrenia.framework.App
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.MapUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.moveCursorToEnd
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.general.recorder.performance.LyricInfo
import com.lorrenia.quasato.general.recorder.ui.lyric.shortvideo.SwitcherLyricView
import com.lorrenia.quasato.general.view.RichEditText
import com.lorrenia.quasato.general.view.insertAtUser
import com.lorrenia.quasato.general.view.insertTopic
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import io.reactivex.observers.DisposableObserver

/**
 * Edit page shown after capture.
 *
 * Embeds [PreviewFragment] into `fl_preview_container_capturelib_fragment_edit`.
 */
class CaptureEditFragment : MvpSupportFragment<LyricPresenter, LyricView>(), View.OnClickListener,
    LyricView, PreviewFragment.PreviewListener {

    /**
     * Views bound by id from capturelib_fragment_edit. They are first used in initViews, so they
     * need the view inflated in onCreateView.
     */
    private val root: ConstraintLayout by bindView(R.id.root)
    private val vBottom: View by bindView(R.id.v_bottom_capturelib_fragment_edit)
    private val clOperatorArea: ConstraintLayout by bindView(R.id.cl_operator_baserecord_fragment_eidt)
    private val ivBack: ImageView by bindView(R.id.iv_back_baserecord_fragment_edit)
    private val tvNext: TextView by bindView(R.id.tv_next_baserecord_fragment_edit)
    private val spbProgress: SectionProgressBar by bindView(R.id.spb_progress_baserecord_fragment_edit)
    private val llCover: LinearLayout by bindView(R.id.ll_cover_baserecord_fragment_edit)
    private val llChangeVolume: LinearLayout by bindView(R.id.ll_change_volume_baserecord_fragment_edit)
    private val llChooseMusic: LinearLayout by bindView(R.id.ll_choose_music_baserecord_video)
    private val llChooseMusicName: TextView by bindView(R.id.tv_choose_music_baserecord_name_video)
    private val llChooseFilters: LinearLayout by bindView(R.id.ll_filter_baserecord_fragment_edit)
    private val llLyricSwitch: LinearLayout by bindView(R.id.ll_lyric_switch_baserecord_fragment_edit)
    private val ivLyricSwitch: ImageView by bindView(R.id.iv_lyric_switch_baserecord_fragment_edit)
    private val ivAt: ImageView by bindView(R.id.iv_at_fragment_edit)
    private val ivTopic: ImageView by bindView(R.id.iv_topic_fragment_edit)
    private val tvLyricSwitch: TextView by bindView(R.id.tv_lyric_switch_baserecord_fragment_edit)
    private val llInput: View by bindView(R.id.ll_input_baserecord_fragment_editor)
    private val retInput: RichEditText by bindView(R.id.ret_input_baserecord_fragment_editor)
    private val llDraft: LinearLayout by bindView(R.id.ll_draft_baserecord_fragment_editor)
    private val slvLyric: SwitcherLyricView by bindView(R.id.slv_lyric_baserecord_fragment_edit)

    /**
     * The presenter gets the CaptureInfo in initViews and later answers hasInfoChanged and
     * loadLyric for this fragment.
     */
    override fun createPresenter(): LyricPresenter {
        return LyricPresenterImpl()
    }

    /**
     * Set in initViews only when the arguments carry a CaptureInfo. While it is null, every
     * handler that reaches the capture through it has no effect.
     */
    private var previewFragment: PreviewFragment? = null
    private var hashtagDialog: InputDescriptionDialog? = null
    /**
     * Read in onCreate and attached by getEventParams to the cover, music, volume and draft
     * events.
     */
    private var captureSource: String? = null
    /**
     * Assigned by the hosting code. Next, draft, exit and the at/topic buttons all report through
     * it.
     */
    var editListener: PreviewHostCallbacks? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * Kept so that closeEditor can dismiss the confirmation dialog if it is still showing.
     */
    private var exitDialog: Dialog? = null
    /**
     * True only after the presenter has delivered lyrics. onSeek checks it so that time updates go
     * only to a loaded lyric view.
     */
    private var lyricVisible = false

    companion object {
        /**
         * Packs the three values under the keys that onCreate and initViews read back. A null
         * source or topic name is stored as is and later read as null.
         */
        fun newInstance(
            captureInfo: CaptureInfo,
            source: String?,
            topicName: String?
        ): CaptureEditFragment {
            return CaptureEditFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("extra_capture_info", captureInfo)
                    putString("capture_source", source)
                    putString("topic_name", topicName)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        captureSource = arguments?.getString("capture_source")
        // Watches cached BgmParam updates. A value equal to "captureEdit", the same tag
        // openBgmPicker sends as pick_from, clears the preview's audio. An update that arrives
        // before initViews has created the preview is ignored through the safe call.
        val cacheDisposable = CacheManager.getInstance().observe(BgmParam::class.java)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe {
                if (it.value == "captureEdit") {
                    previewFragment?.updateAudio(null)
                }
            }

        // The subscription goes into the fragment's disposable set, together with the description
        // observer created in initViews.
        addDisposable(cacheDisposable)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.capturelib_fragment_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * The lyric is set first so that updateTime has lines to position against. Visibility is not
     * changed here; updateLyricVisibility and setLyricVisible decide it.
     */
    override fun onLyricLoaded(lyricInfo: LyricInfo, currentTime: Long) {
        slvLyric.setLyric(lyricInfo)
        slvLyric.updateTime(currentTime)
        lyricVisible = true
    }

    /**
     * Hides the overlay and clears the flag so that onSeek stops pushing times into a view with no
     * lyric.
     */
    override fun onLyricError() {
        slvLyric.visibility = View.GONE
        lyricVisible = false
    }

    private fun initViews() {
        // The bottom spacer is shown for screen type 2, or for screen type 1 when a navigation bar
        // exists. For example, type 1 without a navigation bar makes the condition true, so the
        // spacer is GONE.
        if (ScreenUtils.getScreenType() != 2 && (ScreenUtils.getScreenType() != 1 || !ScreenUtils.hasNavigationBar(
                context
            ))
        ) {
            vBottom.visibility = View.GONE
        } else {
            vBottom.visibility = View.VISIBLE
        }
        llChangeVolume.visibility = View.VISIBLE
        // Every clickable control goes to the single onClick dispatcher.
        root.setOnClickListener(this)
        ivBack.setOnClickListener(this)
        tvNext.setOnClickListener(this)
        llCover.setOnClickListener(this)
        llChangeVolume.setOnClickListener(this)
        llChooseFilters.setOnClickListener(this)
        llChooseMusic.setOnClickListener(this)
        llLyricSwitch.setOnClickListener(this)
        ivAt.setOnClickListener(this)
        ivTopic.setOnClickListener(this)
        llInput.setOnClickListener(this)
        llDraft.setOnClickListener(this)
        retInput.setOnClickListener(this)

        // Restore CaptureInfo passed in and hand it to PreviewFragment.
        arguments?.let {
            // commit() only schedules the transaction, so the listener and the previewFragment
            // reference are set right after it is queued.
            it.getParcelable<CaptureInfo>("extra_capture_info")?.let { captureInfo ->
                val preview = PreviewFragment.newInstance(captureInfo)
                childFragmentManager.beginTransaction()
                    .replace(R.id.fl_preview_container_capturelib_fragment_edit, preview)
                    .commit()
                preview.setListener(this)
                previewFragment = preview
                // The presenter holds the same CaptureInfo object, which it uses for
                // hasInfoChanged in handleBack and for the page name.
                presenter.setCaptureInfo(captureInfo)
                // An existing description is re-rendered with topic markup into retInput. Each
                // emitted text moves the cursor to the end, and errors are ignored.
                captureInfo.videoInfo?.descInfo?.let { desc ->
                    if (desc.isNotEmpty()) {
                        val observer = object : DisposableObserver<CharSequence>() {
                            override fun onNext(t: CharSequence) {
                                retInput.moveCursorToEnd()
                            }

                            override fun onError(e: Throwable) {
                            }

                            override fun onComplete() {
                            }
                        }
                        HashTagHelper.buildTagTextObservable(
                            HashTagHelper.markupTopics(captureInfo.videoInfo?.descInfo),
                            retInput
                        )
                            .subscribe(observer)
                        addDisposable(observer)
                    }
                }
            }
        }

        // Auto-fill the hashtag field with a stored topic or a topic name passed in from outside.
        val captureTopicModel = CaptureStore.getCaptureTopic()
        if (captureTopicModel != null) {
            if (!captureTopicModel.name.isNullOrEmpty()) {
                retInput.insertTopic(captureTopicModel.name ?: "")
            }
            CaptureStore.clearCapture()
        }
        arguments?.getString("topic_name")?.let {
            if (it.isNotEmpty()) {
                retInput.insertTopic(it)
            }
        }
    }

    /**
     * Decide whether the lyric toggle row and overlay are shown based on whether
     * the selected BGM has lyrics.
     */
    private fun updateLyricVisibility(videoInfo: CaptureVideoInfo?) {
        // A null videoInfo or BGM counts as not selected and without lyrics, so both the lyric row
        // and the overlay are hidden. With a selected BGM that has a lyricPath, the row follows
        // the config flag and the overlay follows needShowLyric.
        val bgmSelected = videoInfo?.audioBGM?.isSelected ?: false
        val hasLyricPath = !videoInfo?.audioBGM?.lyricPath.isNullOrEmpty()
        if (bgmSelected && hasLyricPath) {
            llLyricSwitch.visibility =
                if (CaptureConfig.isCaptureLyricButtonVisible) View.VISIBLE else View.GONE
            setLyricVisible(videoInfo?.needShowLyric ?: false)
        } else {
            llLyricSwitch.visibility = View.GONE
            slvLyric.visibility = View.GONE
        }
    }

    /**
     * Keeps the overlay and the toggle icon in step. It does not change needShowLyric; the toggle
     * click does that before calling here.
     */
    private fun setLyricVisible(show: Boolean) {
        if (show) {
            slvLyric.visibility = View.VISIBLE
            ivLyricSwitch.setImageResource(R.drawable.baserecord_icon_shoot_lyric_show)
        } else {
            slvLyric.visibility = View.GONE
            ivLyricSwitch.setImageResource(R.drawable.baserecord_icon_shoot_lyric_dismiss)
        }
    }

    /**
     * A selected model with an author shows the formatted name-and-author title, and one without
     * an author shows only its name. An unselected model shows the default prompt, and the entry
     * is hidden only when mode is 6. Because mode defaults to null, callers that omit it always
     * keep the entry visible.
     */
    private fun updateMusicLabel(model: CaptureAudioModel?, @CaptureRecordMode mode: Int? = null) {
        if (model?.isSelected == true) {
            llChooseMusicName.text = if (model?.author.isNullOrEmpty()) model?.name
            else
                ResourceUtils.getFormattedString(
                    R.string.baserecord_choose_music_title,
                    model?.name, model?.author
                )
            llChooseMusic.visibility = View.VISIBLE
        } else {
            // No music entry for record mode 6
            if (mode == 6) {
                llChooseMusic.visibility = View.GONE
            } else {
                llChooseMusic.visibility = View.VISIBLE
            }
            llChooseMusicName.text = ResourceUtils.getString(R.string.baserecord_choose_music)
        }
    }

    /**
     * Called with the capture duration. It sets the progress maximum, then refreshes the music
     * label and lyric visibility and asks the presenter to load lyrics for the current BGM.
     */
    override fun onTimeChanged(durationMs: Long) {
        spbProgress.max = durationMs
        val captureInfo = previewFragment?.captureInfo
        val videoInfo = captureInfo?.videoInfo
        val bgm = videoInfo?.audioBGM
        updateMusicLabel(bgm, captureInfo?.recordMode)
        updateLyricVisibility(videoInfo)
        presenter.loadLyric(bgm)
    }

    /**
     * Playback time is mapped into song time by adding trimStartTime and startTime. For example,
     * with trimStartTime 1000, startTime 2000, endTime 17000 and currentTimeMs 5000, the check
     * 5000 < 15000 passes and the lyric gets 8000. From 15000 on, no update is sent.
     */
    override fun onSeek(currentTimeMs: Long) {
        spbProgress.progress = currentTimeMs
        val captureInfo = previewFragment?.captureInfo
        val audio = captureInfo?.videoInfo?.audioBGM
        if (audio != null && lyricVisible && currentTimeMs < audio.endTime - audio.startTime) {
            slvLyric.updateTime(audio.trimStartTime + audio.startTime + currentTimeMs)
        }
    }

    override fun onClick(view: View?) {
        // A null view or id ends the click handling at once.
        val viewId = view?.id ?: return
        when (viewId) {
            R.id.root -> {
            }

            R.id.iv_back_baserecord_fragment_edit -> handleBack()
            // Saves with whatever CaptureInfo the preview currently holds, which may be null.
            R.id.tv_next_baserecord_fragment_edit -> saveAndReturn(previewFragment?.captureInfo)
            R.id.ll_cover_baserecord_fragment_edit -> {
                EventLogger.getInstance().logEvent(
                    "cover",
                    getEventParams()
                )
                activity?.let { VideoCoverActivity.start(it, previewFragment?.captureInfo) }
            }

            R.id.ll_choose_music_baserecord_video -> {
                EventLogger.getInstance().logEvent(
                    "music",
                    getEventParams()
                )
                openBgmPicker()
            }

            R.id.ll_cut_music_baserecord_fragment_edit -> showCutMusicDialog()
            R.id.ll_change_volume_baserecord_fragment_edit -> {
                EventLogger.getInstance().logEvent(
                    "volume",
                    getEventParams()
                )
                showVolumeDialog()
            }

            R.id.ll_filter_baserecord_fragment_edit -> {
            }

            // Flips needShowLyric on the shared videoInfo, then makes the overlay follow the
            // stored flag. With no videoInfo the flag reads as false, so the overlay is hidden.
            R.id.ll_lyric_switch_baserecord_fragment_edit -> {
                previewFragment?.captureInfo?.videoInfo?.let {
                    it.needShowLyric = !(previewFragment?.captureInfo?.videoInfo?.needShowLyric ?: false)
                }
                setLyricVisible(previewFragment?.captureInfo?.videoInfo?.needShowLyric ?: false)
            }

            R.id.iv_at_fragment_edit -> editListener?.onBack()
            R.id.iv_topic_fragment_edit -> editListener?.onFinish()
            // Tapping the input row or the text field itself opens the same description dialog.
            R.id.ret_input_baserecord_fragment_editor, R.id.ll_input_baserecord_fragment_editor ->
                showHashtagDialog()

            // Writes the cleaned input text into descInfo before the info goes to onCaptureInfo.
            // Without a CaptureInfo, neither the event nor the callback happens.
            R.id.ll_draft_baserecord_fragment_editor -> {
                val captureInfo = previewFragment?.captureInfo
                captureInfo?.videoInfo?.descInfo = getInputText()
                captureInfo?.let {
                    EventLogger.getInstance().logEvent(
                        "draft",
                        getEventParams()
                    )
                    editListener?.onCaptureInfo(it)
                }
            }
        }
    }

    /**
     * The dialog is seeded with the current text, with topics marked up. A new dialog instance
     * replaces the stored one on each call.
     */
    private fun showHashtagDialog() {
        hashtagDialog = InputDescriptionDialog.newInstance(
            HashTagHelper.markupTopicsSpannable(
                retInput.text as Spannable
            )
        )
        hashtagDialog?.setCallback(object : RecordViewCallback {
            override fun onSelected() {
                editListener?.onBack()
            }

            override fun onCleared() {
                editListener?.onFinish()
            }

            // Replaces the whole field with tag-rendered text and puts the cursor at its end. A
            // null text leaves the field as it is.
            override fun onNameShown(text: String?) {
                text?.run {
                    retInput.setText(HashTagHelper.buildTagText(text, App.INSTANCE))
                    retInput.setSelection(retInput.length())
                }
            }
        })

        hashtagDialog?.showAllowingStateLoss(
            childFragmentManager,
            CaptureEditFragment::class.java.simpleName
        )
    }

    /**
     * Every event built here carries only the capture source, which may be null.
     */
    private fun getEventParams(): Map<String, String?> {
        return mapOf(
            "capture_source" to captureSource
        )
    }

    /**
     * A missing track reads as not selected with volume 50. While the dialog is open, the volume,
     * next and lyric entries are hidden. The isAdded checks drop callbacks that arrive after the
     * fragment is detached.
     */
    private fun showVolumeDialog() {
        val vocalSelected = previewFragment?.captureInfo?.videoInfo?.audioVocal?.isSelected ?: false
        val vocalVolume = previewFragment?.captureInfo?.videoInfo?.audioVocal?.volume ?: 50

        val bgmSelected = previewFragment?.captureInfo?.videoInfo?.audioBGM?.isSelected ?: false
        val bgmVolume = previewFragment?.captureInfo?.videoInfo?.audioBGM?.volume ?: 50
        val volumeDialog = VolumeDialog.newInstance(
            vocalSelected,
            vocalVolume,
            bgmSelected,
            bgmVolume,
            object : VolumeDialog.OnVolumeChangeListener {
                override fun onVoiceVolumeChanged(progress: Int) {
                    if (isAdded) {
                        previewFragment?.setTrackSelected(progress, false)
                    }
                }

                override fun onMusicVolumeChanged(progress: Int) {
                    if (isAdded) {
                        previewFragment?.setTrackEnabled(progress, false)
                    }
                }

                // The final values are applied without the explicit false flag that the live
                // callbacks pass, and only then are the bottom entries restored.
                override fun onVolumesChanged(musicProgress: Int, voiceProgress: Int) {
                    if (isAdded) {
                        previewFragment?.setTrackSelected(musicProgress)
                        previewFragment?.setTrackEnabled(voiceProgress)
                        updateBottomControls(true)
                    }
                }
            })
        volumeDialog.showAllowingStateLoss(
            childFragmentManager,
            CaptureEditFragment::class.java.simpleName
        )
        updateBottomControls(false)
    }

    /**
     * The cut window starts at the BGM startTime and spans the video duration. For example,
     * startTime 3000 and a video duration of 15000 give endTime 18000. The method returns without
     * a dialog when the video duration or the BGM duration is zero or less.
     */
    private fun showCutMusicDialog() {
        val startTime = previewFragment?.captureInfo?.videoInfo?.audioBGM?.startTime ?: 0L
        val endTime = startTime + (previewFragment?.captureInfo?.videoInfo?.duration ?: 0L)
        val duration = previewFragment?.captureInfo?.videoInfo?.audioBGM?.duration ?: 0L
        if (endTime - startTime <= 0 || duration <= 0) return

        val bgmCutDialogFragment = BgmCutDialogFragment.newInstance(
            startTime,
            endTime,
            duration,
            object : BgmCutDialogFragment.TrimCallback {
                // Live trim changes only update the preview range. Confirmation sets the trim
                // range and brings the bottom entries back.
                override fun onTrimChanged(startTimeMs: Long, endTimeMs: Long) {
                    if (isAdded) {
                        previewFragment?.updateRange(startTimeMs, endTimeMs)
                    }
                }

                override fun onTrimConfirmed(startTimeMs: Long, endTimeMs: Long) {
                    if (isAdded) {
                        previewFragment?.setTrimRange(startTimeMs, endTimeMs)
                        updateBottomControls(true)
                    }
                }
            })
        bgmCutDialogFragment.showAllowingStateLoss(
            childFragmentManager,
            CaptureEditFragment::class.java.simpleName
        )
        updateBottomControls(false)
    }

    /**
     * The picker runs under request code 102, which onActivityResult routes to handleBgmResult.
     * The operator area stays invisible until that result arrives.
     */
    private fun openBgmPicker() {
        val intent = Intent(context, PickBgmActivity::class.java)
        intent.putExtra("is_start_for_result", true)
        intent.putExtra(
            "pick_from",
            "captureEdit"
        )
        val selectedAudioId = previewFragment?.captureInfo?.videoInfo?.audioBGM?.id
        // The current BGM id is sent as a string, or as null when no BGM is set.
        intent.putExtra("current_bgm_id", selectedAudioId?.toString())
        startActivityForResult(intent, 102)
        clOperatorArea.visibility = View.INVISIBLE
    }

    /**
     * updateMusicLabel is called without a mode here, so an unselected audio keeps the music entry
     * visible even in mode 6.
     */
    override fun onBgmSelected(audio: CaptureAudioModel?) {
        if (isAdded) {
            updateMusicLabel(audio)
            // Immediately reflect the new BGM's lyric state
            updateLyricVisibility(previewFragment?.captureInfo?.videoInfo)
            presenter.loadLyric(audio)
        }
    }

    // Jam (group) videos get their own page name.
    override fun getCurrentPageName(): String = if (presenter.getCaptureInfo()?.videoInfo?.groupInfo != null) {
        "jam_video_edit"
    } else {
        "capture_edit_video"
    }

    /**
     * Log the post event, store the user's text input in [captureInfo] and pass it to [editListener].
     */
    fun saveAndReturn(captureInfo: CaptureInfo?) {
        // Returns early when the fragment is not attached. The post event is logged before
        // descInfo is overwritten with the input text.
        if (activity == null) return
        logPostEvent(captureInfo)
        captureInfo?.videoInfo?.descInfo = getInputText()
        editListener?.onSaveInfo(captureInfo)
    }

    /**
     * Returns null when the field has no text. Otherwise the topic markup is converted to plain
     * text, and any match of blankLinePattern is replaced with exactly two newlines.
     */
    private fun getInputText(): String? {
        val input = retInput.text ?: return null
        var des = HashTagHelper.toPlainText(input)
        des.run {
            val matcher = HashTagHelper.blankLinePattern.matcher(des)
            if (matcher.find()) {
                des = matcher.replaceAll("\n\n")
            }
        }
        return des
    }

    private fun dismissLoading() {
        loadingDialog?.dismiss()
    }

    /**
     * The editor closes directly only when the presenter reports no change and the input is empty.
     * Any edit or text asks for confirmation first.
     */
    fun handleBack() {
        val captureInfo = previewFragment?.captureInfo
        if (!presenter.hasInfoChanged(captureInfo) && getInputText().isNullOrEmpty()) {
            closeEditor()
        } else {
            showExitConfirm()
        }
    }

    /**
     * Dialog references are dismissed and cleared before exitPage, so no dialog from this fragment
     * is left showing.
     */
    private fun closeEditor() {
        exitDialog?.dismiss()
        exitDialog = null
        dismissLoading()
        loadingDialog = null
        editListener?.exitPage()
    }

    /**
     * Without a context no dialog is built, so the back action has no visible effect.
     */
    private fun showExitConfirm() {
        context?.let {
            exitDialog = AlertDialog.Builder(it)
                .setTitle(R.string.capturelib_edit_exit_title)
                .setPositiveButton(
                    R.string.capturelib_edit_return
                ) { _, _ ->
                    closeEditor()
                }
                .setNegativeButton(R.string.cancle) { _, _ -> }
                .show()
        }
    }

    /**
     * Code 102 always goes to handleBgmResult, and 999 and 1001 act only on RESULT_OK. Code 1000
     * inserts the user whenever data and a user id are present, whatever the result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            102 -> {
                handleBgmResult(resultCode, data)
            }

            999 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val coverInfo = data?.getParcelableExtra<EditVideoCoverModel>("key_cover_info")
                    coverInfo?.let { previewFragment?.updateCover(it) }
                }
            }

            1000 -> {
                data?.apply {
                    val userModel = getParcelableExtra<AtUserRecordModel>("choose_at_user")
                    userModel?.let {
                        if (it.id != null) {
                            retInput.insertAtUser(it.stageName, it.id)
                        }
                    }
                }
            }

            1001 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val topicName = data?.getStringExtra("choose_topic")
                    topicName?.run {
                        retInput.insertTopic(this)
                    }
                }
            }
        }
    }

    /**
     * Sticker style ids are joined with commas, for example 3, 7 and 9 become "3,7,9", and an
     * absent list gives an empty string. is_change_cover is true when the cover output path is not
     * blank.
     */
    private fun logPostEvent(captureInfo: CaptureInfo?) {
        val builder = StringBuilder()
        val stickerList = captureInfo?.videoInfo?.coverInfo?.pictureItemInfo?.stickerList
        stickerList?.forEachIndexed { index, item ->
            builder.append(item.styleId)
            if (index != stickerList.size - 1) builder.append(",")
        }
        EventLogger.getInstance().logEvent(
            "post",
            MapUtils.newMapOf(
                "is_change_cover",
                !captureInfo?.videoInfo?.coverInfo?.pictureItemInfo?.outputPath.isNullOrBlank(),
                "sticker_index", builder.toString(), "song_id",
                captureInfo?.videoInfo?.audioBGM?.id
            )
        )
    }

    /**
     * The operator area hidden by openBgmPicker is shown again whatever the result. The preview
     * audio changes only on RESULT_OK with data.
     */
    private fun handleBgmResult(resultCode: Int, data: Intent?) {
        clOperatorArea.visibility = View.VISIBLE
        if (resultCode == Activity.RESULT_OK && data != null) {
            val bgmModel = data.getParcelableExtra<CaptureAudioModel>("extra_bgm_result")
            previewFragment?.updateAudio(bgmModel)
        }
    }

    /** Show/hide the bottom entries (music, volume, next and lyric switch). */
    private fun updateBottomControls(isEditPanelVisible: Boolean) {
        // True restores the entries: the music entry follows the same mode 6 rule as
        // updateMusicLabel, and the lyric row goes through updateLyricVisibility. False hides
        // volume, next and the lyric row, but leaves the music entry and the lyric overlay as they
        // are.
        if (isEditPanelVisible) {
            llChooseMusic.visibility =
                if (previewFragment?.captureInfo?.recordMode == 6) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            llChangeVolume.visibility = View.VISIBLE
            tvNext.visibility = View.VISIBLE
            updateLyricVisibility(previewFragment?.captureInfo?.videoInfo)
        } else {
            llChangeVolume.visibility = View.GONE
            tvNext.visibility = View.GONE
            llLyricSwitch.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
