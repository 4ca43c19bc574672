package com.quasato.lorrenia.capturelib.capture.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturefacade.bean.CaptureGroupModel
import com.quasato.lorrenia.capturefacade.bean.CaptureRecordModeInt
import com.quasato.lorrenia.capturefacade.listener.CaptureFragmentListener
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.capture.CapturePresenter
import com.quasato.lorrenia.capturelib.capture.CaptureRecordView
import com.quasato.lorrenia.capturelib.capture.ui.presenter.CapturePresenter as CapturePresenterImpl
import com.quasato.lorrenia.capturelib.ditto.DittoBean
import com.quasato.lorrenia.capturelib.group.template.ChooseTemplateFragment
import com.lorrenia.baserecord.createFilterList
import com.lorrenia.baserecord.control.RecordControl
import com.lorrenia.baserecord.control.RecordSurfaceHost
import com.lorrenia.baserecord.model.BaseRecordFilterAndBeautyToolsModel
import com.lorrenia.baserecord.view.FilterScrollView
import com.lorrenia.baserecord.view.SectionProgressBar
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.common.SMMediaException
import com.lorrenia.quasato.controller.AudioVideoController
import com.lorrenia.quasato.general.bean.tweet.GroupTplBean
import com.lorrenia.quasato.general.database.props.PropsDbModel
import com.lorrenia.quasato.general.props.PropsManager
import com.lorrenia.quasato.general.recorder.performance.LyricInfo
import com.lorrenia.quasato.general.recorder.ui.PlayButton
import com.lorrenia.quasato.live.video.preview.SMRecordingPreviewView
import com.lorrenia.quasato.video.exception.SMVideoException
import com.lorrenia.quasato.video.for_.FilterCodes
import com.lorrenia.quasato.video.model.RecordFilterBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.util.Locale

/**
 * The capture page: a camera preview with a record button, the recorded sections on a progress bar
 * and the capture tools (camera switch, flash, delete, next). CapturePresenter runs the camera and
 * the recording; the host (CaptureActivity or MixRecordActivity) hears of starts and stops through
 * the out listener.
 */
class CaptureFragment : MvpSupportFragment<CapturePresenter, CaptureRecordView>(), CaptureRecordView, RecordControl,
        SMRecordingPreviewView.PreviewCallback {

    companion object Factory {
        private const val KEY_MODE = "mode"
        private const val KEY_CROP = "crop"
        private const val KEY_TRAVEL = "travel_planet"
        private const val KEY_AUDIO = "audio"
        private const val KEY_GROUP = "group"
        private const val KEY_BUSINESS_ID = "business_id"
        private const val KEY_PAGE = "page"
        private const val KEY_SOURCE = "source"
        private const val KEY_SOURCE_TYPE = "source_type"
        private const val KEY_VOICE_CLIP = "voice_clip"

        fun newInstance(mode: Int, isCrop: Boolean, isTravelPlanet: Boolean, defaultAudio: CaptureAudioModel?,
                        group: CaptureGroupModel?, businessId: Long, currentPageName: String?, sourceName: String?,
                        audioVideoController: AudioVideoController?, sourceType: String?, voiceClip: String?): CaptureFragment {
            return CaptureFragment().apply {
                controller = audioVideoController
                arguments = Bundle().apply {
                    putInt(KEY_MODE, mode)
                    putBoolean(KEY_CROP, isCrop)
                    putBoolean(KEY_TRAVEL, isTravelPlanet)
                    putParcelable(KEY_AUDIO, defaultAudio)
                    putParcelable(KEY_GROUP, group)
                    putLong(KEY_BUSINESS_ID, businessId)
                    putString(KEY_PAGE, currentPageName)
                    putString(KEY_SOURCE, sourceName)
                    putString(KEY_SOURCE_TYPE, sourceType)
                    putString(KEY_VOICE_CLIP, voiceClip)
                }
            }
        }
    }

    override fun getPageName(): String = arguments?.getString(KEY_PAGE) ?: "capture"
    override fun getSource(): String = arguments?.getString(KEY_SOURCE) ?: ""
    override var filterModel: BaseRecordFilterAndBeautyToolsModel? = null

    private var controller: AudioVideoController? = null
    private var outListener: CaptureFragmentListener? = null
    private var surfaceHost: RecordSurfaceHost? = null
    private var props: PropsDbModel? = null
    private var recording = false
    private var durationMs = 0L
    private var progressBar: SectionProgressBar? = null
    private var recordButton: PlayButton? = null
    private var timeView: TextView? = null
    private var lyricView: TextView? = null
    private var flashView: ImageView? = null
    private var deleteView: View? = null
    private var nextView: View? = null
    private var albumView: ImageView? = null
    private var loadingView: View? = null
    private var propsView: ImageView? = null
    private var templateFragment: ChooseTemplateFragment? = null

    override fun createPresenter(): CapturePresenter = CapturePresenterImpl()

    fun setCaptureFragmentOutListener(listener: CaptureFragmentListener?) {
        outListener = listener
    }

    fun setBaseRecordFragmentListener(host: RecordSurfaceHost?) {
        surfaceHost = host
    }

    fun setProps(props: PropsDbModel?) {
        this.props = props
        if (isAdded) applyProps()
    }

    private fun applyProps() {
        val current = props
        if (current != null && current.pkgLocalUrl != null) {
            presenter.switchProps(current.propsId, current.pkgLocalUrl ?: "")
        }
    }

    fun setFilterBeautyModel(model: BaseRecordFilterAndBeautyToolsModel?) {
        model?.let { filterModel = it }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.capturelib_fragment_capture_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar = view.findViewById(R.id.spb_progress_capturelib_fragment_capture_page)
        recordButton = view.findViewById(R.id.btn_record_capturelib_fragment_capture_page)
        timeView = view.findViewById(R.id.tv_time_capturelib_fragment_capture_page)
        lyricView = view.findViewById(R.id.tv_lyric_capturelib_fragment_capture_page)
        flashView = view.findViewById(R.id.iv_flash_capturelib_fragment_capture_page)
        deleteView = view.findViewById(R.id.iv_delete_capturelib_fragment_capture_page)
        nextView = view.findViewById(R.id.tv_next_capturelib_fragment_capture_page)
        albumView = view.findViewById(R.id.iv_album_capturelib_fragment_capture_page)
        loadingView = view.findViewById(R.id.pb_loading_capturelib_fragment_capture_page)
        propsView = view.findViewById(R.id.iv_props_capturelib_fragment_capture_page)
        propsView?.setOnClickListener { showProps() }
        // A swipe over the camera pages through the video filters
        val filters = createFilterList()
        view.findViewById<FilterScrollView>(R.id.fsv_filter_capturelib_fragment_capture_page).apply {
            setFilters(filters)
            setFilterSelectListener(FilterSelectListener(filters, this@CaptureFragment))
        }
        view.findViewById<SMRecordingPreviewView>(R.id.rpv_preview_capturelib_fragment_capture_page).setCallback(this)
        // The presenter's names stand apart from its bodies: each control calls the body that does its work.
        // the close leaves as back does (stop)
        view.findViewById<View>(R.id.iv_close_capturelib_fragment_capture_page).setOnClickListener { stop() }
        // startRecording turns the flash off and the camera round (the controller's resetCamera)
        view.findViewById<View>(R.id.iv_switch_capturelib_fragment_capture_page).setOnClickListener {
            presenter.startRecording()
            flashView?.isSelected = false
        }
        // prepareCamera toggles the flash and tells setPlaybackState
        flashView?.setOnClickListener { presenter.prepareCamera() }
        // onRecordStop: a first tap marks the last segment (onFinishActivity), a second deletes it
        deleteView?.setOnClickListener { (presenter as CapturePresenterImpl).onRecordStop() }
        // the presenter's finishRecording reads the group templates; its unmuteAudio is the "tryToDone"
        nextView?.setOnClickListener { presenter.unmuteAudio() }
        recordButton?.setOnClickListener { if (recording) pause() else start() }
        // CaptureActivity hands no controller: the page makes its own, as the mix recorder's presenter does
        presenter.setController(controller ?: AudioVideoController(requireContext().applicationContext, 0).also { controller = it })
        presenter.attachFragment(this)
        val args = arguments
        presenter.initCapture(presenter.getCaptureInfo(),
                args?.getParcelable(KEY_AUDIO), args?.getParcelable(KEY_GROUP), source, args?.getString(KEY_VOICE_CLIP))
        presenter.setRecordMode(args?.getInt(KEY_MODE) ?: 0, true)
        filterModel?.filterBean?.let { presenter.applyFilter(it) }
        applyProps()
        chooseTemplate(args?.getInt(KEY_MODE) ?: 0)
        // deleteLastSegment gives the camera roll's newest photo to the album button (showLatestPhoto)
        presenter.deleteLastSegment()
        // The video props are read into the props table and their icons fetched ahead of the props list
        addDisposable(PropsManager.loadProps(1).doOnNext(PropsListLogger)
                .flatMapIterable { it }.map(PropsNameMapper).filter { it.isNotEmpty() }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ Glide.with(this).load(it).preload() }, PropsErrorLogger))
    }

    /**
     * The props list, with the applied prop selected (the presenter's getDuration reads the
     * controller's props id); a prop chosen there is applied by its id, and its icon shows on the
     * props button.
     */
    private fun showProps() {
        PropsDialog.newInstance(presenter.getDuration().toInt(), 1).apply {
            selectListener = object : PropsDialog.OnPropsSelectedListener {
                override fun onPropsSelected(id: Int, name: String?) {
                    this@CaptureFragment.presenter.seekTo(id.toLong())
                }
            }
        }.show(childFragmentManager, "props")
    }

    /**
     * The group mode with no template given shows the templates that the presenter reads
     * (its finishRecording loads them into showTemplates); the one chosen there is applied.
     */
    private fun chooseTemplate(mode: Int) {
        templateFragment?.let { childFragmentManager.beginTransaction().remove(it).commitAllowingStateLoss() }
        templateFragment = null
        if (mode != CaptureRecordModeInt.MODE_RECORD_GROUP || presenter.getCaptureInfo()?.videoInfo?.groupInfo != null) return
        val chooser = GroupManagerProvider()
        chooser.listener = object : ChooseTemplateFragment.Listener {
            override fun onTemplateChosen(model: CaptureGroupModel) {
                presenter.setGroupModel(model)
                chooseTemplate(CaptureRecordModeInt.MODE_UNKNOWN)
            }

            override fun onClose() = chooseTemplate(CaptureRecordModeInt.MODE_UNKNOWN)
        }
        childFragmentManager.beginTransaction().add(R.id.fl_template_capturelib_fragment_capture_page, chooser).commit()
        templateFragment = chooser
        presenter.finishRecording()
    }

    /** As the first commit's CaptureFragment2 on each resume: resumeRecording asks for the permissions the camera needs. */
    override fun onResume() {
        super.onResume()
        presenter.resumeRecording()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        presenter.onPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onSurfaceCreated(surface: Surface?, width: Int, height: Int) {
        surface?.let { presenter.startPreview(it, width, height) }
    }

    override fun onSurfaceChanged(width: Int, height: Int) {
    }

    /** stopRecording pauses the player and lets the controller go, as startPreview takes it again. */
    override fun onSurfaceDestroyed() {
        presenter.stopRecording()
    }

    /** isRecording starts (or resumes) a segment and tells setFlashEnabled. */
    override fun start() {
        presenter.isRecording()
    }

    /** toggleFlash ends the running segment and tells setRecording. */
    override fun pause() {
        presenter.toggleFlash()
    }

    /**
     * Back (the host's onBackPressed) and the close: a running segment ends, and the page leaves
     * (onBack) at once where nothing is recorded; with segments, which would be lost, a dialog asks
     * first and its confirm leaves.
     */
    override fun stop() {
        if (recording) pause()
        if (presenter.getCaptureInfo()?.videoInfo?.segmentList.isNullOrEmpty()) {
            onBack()
            return
        }
        AlertDialog.Builder(requireContext())
                .setTitle(R.string.capturelib_edit_exit_title)
                .setPositiveButton(R.string.capturelib_edit_return) { _, _ -> onBack() }
                .setNegativeButton(R.string.cancle, NoOpClickListener)
                .show()
    }

    override fun release() {
        presenter.releaseRecorder()
    }

    override fun setFilterType(type: Int) {
        presenter.setRecordMode(type, false)
        chooseTemplate(type)
    }

    private fun formatTime(ms: Long): String {
        val seconds = ms / 1000
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }

    override fun setOptions(start: Boolean, stop: Boolean, hide: Boolean) {
        recordButton?.isEnabled = start || stop
    }

    /** The presenter's toggleFlash: the segment ended (preview: shorter than the least a video takes). */
    override fun setRecording(recording: Boolean, preview: Boolean) {
        showRecording(false)
        deleteView?.visibility = View.VISIBLE
    }

    private fun showRecording(recording: Boolean) {
        this.recording = recording
        recordButton?.setStatus(if (recording) PlayButton.Status.PAUSE else PlayButton.Status.START)
        if (recording) outListener?.onCaptureStart() else outListener?.onCaptureStop()
        outListener?.onCaptureStateChanged(recording)
    }

    override fun setStickerEnabled(enable: Boolean, enableFilterSwitch: Boolean) {
        albumView?.isEnabled = enable
    }

    override fun onSurfaceReady() {
        recordButton?.isEnabled = true
    }

    override fun onMediaError(exception: SMMediaException?) {
        ToastUtils.show(getString(R.string.capturelib_capture_error, exception?.errCode ?: 0))
    }

    /**
     * The presenter's onPreviewRestart: the preview came with no audio running, so the music chosen
     * (else the voice alone) is set again, as the controller itself does when it has no presenter.
     */
    override fun onVideoSaved() {
        val bgm = presenter.getCaptureInfo()?.videoInfo?.audioBGM?.takeIf { it.isSelected }
        presenter.enableBackgroundMusic(bgm, bgm != null)
    }

    override fun onProgress(countDown: Long) {
        progressBar?.progress = countDown
        timeView?.text = formatTime(countDown)
    }

    /** The host closes the page (after its transition); without a host the activity finishes. */
    override fun onBack() {
        surfaceHost?.startPreview() ?: activity?.finish()
    }

    override fun onEdit() {
        nextView?.isEnabled = true
    }

    override fun onReset() {
        progressBar?.updateProgress(0, false)
        timeView?.text = formatTime(0)
    }

    override fun onResume2() {
        recordButton?.isEnabled = true
    }

    override fun onDelete() {
        deleteView?.visibility = View.GONE
    }

    /** The segments changed (one deleted): the delete shows while any is left, unmarked. */
    override fun setMode2(isPicture: Boolean, mode: Int, recording: Boolean) {
        deleteView?.isSelected = false
        deleteView?.visibility = if (mode == CapturePresenterImpl.STATE_IDLE) View.GONE else View.VISIBLE
        if (mode == CapturePresenterImpl.STATE_IDLE) onReset()
    }

    override fun hideControls() {
        deleteView?.visibility = View.GONE
        nextView?.visibility = View.GONE
        flashView?.visibility = View.GONE
    }

    override fun showControls() {
        deleteView?.visibility = View.VISIBLE
        nextView?.visibility = View.VISIBLE
        flashView?.visibility = View.VISIBLE
    }

    override fun isEditing(): Boolean = !recording && (progressBar?.progress ?: 0L) > 0L

    override fun showLyric(line: LyricInfo, seek: Long) {
        lyricView?.text = line.lyric?.firstOrNull { seek < it.startTime + it.duration }
                ?.words?.joinToString("") { it.text ?: "" }
    }

    override fun setLyricVisible(enable: Boolean, refresh: Boolean) {
        lyricView?.visibility = if (enable) View.VISIBLE else View.GONE
    }

    /** The presenter's flash calls: the second value is whether the flash is on. */
    override fun setPlaybackState(playbackState: Boolean, limitReached: Boolean) {
        flashView?.isSelected = limitReached
    }

    override fun showFilters(adapter: List<DittoBean>?) {
        albumView?.visibility = if (adapter.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    override fun showTemplates(templateList: List<GroupTplBean>?) {
        templateFragment?.setTemplates(templateList)
    }

    /** The presenter's isRecording: the segment started (or failed to). */
    override fun setFlashEnabled(enable: Boolean) {
        showRecording(enable)
        if (enable) deleteView?.isSelected = false
    }

    /** The presenter's onRecordStop marks the last segment: a second tap deletes it. */
    override fun onFinishActivity() {
        deleteView?.isSelected = true
    }

    override fun showLoading(loading: Boolean) {
        loadingView?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun onRecordFinished() {
        showRecording(false)
        nextView?.isEnabled = true
    }

    override fun onRecordCancelled() {
        showRecording(false)
    }

    /** The presenter's seekTo gives the applied prop's icon (none: null). */
    override fun onFileSaved(path: String?) {
        showLoading(false)
        propsView?.let { if (path.isNullOrEmpty()) it.setImageResource(android.R.drawable.btn_star_big_on) else Glide.with(it).load(path).into(it) }
    }

    override fun onPathReady(path: String?) {
        showLoading(false)
    }

    override fun onSaveFailed(path: String?, error: SMVideoException?) {
        showLoading(false)
        ToastUtils.show(getString(R.string.capturelib_capture_error, error?.errCode ?: 0))
    }

    override fun onPrepared() {
        recordButton?.isEnabled = false
    }

    override fun setCameraReady(preparing: Boolean) {
        recordButton?.isEnabled = !preparing
    }

    override fun onNeedResumeProps(nextState: Long, isPlaying: Boolean) {
        applyProps()
    }

    override fun setCountdown(countDown: Int) {
        timeView?.text = countDown.toString()
    }

    override fun onStopped() {
        showRecording(false)
    }

    /** The presenter's onProgress while a segment records: the time recorded. */
    override fun setDuration(duration: Long) {
        durationMs = duration
        progressBar?.progress = duration
        timeView?.text = formatTime(duration)
    }

    override fun onError(exception: SMMediaException?) {
        onMediaError(exception)
        activity?.finish()
    }

    /** The presenter's refreshDuration: the most that the take may last. */
    override fun onSeek(force: Boolean, time: Long) {
        progressBar?.max = time
    }

    override fun showSize(width: Long, height: Int, ratio: Int) {
        view?.findViewById<View>(R.id.rpv_preview_capturelib_fragment_capture_page)?.requestLayout()
    }

    override fun setZoom(zoom: Float) {
        view?.findViewById<View>(R.id.rpv_preview_capturelib_fragment_capture_page)?.apply {
            scaleX = zoom
            scaleY = zoom
        }
    }

    override fun setMuted(muted: Boolean) {
        recordButton?.isSelected = muted
    }

    override fun onFrame(ptr: Any?, width: Int, height: Int) {
    }

    override fun onPreviewStarted() {
        recordButton?.isEnabled = true
    }

    override fun showPath(path: String?) {
        albumView?.let { Glide.with(it).load(path).into(it) }
    }

    override fun onTimeout() {
        ToastUtils.show(R.string.capture_download_failed)
    }

    override fun onPreviewStarted2() {
        recordButton?.isEnabled = true
    }

    override fun showLoading2() {
        showLoading(true)
    }

    override fun onPlaybackReady() {
        recordButton?.isEnabled = true
    }

    override fun onPropsSwitched(success: Boolean, propsId: Long) {
        if (!success) ToastUtils.show(R.string.capture_download_failed)
    }

    override fun setRecordTime(timeMs: Long) {
        timeView?.text = formatTime(timeMs)
    }

    override fun onSaveCanceled() {
        showLoading(false)
    }

    override fun onStopped2() {
        showRecording(false)
    }

    override fun onFileSaved2() {
        showLoading(false)
        nextView?.isEnabled = true
    }

    override fun showLatestPhoto(path: String?) {
        showPath(path)
    }

    object GroupManagerProvider : () -> ChooseTemplateFragment {
        override fun invoke() = ChooseTemplateFragment.createFragment()
    }

    class FilterSelectListener(private val filters: List<*>, private val fragment: CaptureFragment) : FilterScrollView.FilterSelectListener {
        override fun onFilterSelected(index: Int, name: String?, filterBean: RecordFilterBean?) {
            AppLog.debug("Index $index selected")
            // the index keeps growing while scrolling, so wrap it into the filter list
            val filterIndex = index % filters.size
            EventLogger.getInstance().logEvent(fragment.pageName, "filter_chosen", fragment.source, mapOf("name" to FilterCodes.filterName(FilterCodes.toFilterId(filterIndex))))
            if (filterBean != null) {
                (fragment.presenter as CapturePresenter).applyFilter(filterBean)
            }
        }
    }

    private object PropsErrorLogger : Consumer<Throwable> {
        override fun accept(it: Throwable) {
            AppLog.error("getPropsError", it)
        }

    }

    private object PropsListLogger : Consumer<List<PropsDbModel>> {
        override fun accept(it: List<PropsDbModel>) {
            AppLog.debug("getPropsList: ${Gsons.instance.toJson(it)}")
        }

    }
    private object PropsNameMapper : Function<PropsDbModel, String> {
        /**
         * Maps props to their icon URL, with a missing URL becoming an empty string.
         */
        override fun apply(it: PropsDbModel) = it.iconUrl ?: ""
    }

    private object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(p0: DialogInterface?, p1: Int) = Unit
    }
}
