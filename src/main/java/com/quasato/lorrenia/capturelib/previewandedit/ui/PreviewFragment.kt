/*
 * Hosts a video preview surface and passes its lifecycle and playback events to a
 * PreviewPresenter, while offering the host a set of edit calls: cover, audio, trim range and
 * track toggles. The CaptureInfo given to newInstance is handed to the presenter in onCreate.
 * Surface creation, size changes and destruction on SMRecordingPreviewView are passed on as
 * setSurface, setVideoSize and release. Each playback position callback either resizes the preview
 * to fit its container or calls resetVideo, then reports the time to the PreviewListener. Every
 * public edit call is dropped while the fragment is not added, so the presenter is reached only
 * while attached.
 */
package com.quasato.lorrenia.capturelib.previewandedit.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.previewandedit.PreviewPresenter
import com.quasato.lorrenia.capturelib.previewandedit.PreviewView
import com.quasato.lorrenia.capturelib.previewandedit.impl.PreviewPresenterImpl
import com.lorrenia.baserecord.model.EditVideoCoverModel
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.utils.executors.TaskExecutor
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.common.SMMediaException
import com.lorrenia.quasato.live.video.preview.SMRecordingPreviewView

class PreviewFragment : MvpSupportFragment<PreviewPresenter, PreviewView>(), PreviewView, SMRecordingPreviewView.PreviewCallback {

    private val flContainer: FrameLayout by bindView(R.id.fl_container_capturelib_fragment_basepreview)
    private val rpvSurfaceView: SMRecordingPreviewView by bindView(R.id.rpv_surface_capturelib_fragment_basepreview)

    /**
     * Optional host callback; every use goes through ?., so a null listener silently drops seek,
     * time and BGM notifications.
     */
    private var listener: PreviewFragment.PreviewListener? = null

    override fun createPresenter(): PreviewPresenter {
        return PreviewPresenterImpl()
    }

    fun setListener(listener: PreviewFragment.PreviewListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments come from newInstance under the same key; a missing bundle or CaptureInfo
        // leaves the presenter without capture info instead of failing.
        arguments?.run {
            val captureInfo = getParcelable<CaptureInfo>("extra_capture_info")
            if (captureInfo != null) {
                presenter.setCaptureInfo(captureInfo)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.capturelib_fragment_basepreview, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onSurfaceCreated(surface: Surface?, width: Int, height: Int) {
        // A null surface is ignored, so setSurface is called only with a real Surface and its
        // reported size.
        surface?.run {
            presenter.setSurface(this, width, height)
        }
    }

    override fun onSurfaceChanged(width: Int, height: Int) {
        presenter.setVideoSize(width, height)
    }

    override fun onSurfaceDestroyed() {
        presenter.release()
    }

    override fun onPause() {
        super.onPause()
        presenter.pause()
    }

    override fun onResume() {
        super.onResume()
        presenter.setSurfaceHolder(rpvSurfaceView.holder)
        presenter.release()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.releaseEditor()
    }

    override fun onError(mediaExp: SMMediaException) {
    }

    override fun onPlaybackPosition(position: Long, width: Int, height: Int) {
        // Guards against callbacks after detach and against a zero height, which would divide by
        // zero in the ratio check below.
        if (!isAdded || width <= 0 || height <= 0) {
            return
        }
        // The integer ratio is scaled by 10000 and compared with 5625, which is 9:16. For
        // 720x1280, 7200000/1280 = 5625 is not greater, so resetVideo runs; 1080x1080 gives 10000,
        // so the surface is resized.
        if (width * 10000 / height > 5625f) {
            // The resize goes through TaskExecutor.executeOnMainThread because it changes view
            // layout params.
            TaskExecutor.executeOnMainThread {
                resizeSurface(width, height)
            }
        } else {
            presenter.resetVideo()
        }
        // Reported after either branch, so the host sees every position that passes the guard.
        listener?.onTimeChanged(position)
    }

    override fun onFatalError(mediaExp: SMMediaException) {
    }

    /**
     * Null when detached so callers never reach a presenter tied to a gone view.
     */
    val captureInfo: CaptureInfo?
        get() = if (!isAdded) null else presenter.getEngineCaptureInfo()

    /**
     * Like the other edit entry points below, this returns silently when not added, so calls made
     * before attach or after detach are dropped, not queued.
     */
    fun updateCover(coverInfo: EditVideoCoverModel) {
        if (!isAdded) {
            return
        }
        presenter.setCoverInfo(coverInfo)
    }

    fun updateAudio(model: CaptureAudioModel?) {
        if (!isAdded) {
            return
        }
        presenter.applyAudioModel(model)
    }

    fun setTrimRange(start: Long, end: Long) {
        if (!isAdded) {
            return
        }
        presenter.setTrimRangeAndPlay(start, end)
    }

    fun updateRange(start: Long, end: Long) {
        if (!isAdded) {
            return
        }
        presenter.setTrimRange(start, end)
    }

    /**
     * Passes the flag to setVocalVolume; with the default, a bare call passes true for the track
     * at index.
     */
    fun setTrackEnabled(index: Int, enabled: Boolean = true) {
        if (!isAdded) {
            return
        }
        presenter.setVocalVolume(index, enabled)
    }

    /**
     * Passes the flag to setBgmVolume; with the default, a bare call passes true for the track at
     * index.
     */
    fun setTrackSelected(index: Int, selected: Boolean = true) {
        if (!isAdded) {
            return
        }
        presenter.setBgmVolume(index, selected)
    }

    /**
     * 此方法只在宽高比大于 9:16 时才会被调用
     */
    private fun resizeSurface(width: Int, height: Int) {
        if (width <= 0 || height <= 0) {
            return
        }
        // Fits the video aspect inside flContainer. If the video is relatively wider than the
        // container, the width is pinned and the height shrinks; otherwise the height is pinned.
        // Example: a 1080x1920 container (0.5625) and a 1440x1080 video (1.333) give 1080x810.
        rpvSurfaceView.layoutParams.run {
            val ratioWindow = width.toFloat() / height
            val ratioPreview = flContainer.width.toFloat() / flContainer.height
            val isW = ratioWindow > ratioPreview
            if (isW) {
                this.width = flContainer.width
                this.height = (flContainer.width / ratioWindow).toInt()
            } else {
                this.width = (ratioWindow * flContainer.height).toInt()
                this.height = flContainer.height
            }
            // Reassigning layoutParams makes the view request a new layout; changing the fields of
            // the existing object alone does not.
            rpvSurfaceView.layoutParams = this
        }

    }

    override fun onProgress(position: Long) {
        if (isAdded) {
            listener?.onSeek(position)
        }
    }

    /**
     * Does not use the loading flag; instead it reports the current BGM, which is null when
     * detached because of the captureInfo getter.
     */
    override fun setLoading(loading: Boolean) {
        listener?.onBgmSelected(captureInfo?.videoInfo?.audioBGM)
    }

    interface PreviewListener {
        fun onSeek(position: Long)
        fun onTimeChanged(position: Long)
        /**
         * Has an empty default body, so implementers may skip BGM notifications.
         */
        fun onBgmSelected(model: CaptureAudioModel?) {}
    }

    companion object {

        /**
         * Stores the CaptureInfo under the key that onCreate reads back.
         */
        fun newInstance(captureInfo: CaptureInfo): PreviewFragment {
            val fragment = PreviewFragment()
            fragment.arguments = Bundle().apply {
                this.putParcelable("extra_capture_info", captureInfo)
            }
            return fragment
        }
    }
}
