/*
 * Callback surface that a capture presenter drives to update the recording screen. It covers
 * control visibility, recording and playback state, progress and countdown, lyrics, filters and
 * templates, errors, and saved or ready file paths. It holds no logic. Several events come in
 * paired forms, such as onError and onMediaError, or onStopped and onStopped2.
 */
package com.quasato.lorrenia.capturelib.capture

import com.quasato.lorrenia.capturelib.ditto.DittoBean
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.common.SMMediaException
import com.lorrenia.quasato.general.bean.tweet.GroupTplBean
import com.lorrenia.quasato.general.recorder.performance.LyricInfo
import com.lorrenia.quasato.video.exception.SMVideoException

interface CaptureRecordView : Viewer {

    fun setOptions(start: Boolean, stop: Boolean, hide: Boolean)
    fun setRecording(recording: Boolean, preview: Boolean)
    fun setStickerEnabled(enable: Boolean, enableFilterSwitch: Boolean)
    fun onSurfaceReady()
    fun onMediaError(exception: SMMediaException?)
    fun onVideoSaved()
    fun onProgress(countDown: Long)

    fun onBack()

    fun onEdit()

    fun onReset()

    fun onResume2()

    fun onDelete()

    fun setMode2(isPicture: Boolean, mode: Int, recording: Boolean)
    fun hideControls()
    fun showControls()
    /**
     * The only member that returns a value, which lets the presenter ask whether editing is in
     * progress.
     */
    fun isEditing(): Boolean
    fun showLyric(line: LyricInfo, seek: Long)
    fun setLyricVisible(enable: Boolean, refresh: Boolean)
    fun setPlaybackState(playbackState: Boolean, limitReached: Boolean)
    fun showFilters(adapter: List<DittoBean>?)
    fun showTemplates(templateList: List<GroupTplBean>?)
    fun setFlashEnabled(enable: Boolean)
    fun onFinishActivity()
    fun showLoading(loading: Boolean)
    fun onRecordFinished()
    fun onRecordCancelled()
    fun onFileSaved(path: String?)
    fun onPathReady(path: String?)
    /**
     * Both path and error are nullable, so a failure may arrive with no path and no exception.
     */
    fun onSaveFailed(path: String?, error: SMVideoException?)

    fun onPrepared()
    fun setCameraReady(preparing: Boolean)
    /**
     * Both parameters have defaults, so calling it with no arguments means state 0 and not
     * playing.
     */
    fun onNeedResumeProps(nextState: Long = 0, isPlaying: Boolean = false)
    fun setCountdown(countDown: Int)
    fun onStopped()
    fun setDuration(duration: Long)
    fun onError(exception: SMMediaException?)
    fun onSeek(force: Boolean, time: Long)
    fun showSize(width: Long, height: Int, ratio: Int)
    fun setZoom(zoom: Float)
    fun setMuted(muted: Boolean)
    fun onFrame(ptr: Any?, width: Int, height: Int)
    fun onPreviewStarted()
    fun showPath(path: String?)
    fun onTimeout()

    /** The permissions are granted: the camera preview can start. */
    fun onPreviewStarted2()
    /** A long task (saving, merging) runs; the screen waits. */
    fun showLoading2()
    /** The background music or the ditto video is ready to play along. */
    fun onPlaybackReady()
    fun onPropsSwitched(success: Boolean, propsId: Long)
    fun setRecordTime(timeMs: Long)
    fun onSaveCanceled()
    fun onStopped2()
    fun onFileSaved2()
    /** The newest photo of the camera roll, for the album button. */
    fun showLatestPhoto(path: String?)
}
