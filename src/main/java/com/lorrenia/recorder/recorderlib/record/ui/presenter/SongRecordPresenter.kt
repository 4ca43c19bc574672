/*
 * Drives one song recording session: it keeps a RecordState, forwards UI commands to a
 * SongRecordController and turns controller and SongDownloader callbacks into view updates.
 * Construction makes a timestamped record directory, wires the controller and the downloader to
 * this object and starts the microphone config load. After the fragment is attached and
 * permissions are granted, resume waits for the latency observable and then fetches song metadata,
 * plus the chorus file size when joining a chorus, and starts the download. onComplete binds the
 * response and prepares audio, then checks the downloaded files off the main thread before
 * switching to READY. Every Rx subscription goes through addDisposable, and disposeAll also
 * cancels and detaches the downloader.
 */
package com.lorrenia.recorder.recorderlib.record.ui.presenter

import android.Manifest
import android.content.Context
import android.text.TextUtils
import android.view.Surface
import com.quasato.app.model.AudioInfoParams
import com.quasato.app.model.GetUserSongResponse
import com.lorrenia.baserecord.storageDir as recordStorageDir
import com.lorrenia.framework.App
import com.lorrenia.framework.router.RecorderRouter
import com.lorrenia.framework.network.NetworkMonitor
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.recorder.recorderlib.RecordState
import com.lorrenia.recorder.recorderlib.bean.MicrophoneAdaptiveModel
import com.lorrenia.recorder.recorderlib.bean.UserSongAndChorusFileSize
import com.lorrenia.recorder.recorderlib.network.RecorderHttpClient
import com.lorrenia.recorder.recorderlib.record.SongRecorder
import com.lorrenia.recorder.recorderlib.record.presenter.SongRecordController
import com.lorrenia.recorder.recorderlib.record.fragment.SongRecordFragment
import com.lorrenia.recorder.recorderlib.helper.ChorusHelper
import com.lorrenia.recorder.recorderlib.helper.RecordDurationChecker
import com.lorrenia.recorderinterfacelib.model.SongRecordInfo
import com.lorrenia.quasato.audio.effect.EffectType
import com.lorrenia.quasato.audio.exception.SMAudioException
import com.lorrenia.quasato.controller.AudioVideoController
import com.lorrenia.quasato.general.bean.LatencyResponse
import com.lorrenia.quasato.general.bean.SMMediaBean
import com.lorrenia.quasato.general.latency.LatencyRepository
import com.lorrenia.quasato.general.props.PropsManager
import com.lorrenia.quasato.general.recorder.SongDownloader
import com.lorrenia.quasato.general.recorder.analytics.RecordingLog
import com.lorrenia.quasato.general.recorder.config.PermissionHelper
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils
import com.lorrenia.quasato.general.recorder.performance.LyricInfo
import com.lorrenia.quasato.general.recorder.ui.adapter.MicrophoneAdapter
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.utils.AudioConfig
import com.lorrenia.quasato.video.model.RecordFilterBean
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import java.io.File
import java.util.concurrent.Callable
import kotlin.math.roundToInt

/**
 * Serves as both the controller's RecordStateListener and the downloader's DownloadListener, so
 * both report back into this object; every view call goes through the nullable view and is skipped
 * when it is null.
 */
class SongRecordPresenter : SongRecorder(), SongRecordController.RecordStateListener, SongDownloader.DownloadListener {

    /**
     * Owns the SongRecordInfo that getRecordInfo returns; most public methods delegate to it.
     */
    private var recordController: SongRecordController = SongRecordController()
    /**
     * Starts at INIT and is changed by resume, the download callbacks, the recording commands and
     * setRecordState; start, enableAudio, isBusy and isRecording branch on it.
     */
    private var recordState: RecordState = RecordState.INIT

    /**
     * Assigned only in attachFragment, and updateProgress and setLyrics dereference it, so those
     * two require a fragment to be attached first.
     */
    private lateinit var permissionHelper: PermissionHelper
    private var songDownloader: SongDownloader? = null
    /**
     * True when the last metadata came from the network rather than the RecorderRouter cache; in
     * that case checkSongDataValidity writes the metadata back to the cache.
     */
    private var needsSongFetch: Boolean = false
    /**
     * Latest song metadata from resume; when it is null, startSongDownload shows the panel instead
     * of downloading.
     */
    private var userSongResponse: GetUserSongResponse? = null
    /**
     * Wall-clock milliseconds at the start of a download; checkSongDataValidity reports the time
     * elapsed since then.
     */
    private var downloadStartTime: Long = 0L
    /**
     * Set on an io thread while the microphone config loads; setBgmPath does nothing until it is
     * set.
     */
    private var microphoneModel: MicrophoneAdaptiveModel? = null
    /**
     * Starts as the saved model, then buildMicrophoneListFor overwrites it with the model of each
     * entry it marks as selected.
     */
    private var selectedMicModel: String? = null
    /**
     * BGM end minus start taken from the record info by updateBgmDuration; it stays 0 until that
     * first runs.
     */
    private var bgmDuration: Long = 0L
    /**
     * Starts at 3; cancel cycles it through 0, 3 and 6, setSpeed sets it directly and
     * getSampleRate returns it.
     */
    private var displayMode: Int = 3

    /**
     * initSongDownloaderState creates the downloader with this object as listener, and
     * initRecorder installs a record info for a fresh directory. loadMicrophoneConfig then starts
     * an asynchronous request that may finish after construction returns.
     */
    init {
        selectedMicModel = RecordDataUtils.get().getMicrophoneModel()
        displayMode = 3
        initSongDownloaderState()
        initRecorder()
        loadMicrophoneConfig()
    }

    /**
     * Limits are in seconds, and the result is milliseconds. The free-style chorus invite case has
     * to be tested before the plain chorus invite case, or it would never be reached. For a plain
     * chorus invite, bgmDuration is already in milliseconds and is returned as it is.
     */
    private fun getRecordingDurationMs(): Long {
        // Example: for a solo hook whose limit is 60 seconds, this gives 60, which the return
        // turns into 60 * 1000 = 60000 ms.
        val durationSeconds = when {
            getRecordInfo()?.isFreeStyle == true && getRecordInfo()?.isChorusInvite == true -> RecordDurationChecker.getFreeStyleLimit()
            getRecordInfo()?.isChorusInvite == true -> return bgmDuration
            getRecordInfo()?.isSoloHook == true -> RecordDurationChecker.getSoloHookLimit()
            getRecordInfo()?.isSoloClipMediaType == true -> RecordDurationChecker.getMinLimit()
            else -> RecordDurationChecker.getDefaultLimit()
        }
        return durationSeconds * 1000
    }

    /**
     * Registers this object for controller callbacks, then gives the controller a record info
     * whose path is a new timestamped directory from createRecordPath.
     */
    private fun initRecorder() {
        recordController.callback = this
        recordController.setRecordInfo(SongRecordInfo(createRecordPath()))
    }

    @Throws(SMAudioException::class)
    override fun start() {
        AppLog.debug("status: $recordState")

        // DOWNLOADING restarts the download, with chorus handling only for a chorus join. READY
        // and PENDING_RECORD prepare audio, INIT fetches the song only when media info is present,
        // and any other state is ignored.
        when (recordState) {
            RecordState.DOWNLOADING -> {
                // Re-registers this object as listener in case the downloader already exists.
                initSongDownloaderState()
                startSongDownload(getRecordInfo()?.isChorusJoin == true)
            }

            RecordState.READY, RecordState.PENDING_RECORD -> recordController.prepareRecordAudio()

            RecordState.INIT -> if (getRecordInfo()?.mediaInfo != null) {
                resume()
            }

            else -> {
            }
        }
    }

    /**
     * After configuring video, this reloads the props id the controller currently holds through
     * setStartTime, which reapplies them once the database lookup finishes.
     */
    override fun pause() {
        recordController.configureVideo()
        setStartTime(getCurrentPosition())
    }

    override fun setController(avController: AudioVideoController) {
        recordController.setAvController(avController)
    }

    /**
     * enableAudio cancels any running download before the new media is applied; the part selection
     * is then rebuilt for that media.
     */
    override fun setMedia(mediaBean: SMMediaBean) {
        enableAudio()
        recordController.applyMediaInfo(mediaBean)
        showPartSelection()
    }

    override fun getRecordInfo(): SongRecordInfo? {
        return recordController.recordInfo
    }

    override fun getConfig(): RecordState {
        return recordState
    }

    fun setRecordState(status: RecordState) {
        recordState = status
    }

    /**
     * Starts the permission request, which needs attachFragment to have run.
     */
    override fun updateProgress() {
        permissionHelper.requestPermissions()
    }

    override fun setPreviewSurfaceSize(surface: Surface, width: Int, height: Int) {
        recordController.setPreviewSurface(surface, width, height)
    }

    override fun setPreviewSurface(surface: Surface) {
        recordController.startPreview()
    }

    /**
     * This method and the recording commands below set recordState before calling the controller,
     * so isBusy and isRecording reflect the command at once.
     */
    override fun restoreState() {
        recordState = RecordState.PENDING_RECORD
        recordController.reset()
    }

    override fun disableEcho() {
        recordState = RecordState.RECORDING
        recordController.startRecording()
    }

    override fun closeAudio() {
        recordState = RecordState.PAUSE
        recordController.pauseRecording()
    }

    override fun openAudio() {
        recordState = RecordState.RECORDING
        recordController.resumeRecording()
    }

    override fun stopPreview() {
        recordState = RecordState.FINISH
        recordController.finishRecording()
    }

    override fun stop() {
        recordState = RecordState.RECORDING
        recordController.stopRecording()
    }

    override fun seek(start: Long, end: Long) {
        recordController.setPlaybackRange(start, end)
    }

    override fun reset() {
        recordController.setStopped()
    }

    override fun release() {
        recordController.clearFilesDir()
    }

    /**
     * Clearing the controller callback after stopping the preview means no further record events
     * reach this object.
     */
    override fun enableEcho() {
        recordController.stopPreview()
        recordController.callback = null
    }

    /**
     * Creates the helper for microphone, camera and storage permissions. If all are already
     * granted the engines start at once; otherwise a loading view is shown and onPermissionResult
     * continues later.
     */
    override fun attachFragment(fragment: SongRecordFragment) {
        permissionHelper = PermissionHelper.create(
            fragment,
            object : PermissionHelper.PermissionCallback {
                override fun onPermissionResult(permissions: MutableSet<String>?) {
                    // A full grant takes the same path as the immediate one. A refusal that can no
                    // longer show a rationale hides the countdown, while a refusal that can still
                    // show one leaves the view unchanged.
                    if (permissionHelper.isAllGranted()) {
                        onPermissionsGranted()
                    } else if (!permissionHelper.shouldShowRationale()) {
                        view?.hideCountdown()
                    }
                }

                override fun onPermissionDenied() {
                    view?.hideCountdown()
                    // After a denial the countdown is hidden and the helper is released.
                    permissionHelper.release()
                }
            },
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
        )

        if (!permissionHelper.isAllGranted()) {
            view?.showLoading()
        } else {
            onPermissionsGranted()
        }
    }

    /**
     * Runs only for the media types that isFinished accepts. The part indices and a recommend flag
     * are built on an io thread and handed to the view on the main thread.
     */
    fun showPartSelection() {
        if (isFinished()) {
            val disposable = Observable.fromCallable(Callable {
                val indices = arrayListOf<Int>()
                var showRecommend = 0

                // A chorus join offers indices 5 and 6; every other type offers 2, 1, 3 and 4, in
                // that order.
                when {
                    getRecordInfo()?.isChorusJoin == true -> {
                        indices.add(5)
                        indices.add(6)
                    }

                    else -> {
                        indices.also {
                            it.add(2)
                            it.add(1)
                            it.add(3)
                            it.add(4)
                        }
                        if (getRecordInfo()?.isSoloMediaType == true || getRecordInfo()?.isChorusInvite == true) {
                            val pair = getRecordInfo()?.mediaInfo?.clipRecommendTime
                            val start = pair?.first ?: 0L
                            val end = pair?.second ?: 0L
                            // The flag is 1 only for a non-empty range. For example, (30000,
                            // 45000) gives 1, while a missing pair becomes (0, 0) and gives 0.
                            showRecommend = if (end > start) 1 else 0
                        }
                    }
                }
                indices to showRecommend
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    (it.first).apply {
                        view?.showIndexes(this, it.second)
                    }
                }, DefaultErrorConsumer())

            addDisposable(disposable)
        }
    }

    /**
     * Initialises the engines and shows the start view before resume begins the song fetch.
     */
    private fun onPermissionsGranted() {
        recordController.initEngines()
        view?.showStart()
        resume()
    }

    /**
     * Both paths request only after the latency observable emits. A chorus join with an existing
     * recording also requests the headers of the recording's mp4 url. Any other media with a
     * songId fetches only metadata, and with no songId nothing happens.
     */
    override fun resume() {
        val songId: String?
        if (getRecordInfo()?.mediaInfo?.recording != null && getRecordInfo()?.isChorusJoin == true) {
            val singleObservable = LatencyRepository.getInstance().latencyObservable2
                .flatMap(Function<LatencyResponse, ObservableSource<UserSongAndChorusFileSize>> { latency ->
                    Observable.zip(
                        RecorderHttpClient.getApi().getSongs(
                            getRecordInfo()?.mediaInfo?.songId,
                            1,
                            getRecordInfo()?.mediaInfo?.media_type,
                            getRecordInfo()?.mediaInfo?.startRecordingsId,
                            1
                        ),
                        RecorderHttpClient.getApi().getHeadInfo(getRecordInfo()?.mediaInfo?.recording?.mp4_media_url),
                        ChorusDataCombiner()
                    )
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            // Zip emits only once both the song request and the header request have emitted, and
            // pairs them through ChorusDataCombiner.
            val callback = object : ApiObserver<UserSongAndChorusFileSize>() {
                override fun showError(code: Int, message: String?) {
                    view?.showToast(code, message)
                }

                override fun onSuccess(userSong: UserSongAndChorusFileSize) {
                    // An unsuccessful header response shows its HTTP code and message and leaves
                    // the state unchanged.
                    if (userSong.response.isSuccessful) {
                        userSongResponse = userSong.getUserSongResponse
                        if (userSongResponse != null) {
                            userSongResponse!!.setSongId(getRecordInfo()?.mediaInfo?.songId)
                        }
                        // A missing content-length stores null and an unparsable one stores 0;
                        // both fall to 0 below and lead to the error toast.
                        getRecordInfo()?.mediaInfo?.recording?.mChorusFileSize =
                            parseContentLength(userSong.response)
                        val size = getRecordInfo()?.mediaInfo?.recording?.mChorusFileSize ?: 0L
                        // Example: content-length "2048000" gives 2048000, so the state moves to
                        // DOWNLOADING and the chorus download starts.
                        if (size > 0) {
                            recordState = RecordState.DOWNLOADING
                            initSongDownloaderState()
                            startSongDownload(true)
                        } else {
                            view?.showToast(-1, "chorus file size get error!!!")
                        }
                    } else {
                        view?.showToast(userSong.response.code(), userSong.response.message())
                    }
                }

                // Returns the header as a Long through a non-local return inside apply. A null
                // response or a missing header gives null, and a non-numeric value gives 0.
                private fun parseContentLength(response: Response<Void>?): Long? {
                    if (response != null) {
                        try {
                            response.headers()?.get("content-length")
                                ?.apply { return this.toLong() }
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                            return 0L
                        }
                    }
                    return null
                }

                override fun onFinish() {
                }

                override fun onNetError() {
                    view?.showToast(-2, "Network error!!!")
                }
            }

            singleObservable.subscribe(callback)
            addDisposable(callback.disposable)
        } else {
            songId = getRecordInfo()?.mediaInfo?.songId
            if (songId != null) {
                val singleObservable = LatencyRepository.getInstance()
                    .latencyObservable2
                    .flatMap(Function<LatencyResponse, ObservableSource<GetUserSongResponse>> { latency ->
                        val obs: ObservableSource<GetUserSongResponse> = if (NetworkMonitor.isNetworkAvailable()) {
                            RecorderHttpClient.getApi()
                                .getSongs(
                                    getRecordInfo()?.mediaInfo?.songId,
                                    1,
                                    getRecordInfo()?.mediaInfo?.media_type,
                                    "",
                                    1
                                )
                                .doOnNext { needsSongFetch = true }
                        } else {
                            Observable.create<GetUserSongResponse> { emitter ->
                                val songInfo = RecorderRouter.getSongData(getRecordInfo()?.mediaInfo?.songId ?: "")
                                needsSongFetch = false
                                if (songInfo != null) {
                                    emitter.onNext(songInfo as GetUserSongResponse)
                                    emitter.onComplete()
                                } else {
                                    emitter.onError(NullPointerException("not find in cache"))
                                }
                            }
                        }
                        obs
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                val callback = object : ApiObserver<GetUserSongResponse>() {
                    override fun showError(code: Int, message: String?) {
                        view?.showToast(code, message)
                    }

                    // Metadata from either source moves straight to DOWNLOADING and starts a
                    // non-chorus download.
                    override fun onSuccess(userSong: GetUserSongResponse) {
                        userSongResponse = userSong
                        if (userSongResponse != null) {
                            userSongResponse!!.setSongId(getRecordInfo()?.mediaInfo?.songId)
                        }
                        recordState = RecordState.DOWNLOADING
                        initSongDownloaderState()
                        startSongDownload(false)
                    }

                    override fun onFinish() {
                    }

                    override fun onNetError() {
                        view?.showToast(-2, "Network error!!!")
                    }
                }
                singleObservable.subscribe(callback)
                addDisposable(callback.disposable)
            }
        }
    }

    /**
     * The start time is recorded even when no metadata exists, in which case only the panel is
     * shown. A chorus join passes the recording to startDownload; otherwise downloadSong receives
     * only the metadata.
     */
    private fun startSongDownload(isChorusJoin: Boolean) {
        downloadStartTime = System.currentTimeMillis()
        if (userSongResponse != null) {
            if (isChorusJoin) {
                songDownloader?.startDownload(
                    userSongResponse!!,
                    getRecordInfo()?.mediaInfo?.recording,
                    true
                )
            } else {
                songDownloader?.downloadSong(userSongResponse!!)
            }
        } else {
            view?.showPanel()
        }
    }

    /**
     * Cancels only during DOWNLOADING and leaves recordState as it is.
     */
    override fun enableAudio() {
        if (recordState == RecordState.DOWNLOADING) {
            songDownloader?.cancel()
        }
    }

    override fun setLyricPath(savePath: String?) {
        recordController.updateLogParams(savePath)
    }

    /**
     * True only for solo video, solo audio, chorus invite and chorus join; showPartSelection does
     * nothing for anything else.
     */
    override fun isFinished(): Boolean {
        return getRecordInfo()?.isSoloVideoMediaType == true ||
                getRecordInfo()?.isSoloAudioMediaType == true ||
                getRecordInfo()?.isChorusInvite == true ||
                getRecordInfo()?.isChorusJoin == true
    }

    override fun getDuration(): Long {
        return recordController.duration
    }

    private fun bindSongResponse() {
        recordController.applyUserSong(userSongResponse)
    }

    override fun setLyrics(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Cycles 0, 3, 6 and back to 0; any other value set through setSpeed stays unchanged and is
     * shown again.
     */
    override fun cancel() {
        displayMode = when (displayMode) {
            0 -> 3
            3 -> 6
            6 -> 0
            else -> displayMode
        }
        view?.showCount(displayMode)
    }

    override fun setSpeed(speed: Int) {
        displayMode = speed
    }

    override fun getSampleRate(): Int {
        return displayMode
    }

    override fun isReady(): Boolean {
        return recordController.isAudioChorusJoin
    }

    override fun setEnabled(status: Boolean) {
        recordController.setEarBackEnabled(status)
    }

    override fun saveState() {
        recordController.releaseAudioEngine()
    }

    /**
     * The controller takes an enabled flag, so muted true disables the microphone.
     */
    override fun setMute(muted: Boolean) {
        val enabled = !muted
        recordController.setMicEnabled(enabled)
        AppLog.debug("setPlugHeadphone: $enabled")
    }

    /**
     * The total shown next to the position is the BGM segment length from updateBgmDuration.
     */
    override fun onPositionChanged(hitPos: Long) {
        view?.showTime(hitPos, bgmDuration)
    }

    override fun onNoteChanged2(index: Int, enabled: Boolean) {
        view?.setButtonEnabled(index, enabled)
    }

    override fun onScoreUpdated(score: Int, progress: Int, total: Int) {
        view?.showRecordResult(score, progress, total)
    }

    override fun onRecordStarted() {
        view?.showFinish()
    }

    override fun onRecordResumed() {
        view?.updateUi()
    }

    override fun getPosition(): Long {
        return bgmDuration
    }

    override fun onPlayEnd2() {
        view?.quit()
    }

    override fun onAudioError(index: Int) {
        view?.showVolume(index)
    }

    override fun onVideoError(index: Int) {
        view?.showVolume(index)
    }

    override fun onSizeSet(textSize: Int, backgroundColor: Int) {
        view?.showSize(textSize, backgroundColor)
    }

    override fun onRatioChanged(ratioType: Int) {
        view?.showRatio(ratioType)
    }

    override fun onAudioEffectChanged(
        notAvailableEffect: EffectType,
        correctEffect: EffectType
    ) {
        view?.showAudioInfo(notAvailableEffect, correctEffect)
    }

    /**
     * True only when the record info holds a non-empty audio guide path; a null at any step counts
     * as empty.
     */
    override fun isSupported(context: Context?): Boolean {
        val guidePath = recordController.recordInfo
            ?.audioInfo
            ?.audioGuide
            ?.path
        return !guidePath.isNullOrEmpty()
    }

    override fun rewind() {
        recordController.toggleVideoRatio()
    }

    /**
     * Returns the video ratio, or 0 when the record info or its video info is null.
     */
    override fun getState(): Int {
        return getRecordInfo()?.videoInfo?.ratio ?: 0
    }

    /**
     * isPlaying is true only when recordType is exactly "video", so this returns true for every
     * other type, including null.
     */
    override fun isStarted2(): Boolean {
        return !isPlaying()
    }

    override fun isPlaying(): Boolean {
        return getRecordInfo()?.recordType == "video"
    }

    override fun isEnd(): Boolean {
        return recordController.isEnd()
    }

    override fun pauseAudio() {
        recordController.stopEngines()
    }

    /**
     * Toggles the flashlight on an io thread. The view then gets true or false for success or
     * failure, together with the controller's current flashlight state.
     */
    override fun prepare() {
        val dispose = Observable.fromCallable(Callable {
            recordController.toggleFlashlight()
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                view?.showFlags(true, hasRecordedAudio())
            }, Consumer {
                view?.showFlags(false, hasRecordedAudio())
            })

        addDisposable(dispose)
    }

    /**
     * Same pattern as prepare, but it always turns the flashlight off.
     */
    override fun flush() {
        val disposable = Observable.fromCallable(Callable {
            recordController.turnOffFlashlight()
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                view?.showFlags(true, hasRecordedAudio())
            }, Consumer {
                view?.showFlags(false, hasRecordedAudio())
            })
        addDisposable(disposable)
    }

    private fun hasRecordedAudio(): Boolean {
        return recordController.isFlashlightOn
    }

    /**
     * RECORDING, PAUSE and FINISH count as busy; states such as INIT, DOWNLOADING, READY and
     * PENDING_RECORD do not.
     */
    override fun isBusy(): Boolean {
        return recordState == RecordState.RECORDING ||
                recordState == RecordState.PAUSE ||
                recordState == RecordState.FINISH
    }

    override fun isRecording(): Boolean {
        return recordState == RecordState.RECORDING
    }

    /**
     * bgmDuration is recomputed from the record info right after the new bounds are passed on, so
     * getPosition and the time display use the new value.
     */
    override fun setRange(start: Long?, end: Long?) {
        recordController.setPlaybackBounds(start, end)
        updateBgmDuration()
    }

    /**
     * The record type is saved in AppPreferences2 and also applied to the controller.
     */
    override fun setPath2(path: String) {
        AppPreferences2.setRecordType(path)
        recordController.setRecordType(path)
    }

    override fun clearCache() {
        recordController.toggleRecordType()
    }

    override fun setResolution(width: Int, height: Int) {
        recordController.setTypeAndSubtype(width, height)
    }

    /**
     * True when nothing is recorded or the recording is shorter than required. For example, a
     * position of 45000 ms against a requirement of 60000 ms is an error.
     */
    override fun isError(): Boolean {
        return getTotalDuration() == 0L || getTotalDuration() < getRecordingDurationMs()
    }

    override fun getTotalDuration(): Long {
        return recordController.position
    }

    override fun getRecordedTime(): Long {
        return recordController.getPlaybackPosition()
    }

    /**
     * True only for a non-null lyric info whose songId equals TEST_SONG_ID_DUET.
     */
    override fun loadLyric(lyricInfo: LyricInfo?): Boolean {
        return lyricInfo != null && TEST_SONG_ID_DUET == lyricInfo.songId
    }

    /**
     * A positive maxScore already stored is returned as it is; otherwise the maximum is derived as
     * 100 per counted lyric line and written back.
     */
    override fun getStatus(): Int {
        val scoreModel = getRecordInfo()?.scoreModel
        if (scoreModel != null && scoreModel.maxScore > 0) {
            return scoreModel.maxScore
        }
        var iMaxScore = 0
        getRecordInfo()?.lyricInfo?.info?.apply {
            if (!smLyricSentBeanList.isNullOrEmpty()) {
                var countOfLines = 0
                if (getRecordInfo()?.isSoloHook == true) {
                    countOfLines =
                        (getRecordInfo()?.lyricInfo?.info?.getLineIndexByTime(getRecordInfo()?.mediaInfo?.hookEnd?.toLong()
                            ?: 0L) ?: 0) -
                        (getRecordInfo()?.lyricInfo?.info?.getLineIndexByTime(getRecordInfo()?.mediaInfo?.hookStart?.toLong()
                            ?: 0L) ?: 0)
                } else if (getRecordInfo()?.isChorus == true) {
                    countOfLines = getPlayerLines(getRecordInfo()?.chorusInfo?.playRole ?: 1)?.size ?: 0
                } else if (getRecordInfo()?.isSoloClipMediaType == true) {
                    countOfLines = (getRecordInfo()?.lyricInfo?.info?.getLineIndexByTime(getRecordInfo()?.audioInfo
                        ?.audioBGM?.endTime ?: 0L) ?: 0) -
                    (getRecordInfo()?.lyricInfo?.info?.getLineIndexByTime(getRecordInfo()?.audioInfo?.audioBGM?.startTime
                        ?: 0L) ?: 0)
                } else {
                    countOfLines = getRecordInfo()?.lyricInfo?.info?.smLyricSentBeanList?.size ?: 0
                }
                iMaxScore = countOfLines * 100
            }
        }
        // The stored maximum is at least 1 even when no lines were counted, while the returned
        // value can be 0; the next call then finds the stored 1 and returns it.
        getRecordInfo()?.scoreModel?.maxScore = Math.max(iMaxScore, 1)
        return iMaxScore
    }

    /**
     * For a chorus invite, role 1 puts the ChorusHelper avatar in slot A and clears B, and role 2
     * does the reverse. Any other role leaves both avatars as they are.
     */
    override fun setCameraId(playerRole: Int) {
        getRecordInfo()?.chorusInfo?.playRole = playerRole
        if (getRecordInfo()?.isChorusInvite == true) {
            if (getRecordInfo()?.chorusInfo?.playRole == 1) {
                getRecordInfo()?.chorusInfo?.playerAAvatar = ChorusHelper.getAvatarUrl()
                getRecordInfo()?.chorusInfo?.playerBAvatar = null
            } else if (getRecordInfo()?.chorusInfo?.playRole == 2) {
                getRecordInfo()?.chorusInfo?.playerAAvatar = null
                getRecordInfo()?.chorusInfo?.playerBAvatar = ChorusHelper.getAvatarUrl()
            }
        }
    }

    override fun setFilterId(score: Int) {
        getRecordInfo()?.scoreModel?.score = score
    }

    /**
     * The listener is detached before the reference is dropped, so late downloader callbacks
     * cannot reach this object; the base class cleanup runs last.
     */
    override fun disposeAll() {
        songDownloader?.cancel()
        songDownloader?.setListener(null)
        songDownloader = null
        super.disposeAll()
    }

    override fun setVolume(volume: Int) {
        recordController.setToneShift2(volume)
    }

    override fun setSize(volume: Int, mute: Int) {
        recordController.setTrackVolume(volume, mute)
    }

    override fun setAudioProcessor(type: EffectType) {
        recordController.setAudioProcessor(type)
    }

    /**
     * The beauty filter is persisted through RecordDataUtils before being applied to the
     * controller.
     */
    override fun setFilter(bean: RecordFilterBean) {
        RecordDataUtils.get().setBeautyFilter(bean)
        recordController.applyBeauty(bean)
    }

    /**
     * The filter is persisted through RecordDataUtils before being applied to the controller.
     */
    override fun applyFilter(filterBean: RecordFilterBean) {
        RecordDataUtils.get().setFilter(filterBean)
        recordController.applyFilter(filterBean)
    }

    /**
     * On success the props switch to the unpacked package of this id and its icon is shown. On
     * failure props are switched with id 0 and no path, and the error is logged.
     */
    override fun setStartTime(propsId: Long) {
        val dispose = PropsManager.loadDbProps(propsId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                setSegmentPath(propsId, it.pkgLocalUrl)
                view?.showPath(it.iconUrl ?: "")
            }, Consumer {
                setSegmentPath(0L, null)
                AppLog.error("initProps $propsId failed!!!", it)
            })
        addDisposable(dispose)
    }

    override fun getCurrentPosition(): Long {
        return recordController.propsId
    }

    override fun setSegmentPath(propsId: Long, unzipPath: String?) {
        recordController.switchProps(propsId, unzipPath)
    }

    /**
     * Rebuilds the list with path as the selected model. Only a non-empty result updates the
     * settings and the view, and errors are dropped.
     */
    override fun setBgmPath(path: String) {
        if (microphoneModel != null) {
            addDisposable(
                Observable.fromCallable(Callable {
                    buildMicrophoneListFor(microphoneModel, path)
                })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        if (it.isNotEmpty()) {
                            // buildMicrophoneListFor has already moved selectedMicModel to the
                            // matched entry, so this persists that entry's settings.
                            applyMicrophoneSettings()
                            view?.showFilterList(it)
                        }
                    }, ErrorSwallowConsumer())
            )
        }
    }

    /**
     * The downloader is created once, with the recorder type argument only when lyric preloading
     * is not disabled; later calls only re-register this object as listener.
     */
    private fun initSongDownloaderState() {
        if (songDownloader == null) {
            if (UserPreferences.disPreloadLyric) {
                songDownloader = SongDownloader(App.INSTANCE.applicationContext, this)
            } else {
                songDownloader =
                    SongDownloader(App.INSTANCE.applicationContext, this, SONG_FOR_RECORDER_TYPE)

            }
        } else {
            songDownloader?.setListener(this)
        }
    }

    override fun onStart() {
        AppLog.debug("onDownloadStart")
        recordState = RecordState.DOWNLOADING
        view?.onResume2()
    }

    /**
     * Example: 512 of 2048 gives 25, rounded to the nearest integer.
     */
    override fun onProgress(progress: Long, total: Long) {
        val percentage = (progress * 100.0f / total).roundToInt()
        AppLog.debug("onDownloadProgress: $progress<--->$total<--->$percentage")
        view?.showProgress(percentage)
    }

    /**
     * The metadata is bound before audio is prepared, and bgmDuration is recomputed after
     * preparation. The file check then runs asynchronously, and only it can set READY.
     */
    override fun onComplete() {
        AppLog.debug("onDownloadSuccess")
        bindSongResponse()
        recordController.prepareRecordAudio()
        updateBgmDuration()
        checkSongDataValidity()
    }

    override fun onLyricReady() {
        checkLyricsFile()
    }

    override fun onError5(message: String?) {
        view?.showPanel()
    }

    override fun onTimeout() {
        view?.showPanel()
    }

    private fun saveSongResponse() {
        recordController.applyLyricInfo(userSongResponse)
    }

    /**
     * Example: BGM start 15000 and end 75000 give 60000; a missing value counts as 0.
     */
    private fun updateBgmDuration() {
        bgmDuration = (getRecordInfo()?.audioInfo?.audioBGM?.endTime ?: 0L) - (getRecordInfo()?.audioInfo?.audioBGM?.startTime
            ?: 0L)
    }

    /**
     * Yields one result code from an io thread. Later checks overwrite earlier ones, so a lyric
     * problem replaces a chorus problem.
     */
    private fun checkSongDataValidity() {
        val dispose = Observable.fromCallable(Callable {
            var result = CHECK_RESULT_OK
            if (getRecordInfo()?.mediaInfo?.recording != null && getRecordInfo()?.isChorusJoin != true) {
                // check vocal file exist...
                val params = AudioInfoParams.getInstance(
                    App.INSTANCE.applicationContext,
                    userSongResponse?.getGuide_vocal_FileName()
                )
                // For non-chorus media with a recording, an invalid guide vocal file is deleted
                // and its url blanked without changing the result.
                if (!params.isValid) {
                    userSongResponse?.deleteVocalFile(App.INSTANCE.applicationContext)
                    userSongResponse?.getGuide_vocal()?.url = ""
                }
            }
            if (getRecordInfo()?.mediaInfo?.recording != null && getRecordInfo()?.isChorusJoin == true) {
                // check chorus file exist
                val chorusName = getRecordInfo()?.mediaInfo?.recording?.chorusFileName
                AppLog.debug("Remy___chorusName = $chorusName")
                val params = AudioInfoParams.getInstance(App.INSTANCE.applicationContext, chorusName)
                if (!params.isValid) {
                    AppLog.debug("checkDataValidity chorus invalid")
                    result = CHECK_RESULT_BGM_INVALID
                    getRecordInfo()?.mediaInfo?.recording?.deleteChorusFile(App.INSTANCE.applicationContext)
                }
            }

            // check lyric files
            if (TextUtils.isEmpty(userSongResponse?.getLyrics_FileName())) {
                // Either an empty lyric file name or an empty lyric path marks the lyrics invalid
                // and deletes the lyric file.
                AppLog.debug("checkDataValidity lyrics invalid")
                result = CHECK_RESULT_LYRIC_INALID
                userSongResponse?.deleteLyricFile(App.INSTANCE.applicationContext)
            }
            if (TextUtils.isEmpty(userSongResponse?.getLyricPath(App.INSTANCE.applicationContext))) {
                AppLog.debug("checkDataValidity lyrics-size invalid")
                result = CHECK_RESULT_LYRIC_INALID
                userSongResponse?.deleteLyricFile(App.INSTANCE.applicationContext)
            }
            result
        }).map {
            // Elapsed ms since startSongDownload is reported with "success" for OK and a fixed
            // code string for each other result.
            val val2 = System.currentTimeMillis() - downloadStartTime
            when (it) {
                CHECK_RESULT_OK -> {
                    AudioConfig.setRecommendBitRate(
                        userSongResponse?.getRecommend_bit_rate() ?: 0
                    )
                    // Only non-chorus songs fetched over the network are cached, so an offline
                    // load does not rewrite the entry it was read from.
                    if (getRecordInfo()?.isChorusJoin != true) {
                        // Cache the fetched song under its id so it can be loaded offline
                        if (needsSongFetch && !getRecordInfo()?.mediaInfo?.songId
                                .isNullOrEmpty() && userSongResponse != null
                        ) {
                            RecorderRouter.saveSongData(
                                getRecordInfo()?.mediaInfo?.songId ?: "",
                                userSongResponse!!
                            )
                        }
                    }
                    RecordingLog.reportRecordingCost(
                        getRecordInfo()?.mediaInfo?.songId,
                        val2,
                        getRecordInfo()?.mediaTypeString,
                        "success"
                    )
                }

                CHECK_RESULT_LYRIC_INALID -> RecordingLog.reportRecordingCost(
                    getRecordInfo()?.mediaInfo?.songId,
                    val2,
                    getRecordInfo()?.mediaTypeString,
                    "101001007"
                )

                CHECK_RESULT_BGM_INVALID -> RecordingLog.reportRecordingCost(
                    getRecordInfo()?.mediaInfo?.songId,
                    val2,
                    getRecordInfo()?.mediaTypeString,
                    "101001003"
                )

                else -> RecordingLog.reportRecordingCost(
                    getRecordInfo()?.mediaInfo?.songId,
                    val2,
                    getRecordInfo()?.mediaTypeString,
                    "101001999"
                )
            }
            it
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                // Only OK moves to READY. A bad chorus file hides the panel, bad lyrics reset the
                // UI, and a thrown error also hides the panel.
                if (it == CHECK_RESULT_OK) {
                    AppLog.debug("showDownloadSuccess")
                    setRecordState(RecordState.READY)
                    view?.hideLoading()
                } else if (it == CHECK_RESULT_BGM_INVALID) {
                    view?.hidePanel()
                } else if (it == CHECK_RESULT_LYRIC_INALID) {
                    view?.resetUi()
                }
            }, Consumer {
                AppLog.error("checkSongDataValidity unknown error!!!", it)
                view?.hidePanel()
            })
        addDisposable(dispose)
    }

    /**
     * Each call creates a new directory named by the current millisecond time under the shared
     * storage directory, creating that directory first if needed.
     */
    private fun createRecordPath(): String {
        val storageDir = File(recordStorageDir)
        if (!storageDir.exists()) {
            FileUtils.createDirectory(storageDir)
        }
        val newDir = File(storageDir, System.currentTimeMillis().toString())
        if (!newDir.exists()) {
            FileUtils.createDirectory(newDir)
        }
        return newDir.absolutePath
    }

    /**
     * Skipped unless the ST microphone is supported. The config goes through RxCache's
     * network-first transformer under key record_mic_config and is kept in microphoneModel. It is
     * then converted with the saved model as selection and handed to MicrophoneLoadCallback, all
     * on io threads.
     */
    private fun loadMicrophoneConfig() {
        if (AppPreferences2.getIsSupportSTMicrophone().not()) {
            return
        }
        val callback = MicrophoneLoadCallback()
        RecorderHttpClient.getApi()
            .getMicrophoneConfig()
            .compose(
                RxCache.networkFirstTransformer(
                    "record_mic_config",
                    MicrophoneTypeToken().type
                )
            )
            .map(Function<MicrophoneAdaptiveModel, List<MicrophoneAdapter.ItemModel>> {
                microphoneModel = it
                return@Function buildMicrophoneListFor(it, selectedMicModel)
            }).subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(callback)
        addDisposable(callback.disposable)
    }

    /**
     * Entries without a model are dropped. With no path, only the first remaining entry is
     * selected; otherwise every entry whose model equals path is selected. A null model gives an
     * empty list.
     */
    private fun buildMicrophoneListFor(
        model: MicrophoneAdaptiveModel?,
        path: String?
    ): List<MicrophoneAdapter.ItemModel> {
        model?.apply {
            val filtered = microphoneConfigList
                .filter { it.model.isNullOrEmpty().not() }
            val target = mutableListOf<MicrophoneAdapter.ItemModel>()

            filtered.forEachIndexed { index, microphone ->
                // Without a saved model the first entry is selected
                val isSelected = if (path.isNullOrEmpty() && index == 0) {
                    true
                } else {
                    microphone.model == path
                }
                // When nothing matches, selectedMicModel keeps its previous value.
                if (isSelected) {
                    selectedMicModel = microphone.model
                }
                target.add(
                    MicrophoneAdapter.ItemModel(
                        microphone.model ?: "",
                        microphone.iconUrl,
                        microphone.name,
                        isSelected
                    )
                )
            }
            return target
        }
        return emptyList()
    }

    /**
     * Acts only when the selection differs from the saved model. It saves the selection, copies
     * the matching entry's music and voice volumes into slots 1 and 2, and sets the ST flag, which
     * is false when no entry matches.
     */
    private fun applyMicrophoneSettings() {
        selectedMicModel?.let { selected ->
            if (selected != RecordDataUtils.get().getMicrophoneModel()) {
                RecordDataUtils.get().setMicrophoneModel(selectedMicModel)
                val microphone =
                    microphoneModel?.microphoneConfigList
                        ?.firstOrNull { it.model == selectedMicModel }
                microphone?.musicVolume?.let { RecordDataUtils.get().setVolume(1, it) }
                microphone?.voiceVolume?.let { RecordDataUtils.get().setVolume(2, it) }
                RecordDataUtils.get().setSTMicrophone(microphone?.isSTMicrophone ?: false)
            }
        }
    }

    /**
     * A missing lyric file name or path deletes the lyric file and resets the UI; otherwise the
     * lyric info is applied and the countdown is shown.
     */
    private fun checkLyricsFile() {
        if (TextUtils.isEmpty(userSongResponse?.getLyrics_FileName()) ||
            TextUtils.isEmpty(userSongResponse?.getLyricPath(App.INSTANCE.applicationContext))) {
            userSongResponse?.deleteLyricFile(App.INSTANCE.applicationContext)
            view?.resetUi()
        } else {
            saveSongResponse()
            view?.showCountdown()
        }
    }

    override fun onDownloadPause() {
    }

    override fun onDownloadCancel() {
    }

    override fun onRecordPrepared() {
    }

    override fun onRecordReleased() {
    }

    /**
     * Result codes for checkSongDataValidity. SONG_FOR_RECORDER_TYPE is passed to SongDownloader
     * when lyric preloading is not disabled.
     */
    companion object {
        private const val CHECK_RESULT_OK = 0
        private const val CHECK_RESULT_LYRIC_INALID = 2
        private const val CHECK_RESULT_BGM_INVALID = 1
        private const val TEST_SONG_ID_DUET = "611752105017040221"
        private const val SONG_FOR_RECORDER_TYPE = "type_download_for_mixrecorde_song"
    }

}
