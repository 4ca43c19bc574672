package com.lorrenia.recorder.recorderlib.record.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lorrenia.baserecord.control.RecordControl
import com.lorrenia.baserecord.control.RecordSurfaceHost
import com.lorrenia.baserecord.model.BaseRecordFilterAndBeautyToolsModel
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.recorder.recorderlib.R
import com.lorrenia.recorder.recorderlib.RecordState
import com.lorrenia.recorder.recorderlib.fragment.MicrophoneChooseDialogFragment
import com.lorrenia.recorder.recorderlib.fragment.SongModeFragment
import com.lorrenia.recorder.recorderlib.picksong.ui.PickSongFragment
import com.lorrenia.recorder.recorderlib.preview.ui.SongEditActivity
import com.lorrenia.recorder.recorderlib.record.RecordView
import com.lorrenia.recorder.recorderlib.record.SongRecorder
import com.lorrenia.recorder.recorderlib.record.ui.presenter.SongRecordPresenter
import com.lorrenia.recorderinterfacelib.bean.MicrophoneItemModel
import com.lorrenia.recorderinterfacelib.control.RecorderControl
import com.lorrenia.quasato.audio.effect.EffectType
import com.lorrenia.quasato.audio.exception.SMAudioException
import com.lorrenia.quasato.controller.AudioVideoController
import com.lorrenia.quasato.general.bean.SMMediaBean
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils
import com.lorrenia.quasato.general.recorder.ui.PlayButton
import com.lorrenia.quasato.general.recorder.ui.adapter.MicrophoneAdapter.ItemModel
import java.util.Locale

/**
 * The song recording page that MixRecordActivity hosts: SongRecordPresenter fetches the song and
 * drives the recording, this page shows its state and hands it the record button. The host hears
 * of starts, pauses and stops through recorderControl; the camera surface is the host's. Opened
 * without a song (as the sing page's post button opens the recorder), it shows the song picker
 * first and takes the song chosen there.
 */
class SongRecordFragment : MvpSupportFragment<SongRecorder, RecordView>(), RecordView, RecordControl, PickSongFragment.Listener {

    companion object {
        private const val KEY_MEDIA = "media"
        private const val KEY_CLOSE_CONFIRM = "need_close_confirm"
        private const val KEY_SOURCE = "from_source"
        private const val KEY_REC_TYPE = "from_rec_type"
        private const val KEY_TRACK_ID = "from_track_id"

        /** The page, source and index the recorder was entered from, for the pages made after. */
        var pageName: String? = null
        var source: String = ""
        var index: Int = 0

        fun setPageSourceAndIndex(pageName: String?, source: String?, index: Int) {
            this.pageName = pageName
            this.source = source ?: ""
            this.index = index
        }

        fun newInstance(bean: SMMediaBean?, playbackConnection: AudioVideoController?, needCloseConfirm: Long,
                        fromSource: String?, fromRecType: String?, fromTrackId: String?): SongRecordFragment {
            return SongRecordFragment().apply {
                controller = playbackConnection
                arguments = Bundle().apply {
                    putParcelable(KEY_MEDIA, bean)
                    putLong(KEY_CLOSE_CONFIRM, needCloseConfirm)
                    putString(KEY_SOURCE, fromSource)
                    putString(KEY_REC_TYPE, fromRecType)
                    putString(KEY_TRACK_ID, fromTrackId)
                }
            }
        }
    }

    var recorderControl: RecorderControl? = null
    var recordSurfaceHost: RecordSurfaceHost? = null
    override var filterModel: BaseRecordFilterAndBeautyToolsModel? = null

    private var controller: AudioVideoController? = null
    private var progressBar: ProgressBar? = null
    private var timeView: TextView? = null
    private var countView: TextView? = null
    private var scoreView: TextView? = null
    private var infoView: TextView? = null
    private var propsView: ImageView? = null
    private var recordButton: PlayButton? = null
    private var finishView: TextView? = null
    private var microphoneView: TextView? = null
    private var modeView: View? = null
    private var errorView: View? = null
    private var modeFragment: SongModeFragment? = null

    override fun createPresenter(): SongRecorder = SongRecordPresenter()

    fun setFilterBeautyModel(model: BaseRecordFilterAndBeautyToolsModel?) {
        model?.let { filterModel = it }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.recorderlib_fragment_song_record, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        progressBar = view.findViewById(R.id.pb_progress_recorderlib_fragment_song_record)
        timeView = view.findViewById(R.id.tv_time_recorderlib_fragment_song_record)
        countView = view.findViewById(R.id.tv_count_recorderlib_fragment_song_record)
        scoreView = view.findViewById(R.id.tv_score_recorderlib_fragment_song_record)
        infoView = view.findViewById(R.id.tv_info_recorderlib_fragment_song_record)
        propsView = view.findViewById(R.id.iv_props_recorderlib_fragment_song_record)
        recordButton = view.findViewById(R.id.btn_record_recorderlib_fragment_song_record)
        finishView = view.findViewById(R.id.tv_finish_recorderlib_fragment_song_record)
        microphoneView = view.findViewById(R.id.tv_microphone_recorderlib_fragment_song_record)
        modeView = view.findViewById(R.id.fl_mode_recorderlib_fragment_song_record)
        errorView = view.findViewById(R.id.lyt_error_recorderlib_fragment_song_record)
        // the microphones come from the server's config where it supports them, as the presenter loads them
        microphoneView?.visibility = if (AppPreferences2.getIsSupportSTMicrophone()) View.VISIBLE else View.GONE
        microphoneView?.setOnClickListener { chooseMicrophone() }
        view.findViewById<View>(R.id.tv_retry_recorderlib_fragment_song_record).setOnClickListener {
            errorView?.visibility = View.GONE
            showLoading()
            presenter.start()
        }
        recordButton?.isEnabled = false
        recordButton?.setOnClickListener { toggleRecording() }
        finishView?.setOnClickListener { if (presenter.isBusy()) presenter.stopPreview() }
        controller?.let { presenter.setController(it) }
        arguments?.getParcelable<SMMediaBean>(KEY_MEDIA)?.let { onMediaChosen(it) }
            ?: childFragmentManager.beginTransaction()
                .add(R.id.fl_container, PickSongFragment.newInstance(this)).commit()
        filterModel?.filterBean?.let { presenter.applyFilter(it) }
    }

    override fun onMediaChosen(media: SMMediaBean) {
        childFragmentManager.findFragmentById(R.id.fl_container)?.let {
            childFragmentManager.beginTransaction().remove(it).commit()
        }
        presenter.setMedia(media)
        presenter.attachFragment(this)
        presenter.updateProgress()
    }

    override fun onClose() {
        activity?.finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        presenter.setLyrics(requestCode, permissions, grantResults)
    }

    /** The microphone picker; the one chosen sets the take's volumes, and the page shows its name. */
    private fun chooseMicrophone() {
        MicrophoneChooseDialogFragment.newInstance(RecordDataUtils.get().getMicrophoneModel()).apply {
            listener = object : MicrophoneChooseDialogFragment.SelectionListener {
                override fun onMicrophoneSelected(model: MicrophoneItemModel) {
                    this@SongRecordFragment.presenter.setBgmPath(model.model ?: "")
                }
            }
        }.show(childFragmentManager, "microphone")
    }

    /** The song's files in place, a tap records; it pauses the take and resumes it. */
    private fun toggleRecording() {
        try {
            when (presenter.getConfig()) {
                RecordState.READY, RecordState.PENDING_RECORD -> presenter.disableEcho()
                RecordState.RECORDING -> {
                    presenter.closeAudio()
                    recordButton?.setStatus(PlayButton.Status.START)
                    recorderControl?.pause()
                }
                RecordState.PAUSE -> {
                    presenter.openAudio()
                    recorderControl?.resume()
                }
                else -> presenter.start()
            }
        } catch (e: SMAudioException) {
            showToast(e.errorCode, e.message ?: "")
        }
    }

    @Throws(SMAudioException::class)
    override fun start() {
        presenter.start()
        recordButton?.setStatus(PlayButton.Status.PAUSE)
        recorderControl?.start()
    }

    override fun pause() {
        presenter.pause()
        recordButton?.setStatus(PlayButton.Status.START)
        recorderControl?.pause()
    }

    /** The host's back: a take ends (its preview then opens), and with none the host closes the recorder. */
    override fun stop() {
        if (!presenter.isBusy()) {
            recordSurfaceHost?.startPreview()
            return
        }
        presenter.stop()
        recordButton?.setStatus(PlayButton.Status.START)
        recorderControl?.stop()
    }

    override fun release() {
        presenter.release()
    }

    override fun setFilterType(type: Int) {
        presenter.setFilterId(type)
    }

    override fun showLoading() {
        progressBar?.visibility = View.VISIBLE
    }

    override fun showProgress(progress: Int) {
        progressBar?.visibility = View.VISIBLE
        progressBar?.progress = progress
    }

    override fun hideLoading() {
        progressBar?.visibility = View.GONE
    }

    override fun showStart() {
        hideLoading()
        recordButton?.isEnabled = true
        recordButton?.setStatus(PlayButton.Status.START)
    }

    override fun showCountdown() {
        countView?.visibility = View.VISIBLE
        presenter.getRecordInfo()?.lyricInfo?.info?.let { modeFragment?.setLyricInfo(it) }
    }

    override fun showVolume(volume: Int) {
        infoView?.text = getString(R.string.recorderlib_record_error, volume)
    }

    /** The camera preview takes the size the recording is made at. */
    override fun showSize(width: Int, height: Int) {
        recordSurfaceHost?.getSurfaceView()?.let { surface ->
            surface.layoutParams = surface.layoutParams.apply {
                this.width = width
                this.height = height
            }
        }
    }

    override fun showRatio(ratioType: Int) {
        recordSurfaceHost?.getSurfaceView()?.requestLayout()
    }

    override fun hideCountdown() {
        countView?.visibility = View.GONE
    }

    override fun showCount(count: Int) {
        countView?.text = count.toString()
    }

    override fun showState(state: Int) {
        recordButton?.setStatus(if (presenter.isRecording()) PlayButton.Status.PAUSE else PlayButton.Status.START)
    }

    override fun showRecordResult(state: Int, max: Int, scores: Int) {
        scoreView?.text = scores.toString()
        recordButton?.setProgress(if (max > 0) scores * 100 / max else 0)
    }

    override fun showToast(type: Int, text: String?) {
        ToastUtils.show(if (text.isNullOrBlank()) getString(R.string.recorderlib_record_error, type) else text)
    }

    override fun setButtonEnabled(button: Int, enabled: Boolean) {
        recordButton?.isEnabled = enabled
    }

    override fun showTime(current: Long, total: Long) {
        timeView?.text = String.format(Locale.US, "%s / %s", formatTime(current), formatTime(total))
    }

    private fun formatTime(ms: Long): String {
        val seconds = ms / 1000
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
    }

    override fun showAudioInfo(audio1: EffectType, audio2: EffectType) {
        infoView?.text = audio2.name
    }

    /**
     * The record types this song offers (solo 2 1, duet 3 4, joining a duet 5 6) and whether it has a clip to
     * recommend (1): SongModeFragment offers them as modes and parts, and the one picked is the take's.
     */
    override fun showIndexes(showIndexes: ArrayList<Int>, mCurrentStatus: Int) {
        if (modeFragment != null) return
        val info = presenter.getRecordInfo()
        val clip = info?.mediaInfo?.clipRecommendTime
        modeFragment = SongModeFragment.newInstance(info?.mediaInfo?.songId ?: "", showIndexes, mCurrentStatus,
            clip?.first ?: 0L, clip?.second ?: 0L, info?.chorusInfo?.playRole ?: 1, info?.chorusInfo?.playerAAvatar ?: "",
            info?.chorusInfo?.playerBAvatar ?: "", false, object : SongModeFragment.SongModeListener {
                override fun onModeChanged(tabPosition: Int, playerRole: Int) = applyMode(tabPosition, playerRole, clip)

                override fun isRecordingEnabled(): Boolean = presenter.isPlaying()
            })
        childFragmentManager.beginTransaction().replace(R.id.fl_mode_recorderlib_fragment_song_record, modeFragment!!).commit()
    }

    /** The type and subtype picked (1: the recommended clip, which is then the part recorded) and the duet's part. */
    private fun applyMode(type: Int, subtype: Int, clip: android.util.Pair<Long, Long>?) {
        presenter.setResolution(type, subtype)
        modeFragment?.let { presenter.setCameraId(it.getPlayerRole()) }
        val range = clip?.takeIf { subtype == 1 }
        presenter.setRange(range?.first, range?.second)
        // once the song's files are in, the accompaniment opens again within the new range
        if (presenter.getConfig() == RecordState.READY) {
            presenter.start()
            presenter.setRange(range?.first, range?.second)
        }
    }

    /** The microphones the server offers, the chosen one selected: its name shows on the page. */
    override fun showFilterList(filterList: List<ItemModel>) {
        microphoneView?.visibility = View.VISIBLE
        filterList.firstOrNull { it.isSelected }?.name?.let { microphoneView?.text = it }
    }

    /** The chosen props' icon. */
    override fun showPath(path: String) {
        propsView?.let { Glide.with(it).load(path).into(it) }
    }

    override fun showFlags(isSupportBeautyFilter: Boolean, flag1: Boolean) {
        finishView?.isEnabled = flag1
    }

    override fun hidePanel() {
        errorView?.visibility = View.GONE
    }

    /** No song answer, or its files failed to download: the error, and a retry that fetches them again. */
    override fun showPanel() {
        hideLoading()
        errorView?.visibility = View.VISIBLE
    }

    /** The take is over: its preview opens with it, and the host closes the recorder. */
    override fun quit() {
        startActivity(Intent(activity, SongEditActivity::class.java).putExtra("extra_capture_info", presenter.getRecordInfo()))
        recordSurfaceHost?.startPreview()
    }

    override fun updateUi() {
        recordButton?.setStatus(PlayButton.Status.PAUSE)
    }

    override fun onResume2() {
        recordButton?.isEnabled = true
    }

    override fun showFinish() {
        recordButton?.setStatus(PlayButton.Status.PAUSE)
        modeView?.visibility = View.GONE
        recorderControl?.start()
    }

    override fun resetUi() {
        recordButton?.setStatus(PlayButton.Status.START)
        recordButton?.setProgress(0)
        scoreView?.text = ""
        timeView?.text = ""
    }
}
