/*
 * Drives a capture screen by sitting between the base presenter's `view` and one
 * `CaptureController`, whose callbacks it receives through `CaptureController.CaptureCallback`.
 * Blocking controller, file and database work is wrapped in `Observable.fromCallable` on the io
 * scheduler, and the outcome is handed to the view on the main thread; each subscription is
 * registered with `addDisposable`. Callbacks that change presenter state or touch the view are
 * mostly re-posted to `mainHandler`. `recordState`, `maxDurationMs` and `durationReached` together
 * decide whether recording may start, whether the take can still be finished, and when the time
 * cap has been hit. Filter lists and group templates are shown from the disk cache first and then
 * refreshed from the network.
 */
package com.quasato.lorrenia.capturelib.capture.ui.presenter

import android.Manifest
import android.os.Handler
import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder
import androidx.fragment.app.Fragment
import com.google.gson.reflect.TypeToken
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturefacade.bean.CaptureGroupModel
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturefacade.bean.CaptureRecordMode
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.capture.CapturePresenter as BaseCapturePresenter
import com.quasato.lorrenia.capturelib.capture.CaptureController
import com.quasato.lorrenia.capturelib.ditto.DittoBean
import com.quasato.lorrenia.capturelib.group.bean.GroupTplRes
import com.quasato.lorrenia.capturelib.group.utils.meetsDeviceScore
import com.quasato.lorrenia.capturelib.media.CameraPhotoFinder
import com.quasato.lorrenia.capturelib.media.RecordPrefs
import com.quasato.lorrenia.capturelib.network.CaptureApiHolder
import com.lorrenia.framework.App
import com.lorrenia.framework.cache.DiskCache
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.DataCache
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.subscribeQuietly
import com.lorrenia.quasato.audio.exception.SMAudioException
import com.lorrenia.quasato.common.SMMediaException
import com.lorrenia.quasato.controller.AudioVideoController
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.general.bean.tweet.GroupTplBean
import com.lorrenia.quasato.general.props.PropsManager
import com.lorrenia.quasato.general.recorder.config.PermissionHelper
import com.lorrenia.quasato.general.recorder.performance.LyricInfo
import com.lorrenia.quasato.video.exception.SMVideoException
import com.lorrenia.quasato.video.model.RecordFilterBean
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.io.File

class CapturePresenter : BaseCapturePresenter(), CaptureController.CaptureCallback {
    /**
     * Assigned only in `attachFragment`, so `resumeRecording` and `onPermissionsResult` throw
     * `UninitializedPropertyAccessException` if they are called before it.
     */
    private lateinit var permissionHelper: PermissionHelper

    /**
     * Moves to RUNNING in `isRecording`, from RUNNING to PAUSE in `toggleFlash`, to STOPPED in
     * `stopRecord`, from STOPPED back to PAUSE in `startPreview`, and to IDLE in
     * `onSegmentsChanged(true)`.
     */
    private var recordState : Int = STATE_IDLE

    /**
     * Written only by `refreshDuration`, and read there only to build the first argument of
     * `view.onSeek`.
     */
    private var bgmValid : Boolean = false
    /**
     * Raised when `bindSurfaceHolder` starts its `clearSurface` job and lowered when that job
     * ends, whether it succeeded or failed.
     */
    private var surfaceReady : Boolean = false
    /**
     * Latched by `onProgress` the first time the cap is met and cleared only by
     * `onSegmentsChanged`; while it is set, `isRecording` refuses to start and `isPreviewing`
     * returns false.
     */
    private var durationReached : Boolean = false
    private val captureManager : CaptureController = CaptureController()
    /**
     * Recording cap that `onProgress` and `isRecording` compare against; only `refreshDuration`
     * derives it, from `modeDurationMs`, the selected music clip or the group template duration.
     */
    private var maxDurationMs : Long = DEFAULT_MAX_DURATION_MS
    /**
     * Base length for the current record mode, set by `setRecordDuration`; it takes effect only
     * once `refreshDuration` is called with it.
     */
    private var modeDurationMs : Long = DEFAULT_MAX_DURATION_MS
    private val minDurationMs : Long = DEFAULT_MIN_DURATION_MS
    private val mainHandler : Handler = Handler(Looper.getMainLooper())
    /**
     * When above -1, `onProgress` calls `view.onPreviewStarted` on every tick at or past this
     * time; -1 turns the check off, and `openCameraSettings` only ever sets it back to -1.
     */
    private var cutPointMs : Long = -1L

    /**
     * Makes `onRecordStop` alternate: the first stop finishes the activity and sets the flag, and
     * the next one seeks to the last segment; `onSegmentsChanged` and a successful `isRecording`
     * clear it.
     */
    private var autoStartRequested: Boolean = false

    /**
     * Builds or completes the `CaptureInfo` and hands it to the controller. An `SMMediaException`
     * with code 100001 goes to `view.onError` and any other code goes to `onMediaError`; other
     * exception types propagate.
     */
    override fun initCapture(captureInfo: CaptureInfo?, backgroundMusic: CaptureAudioModel?, groupTemplate: CaptureGroupModel?, captureSource: String?, promoteId: String?) {
        try {
            // A new info gets a fresh directory from `getCaptureDir`, and its music is marked
            // selected while vocals are deselected. When `captureInfo` is supplied,
            // `backgroundMusic` is not applied, but the group template, source and promote id
            // below still are.
            val info : CaptureInfo = captureInfo ?: CaptureInfo(getCaptureDir()).apply {
                if (backgroundMusic != null) {
                    videoInfo.audioBGM = backgroundMusic
                    videoInfo.audioBGM?.isSelected = true
                    videoInfo.audioVocal?.isSelected = false
                }
            }
            if (groupTemplate != null) {
                info.videoInfo.groupInfo = groupTemplate
            }
            info.captureSource = captureSource
            info.promoteId = promoteId
            captureManager.setCaptureParams(info)
        } catch (e : SMMediaException) {
            if (e.errCode == 100001) {
                view?.onError(e)
            } else {
                view?.onMediaError(e)
            }
        }
    }

    /**
     * Resets the controller's recorder; an `SMVideoException` is logged and reported to the view
     * as a save failure.
     */
    override fun cancelRecording() {
        try {
            captureManager.resetRecorder()
        } catch (e: SMVideoException) {
            AppLog.error("updateVideoServer error!!!", e)
            view?.onSaveFailed("updateVideoServer error!!!", e)
        }
    }

    override fun attachFragment(fragment: Fragment) {
        // The callback reacts to a permission result: if all three permissions are granted the
        // preview starts, and if they are not and no rationale should be shown, the view backs
        // out. When a rationale should be shown, nothing happens.
        permissionHelper = PermissionHelper.create(fragment, object : PermissionHelper.PermissionCallback {
            override fun onPermissionResult(permissions: Set<String>) {
                if (permissionHelper.isAllGranted()) {
                    view?.onPreviewStarted2()
                } else if (!permissionHelper.shouldShowRationale()) {
                    view?.onBack()
                }
            }

            override fun onPermissionDenied() {
                view?.onBack()
                // The view is closed before the helper's request state is reset.
                permissionHelper.resetPermissionRequest()
            }
        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Checks the permissions right away at attach time, so a screen that already holds all
        // three skips `onPrepared` and goes straight to `onPreviewStarted2`.
        if (!permissionHelper.isAllGranted()) {
            view?.onPrepared()
        } else {
            view?.onPreviewStarted2()
        }
    }

    override fun resumeRecording() {
        // Starts the permission request; the answer comes back through `onPermissionsResult` and
        // then the callback built in `attachFragment`.
        permissionHelper.requestPermissions()
    }

    override fun onPermissionsResult(requestCode: Int, permissions: Array<out String?>, grantResults: IntArray) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun startRecording() {
        captureManager.resetCamera()
    }

    /**
     * `switchCamera` runs on the io thread, and the view learns of success (true) or failure
     * (false) together with the controller's `isAudioReady`. `pauseRecording` below follows the
     * same pattern with `disableCamera`.
     */
    override fun prepareCamera() {
        addDisposable(Observable.fromCallable {
            captureManager.switchCamera()
        }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view?.setPlaybackState(true, hasReachedLimit())
                }, Consumer {
                    view?.setPlaybackState(false, hasReachedLimit())
                })
        )
    }

    override fun pauseRecording() {
        addDisposable(Observable.fromCallable {
            captureManager.disableCamera()
        }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view?.setPlaybackState(true, hasReachedLimit())
                }, Consumer {
                    view?.setPlaybackState(false, hasReachedLimit())
                }))
    }

    override fun applyFilter(filter: RecordFilterBean) {
        // The choice is saved to `RecordPrefs` as the beauty setting before it is applied, so it
        // is persisted even if `setFaceTheme` throws.
        RecordPrefs.setRecordVideoBeauty(filter)
        captureManager.setFaceTheme(filter)
    }

    override fun setFilter(filter: RecordFilterBean) {
        RecordPrefs.setRecordVideoFilter(filter)
        captureManager.setFilter(filter)
    }

    override fun releaseRecorder() {
        // Detaching the callback after `releaseAll` stops later controller events from reaching
        // this presenter; `startPreview` attaches it again.
        captureManager.releaseAll()
        captureManager.callback = null
    }

    override fun enableBackgroundMusic(backgroundMusic: CaptureAudioModel?, enabled: Boolean, withLyric: Boolean) {
        addDisposable(Observable.fromCallable {
            // A disabled request passes null to the controller, which clears the music no matter
            // what `backgroundMusic` holds.
            captureManager.setBgmParams(if (enabled) backgroundMusic else null)
        }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // The cap is recomputed only after the controller has taken the new music,
                    // because `refreshDuration` reads the music selection and times from the
                    // controller's `CaptureInfo`.
                    refreshDuration(modeDurationMs)
                    view?.setOptions(true, enabled, withLyric)
                    applyLyric(backgroundMusic, enabled)
                }, Consumer {
                    AppLog.error("setBackgroundMusicPathError", it)
                    view?.setOptions(false, enabled, withLyric)
                })
        )
    }

    override fun setGroupModel(groupTemplate: CaptureGroupModel?) {
        addDisposable(Observable.fromCallable {
            captureManager.applyGroupModel(groupTemplate)
        }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Recomputes the cap because a group template with a positive duration
                    // overrides the mode length when no music is selected.
                    refreshDuration(modeDurationMs)
                    view?.setLyricVisible(true, groupTemplate != null)
                }, Consumer {
                    view?.setLyricVisible(false, false)
                }))
    }

    /**
     * Parses the lyric file on the io thread and shows it from the music's offset. For example,
     * `trimStartTime` 2000 and `startTime` 5000 start the lyric at 7000. A parse failure ends in
     * the same `onRecordFinished` call as a missing or disabled track.
     */
    private fun applyLyric(backgroundMusic: CaptureAudioModel?, enabled: Boolean) {
        if (backgroundMusic != null && enabled) {
            addDisposable(Observable.fromCallable {
                LyricInfo.fromFile(backgroundMusic.lyricPath)
            }
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        view?.showLyric(it, backgroundMusic.trimStartTime+backgroundMusic.startTime)
                    }, Consumer {
                        view?.onRecordFinished()
                    }))
        } else {
            view?.onRecordFinished()
        }
    }

    override fun enterPreview() {
        try {
            // While a take is running the controller is left untouched; otherwise the controller
            // is paused, and an `SMAudioException` is only logged.
            if (recordState != STATE_RUNNING) {
                captureManager.pauseRecording()
            }
        } catch (e: SMAudioException) {
            AppLog.error("resumePlayBGM", e)
        }
    }

    override fun exitPreview() {
        try {
            // Outside a running take the audio is stopped before it is released; audio errors are
            // only logged.
            if (recordState != STATE_RUNNING) {
                captureManager.stopAudio()
                captureManager.releaseAudio()
            }
        } catch (e: SMAudioException) {
            AppLog.error("resumePlayBGM", e)
        }
    }

    fun onRecordStop() {
        // Ignored in IDLE. In any other state it alternates through `autoStartRequested`: it
        // either finishes the activity or seeks the controller to its last segment.
        if (recordState != STATE_IDLE) {
            if (autoStartRequested) {
                captureManager.seekToLastSegment()
            } else {
                autoStartRequested = true
                view?.onFinishActivity()
            }
        }
    }

    override fun onSegmentsChanged(resetProgress: Boolean) {
        // Runs on the main looper so the latch resets, the state change and the view update happen
        // together. Only `resetProgress` returns the state to IDLE.
        mainHandler.post {
            durationReached = false
            autoStartRequested = false
            if (resetProgress) {
                recordState = STATE_IDLE
            }
            view?.setMode2(true, recordState, isPreviewing())
        }
    }

    override fun onPreviewRestart() {
        view?.onVideoSaved()
    }

    override fun unmuteAudio() {
        AppLog.info("tryToDone")
        // Reads the position once and uses it for both the log line and the preview branch.
        val currentPosition : Long = captureManager.currentPosition
        AppLog.info("tryToDone:${currentPosition}<--->$${durationReached}")
        // At or past the 5000 ms minimum, or once the cap has been reached, the take is stopped
        // and the segments are concatenated. For example, position 7000 stops and concatenates,
        // while 3000 with no cap reached only reports 3000 through `onProgress`.
        if (!isPreviewing()) {
            stopRecord()
            view?.setMuted(true)
            captureManager.concatCaptureVideos()
        } else {
            view?.onProgress(currentPosition)
        }
    }

    override fun switchCamera() {
        // Acts only in IDLE: it mutes the view and asks the controller for a picture, and the
        // result arrives later through `onGhostPicture` or `onVideoError`.
        if (recordState == STATE_IDLE) {
            view?.setMuted(true)
            captureManager.addPicture()
        }
    }

    override fun setBeautyLevel(level: Int) {
        // The level is passed on unchanged as the controller's BGM volume.
        captureManager.setBgmVolume(level)
    }

    override fun onProgress(time: Long) {
        // Reaching the cap latches `durationReached` and calls `showLoading2` only once, however
        // many ticks arrive at or past it.
        if (time >= maxDurationMs) {
            AppLog.debug("onProgress 时间到了：${System.currentTimeMillis()}")
            if (!durationReached) {
                durationReached = true
                view?.showLoading2()
            }
        } else if (recordState == STATE_RUNNING) {
            view?.setDuration(time)
            AppLog.debug("onProgress进度：$time")
            val startTime = getCaptureInfo()?.videoInfo?.segmentList?.lastOrNull()?.startTimeMs ?: 0L
            // Fraction of the span from the last segment's start to the cap, starting at 0 when
            // there are no segments. For example, a segment start of 10000, a cap of 30000 and a
            // time of 20000 give 10000/20000 = 0.5.
            val progress = (time-startTime)*1f/(maxDurationMs-startTime)
            view?.setZoom(progress)
            if (cutPointMs > -1 && time >= cutPointMs) {
                view?.onPreviewStarted()
            }
        }
    }

    override fun setRecordMode(@CaptureRecordMode value: Int, useDefaultBgm: Boolean) {
        AppLog.debug("onRecordModeChanged: $value")
        // Mode length is set first, so the refresh that follows computes the cap from it.
        setRecordDuration(value)
        refreshDuration(modeDurationMs)
        if (!useDefaultBgm) {
            // Turning the music off goes through `enableBackgroundMusic`, which refreshes the cap
            // a second time once the io job finishes.
            enableBackgroundMusic(null, false)
        }
    }

    override fun onVideoSdkReady() {
        view?.onPlaybackReady()
    }

    override fun handleBack() {
        // Starts the controller's asynchronous SDK init; `onVideoSdkReady` reports when it is
        // done.
        captureManager.initVideoSdkAsync()
    }

    override fun hideProgress() {
        // The view stays muted while `initVideoSdk` runs on the io thread and is unmuted on both
        // success and failure; only success calls `onDelete`. `showProgress` below does the same
        // but ends in `onResume2`.
        view?.setMuted(true)
        addDisposable(Observable.fromCallable {
            captureManager.initVideoSdk()
        }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view?.setMuted(false)
                    view?.onDelete()
                }, Consumer {
                    view?.setMuted(false)
                }))
    }

    override fun showProgress() {
        view?.setMuted(true)
        addDisposable(Observable.fromCallable {
            captureManager.initVideoSdk()
        }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view?.setMuted(false)
                    view?.onResume2()
                }, Consumer {
                    view?.setMuted(false)
                }))
    }

    /**
     * 刷新可录时长
     * */
    private fun refreshDuration(durationMs: Long) {
        // With music selected, the cap becomes the clip length, `endTime` minus `startTime`, but
        // only when that length is between 1 and `durationMs - 1`. For example, a 30000 ms mode
        // with a clip from 5000 to 20000 gives a cap of 15000.
        val bgm = getCaptureInfo()?.videoInfo?.audioBGM?.isSelected ?: false
        val validDurationMs = if (bgm) {
            val bgmStartTimeMs = getCaptureInfo()?.videoInfo?.audioBGM?.endTime ?: durationMs
            val clipDurationMs = bgmStartTimeMs - (getCaptureInfo()?.videoInfo?.audioBGM?.startTime ?: 0L)
            // A clip outside that range, such as 0 to 40000 in a 30000 ms mode, keeps the mode
            // length as the cap unless the view reports that it is editing; a missing view counts
            // as not editing. When editing, the out-of-range clip length is used as the cap
            // anyway.
            val bgmEndTimeMs = if (1 <= clipDurationMs && durationMs - 1 >= clipDurationMs) clipDurationMs else {
                if (view?.isEditing() != true) {
                    bgmValid = false
                    view?.onSeek(!bgmValid && getCaptureMode() == STATE_IDLE, clipDurationMs)
                    maxDurationMs = durationMs
                    return
                }
                clipDurationMs
            }
            bgmValid = true
            // `bgmValid` was just set true, so the first argument is always false here.
            view?.onSeek(!bgmValid && getCaptureMode() == STATE_IDLE, bgmEndTimeMs)
            bgmEndTimeMs
        } else {
            // Without music, a group template with a positive duration sets the cap on its own;
            // otherwise the mode length is used.
            if (getCaptureInfo()?.videoInfo?.groupInfo != null && (getCaptureInfo()?.videoInfo?.groupInfo?.duration ?: 0L)>0) {
                val newDuration = getCaptureInfo()?.videoInfo?.groupInfo?.duration ?: 1L
                view?.onSeek(false, newDuration)
                maxDurationMs = newDuration
                return
            } else {
                bgmValid = false
                view?.onSeek(false, durationMs)
                durationMs
            }
        }
        maxDurationMs = validDurationMs
    }

    private fun setRecordDuration(mode: Int) {
        // Modes 4 and 6 allow 60000 ms and every other mode allows 30000 ms.
        modeDurationMs = when(mode) {
            4, 6 -> 60 * SECOND1_IN_MILLIS
            else -> DEFAULT_MAX_DURATION_MS
        }
    }

    // 获取本次视频录制的根目录
    private fun getCaptureDir(): String {
        // Prefers the app's external files directory and falls back to internal storage when it is
        // null or missing. It creates `capture/` and a subdirectory named after the current
        // millisecond, so two calls within the same millisecond share one directory.
        var rootDir: File? = FileUtils.getExternalFilesDir(App.INSTANCE.applicationContext)

        if (rootDir == null || !rootDir.exists()) {
            rootDir = FileUtils.getFilesDir(App.INSTANCE.applicationContext)
        }

        val parentDir: File = File(rootDir, "capture")

        if (!parentDir.exists()) {
            FileUtils.createDirectory(parentDir)
        }

        val dir: File = File(parentDir, System.currentTimeMillis().toString())

        if (!dir.exists()) {
            FileUtils.createDirectory(dir)
        }
        return dir.absolutePath
    }

    /**
     * For example, position 4000 with no cap reached gives true, and position 6000 gives false.
     */
    override fun isPreviewing(): Boolean = captureManager.currentPosition < minDurationMs && !durationReached

    override fun clearRecording() {
        captureManager.resetLoopRange()
    }

    override fun releaseCamera() {
        loadDittoCache()
    }

    override fun finishRecording() {
        loadGroupCache()
    }

    override fun isCameraReady(): Boolean {
        val cacheStr = DiskCache.getInstance().getString(App.INSTANCE, buildDittoKey())
        // True only when the cached string for the current ditto key is more than 20 characters
        // long; the emptiness check adds nothing beyond that length test.
        return cacheStr != null && cacheStr.isNotEmpty() && cacheStr.length > 20
    }

    override fun openCameraSettings() {
        cutPointMs = -1
    }

    // Cycles 0 -> 3 -> 6 -> 0; any other value stays as it is
    override fun stopPreview() {
        ratioMode = when (ratioMode) {
            RATIO_MODE_3_4 -> RATIO_MODE_9_16_
            RATIO_MODE_9_16_ -> RATIO_MODE_1_1
            RATIO_MODE_1_1 -> RATIO_MODE_3_4
            else -> ratioMode
        }
        // Every call, including one that leaves an unknown value in place, reports the current
        // ratio to the view.
        view?.setCountdown(ratioMode)
    }

    /**
     * Starts at the 9:16 value (3); `getRecordState` returns this field, not `recordState`.
     */
    private var ratioMode = RATIO_MODE_9_16_

    override fun setFlashMode(mode: Int) {
        // Any integer is stored. A value other than 0, 3 or 6 then stays fixed through
        // `stopPreview`.
        ratioMode = mode
    }

    override fun getRecordState(): Int = ratioMode

    override fun seekTo(soundEffectId: Long) {
        // Looks up the props entry by id on the io thread. On success it switches to that package
        // and shows its icon; on failure it switches to id 0 with no path and clears the icon.
        addDisposable(PropsManager.loadDbProps(soundEffectId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    switchProps(soundEffectId, it.pkgLocalUrl)
                    view?.onFileSaved(it.iconUrl)
                }, Consumer {
                    switchProps(0, null)
                    view?.onFileSaved(null)
                })
        )
    }

    override fun setController(controller: AudioVideoController) {
        captureManager.setAvController(controller)
    }

    override fun switchProps(propsId: Long, featuresPath: String?, sameTiming: Boolean) {
        addDisposable(Observable.fromCallable {
            // A null features path reaches the controller as an empty string; the controller's
            // boolean result is reported together with the requested id, and an error is reported
            // as false.
            captureManager.switchProps(propsId, featuresPath ?: "", sameTiming)
        }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view?.onPropsSwitched(it, propsId)
                }, Consumer {
                    view?.onPropsSwitched(false, propsId)
                })
        )
    }

    /**
     * Returns the controller's current props id.
     */
    override fun getDuration(): Long = captureManager.getPropsId()

    override fun onPropsChanged(tempId: Long) {
        view?.setRecordTime(tempId)
    }


    /**
     * Returns the music name alone when the author is null or empty, and otherwise the name and
     * author formatted with the music title string. It returns null when no music is set.
     */
    override fun getVideoPath(): String? = if (getCaptureInfo()?.videoInfo?.audioBGM?.author.isNullOrEmpty()) getCaptureInfo()?.videoInfo?.audioBGM?.name else
        ResourceUtils.getFormattedString(R.string.baserecord_choose_music_title, getCaptureInfo()?.videoInfo?.audioBGM?.name, getCaptureInfo()?.videoInfo?.audioBGM?.author)

    private fun fetchDittoData(autoPlayRequested: Boolean) {
        val observer = object : ApiObserver<List<DittoBean>>() {
            override fun onSuccess(response: List<DittoBean>?) {
                // Shown only when the cache read found nothing, so data that is already on screen
                // is not replaced.
                if (autoPlayRequested) {
                    view?.showFilters(response)
                }
                // Every successful response is written to the cache under the device-specific key,
                // and that cache entry is what `loadDittoCache` and `isCameraReady` read.
                DataCache.getInstance().saveAsync(buildDittoKey(), response).subscribeQuietly()
            }

            override fun onFinish() {
            }

            override fun onDestroy2() {
            }

            override fun showError(errorCode: Int, errorMessage: String) {
            }
        }
        // Errors reach only the empty `showError`, so a failed fetch leaves the view unchanged.
        CaptureApiHolder.captureApi.ditto()
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        addDisposable(observer.disposable)
    }

    private fun loadDittoCache() {
        // Local flag captured by the observer; it carries the cache result from `onSuccess` into
        // `onFinish`.
        var cacheHit = false
        val observer = object : ApiObserver<List<DittoBean>>() {
            override fun onSuccess(data: List<DittoBean>?) {
                LogUtils.warn("getDittoData", "onSuccess--data=$data")
                cacheHit = data != null && data.isNotEmpty()
                if (cacheHit) {
                    view?.showFilters(data)
                }
            }

            override fun onFinish() {
                LogUtils.warn("getDittoData", "onFinish--")
                // The network refresh always follows the cache read, and it is told to show its
                // data only if the cache supplied nothing.
                fetchDittoData(!cacheHit)
            }

            override fun onDestroy2() {
            }

            override fun showError(code: Int, message: String) {
            }
        }
        RxCache.readCacheOrError<List<DittoBean>>(buildDittoKey(), object : TypeToken<List<DittoBean>>() {}.type)
                .compose(RxCache.getWriteThroughTransformer<List<DittoBean>>())
                .subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * The prefix is combined with `DeviceUtils3.getStringOrEmpty()`, so each distinct value of
     * that call gets its own cache entry.
     */
    private fun buildDittoKey() = "${PREF_KEY_DITTO_DATA}${DeviceUtils3.getStringOrEmpty()}"

    private fun loadGroupCache() {
        var cacheHit = false
        val observer = object : ApiObserver<List<GroupTplBean>>() {
            override fun onSuccess(data: List<GroupTplBean>?) {
                cacheHit = data != null && data.isNotEmpty()
                if (cacheHit) {
                    view?.showTemplates(data)
                }
            }

            override fun onFinish() {
                fetchGroupTemplates(!cacheHit)
            }

            override fun onDestroy2() {
            }

            override fun showError(code: Int, message: String) {
            }
        }
        // Cached templates are filtered through `meetsDeviceScore` on their `tplVersion`, with
        // null treated as an empty string, before they are shown. Otherwise this follows the same
        // cache-then-network order as `loadDittoCache`.
        RxCache.readCacheOrError<GroupTplRes>(buildGroupKey(), object : TypeToken<GroupTplRes>() {}.type)
                .map { res ->
                    res.groupTemplates.filter { meetsDeviceScore(it.tplVersion?:"") }
                }
                .compose(RxCache.getWriteThroughTransformer<List<GroupTplBean>>())
                .subscribe(observer)
        addDisposable(observer.disposable)
    }

    private fun fetchGroupTemplates(autoPlayRequested: Boolean) {
        val observer = object : ApiObserver<List<GroupTplBean>>() {
            override fun onSuccess(response: List<GroupTplBean>?) {
                if (autoPlayRequested) {
                    view?.showTemplates(response)
                }
            }

            override fun onFinish() {
            }

            override fun onDestroy2() {
            }

            override fun showError(errorCode: Int, errorMessage: String) {
            }
        }
        CaptureApiHolder.captureApi.getGroupTemplates()
                .map { response ->
                    DataCache.getInstance().saveAsync(buildGroupKey(), response).subscribeQuietly()
                    response.groupTemplates.filter { meetsDeviceScore(it.tplVersion?:"") }
                }
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * Unlike the ditto key, this key is the same constant on every device.
     */
    private fun buildGroupKey() = PREF_KEY_GROUP_DATA

    companion object {
        /**
         * Thirty seconds is the default cap, and five seconds is the minimum `isPreviewing`
         * measures against.
         */
        private val DEFAULT_MAX_DURATION_MS = 30000L
        private val DEFAULT_MIN_DURATION_MS = 5000L
        private const val SECOND1_IN_MILLIS = 1000L // 1000毫秒
        const val STATE_RUNNING = 2 // 正在录的状态
        const val STATE_PAUSE = 3 // 暂停状态
        const val STATE_STOPPED = 4 // 录制结束状态
        const val STATE_IDLE = 0 // 空闲状态
        /**
         * Ratio values used by `stopPreview`'s cycle and stored in `ratioMode`.
         */
        const val RATIO_MODE_3_4 : Int = 0
        const val RATIO_MODE_9_16_ : Int = 3
        const val RATIO_MODE_1_1 : Int = 6
        private const val PREF_KEY_DITTO_DATA = "capture_ditto_cache_key"
        private const val PREF_KEY_GROUP_DATA = "capture_group_cache_key"
    }

    override fun onAudioError() {
    }

    override fun onVideoErrorCode(resultCode: Int) {
    }

    override fun setTopic(topicModel: TopicModel) {
    }

    override fun muteAudio() {
    }

    override fun onRecordStartFailed() {
        // Resets the view on the main looper.
        mainHandler.post {
            view?.onReset()
        }
    }

    override fun onVideoError(error: Exception) {
        if (error != null) {
            // Unmutes the view, which was muted by the picture request in `switchCamera`, and logs
            // the error.
            view?.setMuted(false)
            AppLog.error("onTakePhotoError", error)
        }
    }

    override fun onVideoPathChanged(captureVideoPath: String) {
        // Unmutes the view and reports the cancel 300 ms later on the main looper.
        mainHandler.postDelayed({
            view?.setMuted(false)
            view?.onSaveCanceled()
        }, 300)
    }

    override fun onVideoSaved(videoPath: String) {
        AppLog.debug("onStopVideoCaptureSuccess: $videoPath")
        // On the main looper, the view is unmuted before it is told that capture stopped.
        mainHandler.post {
            view?.setMuted(false)
            view?.onStopped2()
        }
    }

    override fun onConcatFailed(error: Exception) {
        AppLog.error("onStopVideoCaptureError", error)
        // Logs the concat error first, then on the main looper unmutes the view and hides the
        // controls.
        mainHandler.post {
            view?.setMuted(false)
            view?.hideControls()
        }
    }

    override fun onGhostPicture(photoPath: String?) {
        mainHandler.post {
            // The existence check runs on the main thread; a null, empty or missing path is
            // reported through `onFileSaved2` and is never given to `onPathReady`.
            if (photoPath == null || photoPath.isEmpty() || !File(photoPath).exists()) {
                view?.onFileSaved2()
            } else {
                view?.onPathReady(photoPath)
            }
        }
    }

    override fun onPlayReady(videoLengthInMs: Long, videoWidth: Int, videoHeight: Int) {
        // Forwarded on the caller's thread without posting to the main looper.
        view?.showSize(videoLengthInMs, videoWidth, videoHeight)
    }

    override fun bindSurfaceHolder(holder: SurfaceHolder) {
        // A stopped take ignores new holders until `startPreview` moves the state back to PAUSE.
        if (recordState == STATE_STOPPED) {
            return
        }
        surfaceReady = true
        addDisposable(Observable.fromCallable {
            captureManager.clearSurface(holder)
        }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view?.showControls()
                    surfaceReady = false
                }, Consumer {
                    surfaceReady = false
                })
        )
    }

    /**
     * Returns the controller's `shouldApplyDittoVideo`.
     */
    override fun isFlashSupported(): Boolean = captureManager.shouldApplyDittoVideo()

    /**
     * Starts or resumes a take when time is left. The state becomes RUNNING before
     * `startRecording` is called, the stop toggle is cleared and the view is told the start
     * succeeded. At or past the cap, or after the latch, it only calls `showLoading2` and returns
     * false.
     */
    override fun isRecording(): Boolean {
        try {
            if (captureManager.currentPosition < maxDurationMs && !durationReached) {
                recordState = STATE_RUNNING
                captureManager.startRecording()
                autoStartRequested = false
                view?.setFlashEnabled(true)
                return true
            }
            view?.showLoading2()
        } catch (e: SMAudioException) {
            AppLog.error("startOrResumeRecordVideo error!!!", e)
            view?.setFlashEnabled(false)
        }
        return false
    }

    fun stopRecord() {
        // The state is marked STOPPED before finalizing, so `bindSurfaceHolder` ignores surfaces
        // from this point on.
        recordState = STATE_STOPPED
        captureManager.finalizeRecording()
        view?.showLoading(true)
    }

    override fun toggleFlash() {
        // Only a running take pauses: its segment is completed, and the view gets `isPreviewing()`
        // to decide whether the take may be finished yet.
        if (recordState == STATE_RUNNING) {
            recordState = STATE_PAUSE
            captureManager.completeSegment()
            view?.setRecording(true, isPreviewing())
        }
    }

    override fun onSurfaceCreated(surface: Surface, width: Int, height: Int) {
        // Hands the surface to the controller on the io thread; a failure is only logged.
        addDisposable(Observable.fromCallable {
            captureManager.setDittoSurface(surface, width, height)
        }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                }, Consumer {
                   AppLog.error("setDittoSurface failed", it)
                }))
    }

    override fun onSurfaceReady(obj: Any?, width: Int, height: Int) {
        // Passes the frame object to the view on the main looper.
        mainHandler.post {
            view?.onFrame(obj, width, height)
        }
    }

    override fun getCaptureMode(): Int = recordState

    override fun isBackgroundMusicEnabled(): Boolean {
        // Returns the controller's `isRecordingReady`.
        return captureManager.isRecordingReady
    }

    override fun startPreview(surface: Surface, width: Int, height: Int) {
        // Reattaches the callback that `releaseRecorder` or `stopRecording` cleared, before the
        // surface is attached, so callbacks from attaching reach this presenter.
        if (captureManager.callback == null) {
            captureManager.callback = this
        }
        captureManager.attachSurface(surface, width, height)
        // Moving STOPPED to PAUSE lets `bindSurfaceHolder` act again after a preview restart.
        if (recordState == STATE_STOPPED) {
            recordState = STATE_PAUSE
        }
    }

    override fun onSurfaceChanged(surface: Surface, width: Int, height: Int) {
        captureManager.applySurface(surface, width, height)
    }

    override fun stopRecording() {
        // The player is paused before the callback is detached; no controller events arrive again
        // until `startPreview`.
        captureManager.pausePlayer()
        captureManager.callback = null
    }

    fun hasReachedLimit(): Boolean {
        // Returns the controller's `isAudioReady`, which the camera jobs pass on to
        // `setPlaybackState`.
        return captureManager.isAudioReady
    }

    override fun onPlaybackEnd() {
        mainHandler.post {
            // A playback end during a running take is treated as reaching the cap, so it latches
            // `durationReached` and calls `showLoading2` at most once.
            if (recordState == STATE_RUNNING) {
                onProgress(maxDurationMs)
            }
        }
    }

    override fun getCaptureInfo(): CaptureInfo? {
        // Every duration and music lookup in this presenter goes through the controller's info,
        // not a copy held here.
        return captureManager.getCaptureInfo()
    }

    override fun deleteLastSegment() {
        // Finds the most recent camera photo on the io thread and shows it; lookup errors are
        // ignored.
        addDisposable(Observable.fromCallable {
            CameraPhotoFinder.getLastCameraPhotoPath(App.INSTANCE.applicationContext)
        }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    view?.showLatestPhoto(it)
                }, Consumer {
                }))
    }

    override fun getElapsedTime(): Long {
        // Returns the current cap, and `getCurrentTime` below returns the fixed 5000 ms minimum.
        return maxDurationMs
    }

    override fun getCurrentTime(): Long {
        return minDurationMs
    }

    init {
        // Runs after the property initializers declared above, so `captureManager` already exists
        // when this registers the presenter as its callback at construction.
        captureManager.callback = this
    }
}
