/*
 * Declares the contract a capture presenter fulfils for a CaptureRecordView. It covers the surface
 * and camera lifecycle, recording control, UI state, read-only queries, and settings for mode,
 * props, filters, flash, beauty and audio. It holds no state and no logic of its own; the only
 * fixed behavior is the view class it reports. Implementations decide in what order these calls
 * must come.
 */
package com.quasato.lorrenia.capturelib.capture

import android.view.Surface
import android.view.SurfaceHolder
import androidx.fragment.app.Fragment
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturefacade.bean.CaptureGroupModel
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturefacade.bean.CaptureRecordMode
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.quasato.controller.AudioVideoController
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.video.model.RecordFilterBean

abstract class CapturePresenter : BasePresenter<CaptureRecordView>() {

    // *******************************************************
    // Basic Controls
    // *******************************************************

    abstract fun attachFragment(fragment: Fragment)

    abstract fun onSurfaceCreated(surface: Surface, width: Int, height: Int)
    abstract fun onSurfaceChanged(surface: Surface, width: Int, height: Int)
    abstract fun bindSurfaceHolder(holder: SurfaceHolder)

    /**
     * All five inputs are nullable, so an implementation has to cope with any of them being
     * absent, including a missing CaptureInfo.
     */
    abstract fun initCapture(
        captureInfo: CaptureInfo?,
        audio: CaptureAudioModel?,
        groupTplBean: CaptureGroupModel?,
        audioPath: String?,
        videoPath: String?
    )

    /**
     * Every parameter has a default, so a bare call means no audio model, music enabled, and no
     * check.
     */
    abstract fun enableBackgroundMusic(audio: CaptureAudioModel? = null, enable: Boolean = true, needCheck: Boolean = false)

    abstract fun prepareCamera()
    abstract fun isCameraReady(): Boolean
    abstract fun releaseCamera()
    abstract fun startPreview(surface: Surface, width: Int, height: Int)
    abstract fun stopPreview()
    abstract fun startRecording()
    abstract fun pauseRecording()
    abstract fun resumeRecording()
    abstract fun stopRecording()
    abstract fun finishRecording()
    abstract fun cancelRecording()
    abstract fun clearRecording()
    abstract fun releaseRecorder()
    abstract fun seekTo(time: Long)
    abstract fun deleteLastSegment()

    // ========== UI State ==========

    abstract fun showProgress()
    abstract fun hideProgress()
    abstract fun openCameraSettings()
    abstract fun enterPreview()
    abstract fun exitPreview()
    abstract fun handleBack()

    // ========== Getters ==========

    abstract fun isPreviewing(): Boolean
    abstract fun isRecording(): Boolean
    abstract fun getDuration(): Long
    abstract fun getElapsedTime(): Long
    abstract fun getRecordState(): Int
    abstract fun isFlashSupported(): Boolean
    abstract fun getCaptureInfo(): CaptureInfo?
    abstract fun getCaptureMode(): Int
    abstract fun getVideoPath(): String?
    abstract fun getCurrentTime(): Long
    abstract fun isBackgroundMusicEnabled(): Boolean

    // ========== Setters ==========

    abstract fun setGroupModel(model: CaptureGroupModel?)
    abstract fun setController(controller: AudioVideoController)
    /**
     * The CaptureRecordMode annotation limits mode to that annotation's set of values, and the
     * caller states whether permissions get checked.
     */
    abstract fun setRecordMode(@CaptureRecordMode mode: Int, needCheckPermission: Boolean)
    abstract fun setTopic(topic: TopicModel)
    /**
     * needCheckNetwork defaults to true, so callers must pass false explicitly to skip the check.
     */
    abstract fun switchProps(id: Long, thumbUrl: String?, needCheckNetwork: Boolean = true)
    abstract fun setFilter(filter: RecordFilterBean)
    abstract fun applyFilter(filter: RecordFilterBean)
    abstract fun switchCamera()
    abstract fun setFlashMode(flashMode: Int)
    abstract fun toggleFlash()
    abstract fun setBeautyLevel(level: Int)

    abstract fun muteAudio()
    abstract fun unmuteAudio()

    /**
     * Receives the arguments of an Android permission result, where each entry of grantResults
     * belongs to the permission at the same index.
     */
    abstract fun onPermissionsResult(requestCode: Int, permissions: Array<out String?>, grantResults: IntArray)

    /**
     * Reports CaptureRecordView, which matches the generic view type of this presenter.
     */
    override fun getViewClass(): Class<*> {
        return CaptureRecordView::class.java
    }

}
