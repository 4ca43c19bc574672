/*
 * Shows a preview of a song recording: for audio recordings it shows a square cover card over a
 * blurred-style background image, and for the rest it shows a video surface sized to the
 * recording. The fragment is built through newInstance, which stores the SongRecordInfo that
 * onViewCreated hands to the presenter before it picks a cover view and lays out the screen.
 * Surface and lifecycle events go to the presenter, and playback state goes out to the optional
 * PreviewListener. The public control methods pass straight through to the presenter, and most of
 * them do nothing once the fragment is detached. Media errors can arrive on any thread, so they
 * are posted to the main thread, which shows a retry dialog.
 */
package com.lorrenia.recorder.recorderlib.preview.ui

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.utils.DeviceUtils
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.framework.utils.extensions.setWidthHeight
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.recorder.recorderlib.R
import com.lorrenia.recorder.recorderlib.preview.contract.BasePreviewPresenter
import com.lorrenia.recorder.recorderlib.preview.contract.PreviewCallback
import com.lorrenia.recorder.recorderlib.preview.songedit.PreviewPresenter
import com.lorrenia.recorder.recorderlib.ui.RecordDialogs
import com.lorrenia.recorder.recorderlib.ui.view.cover.CollabCoverLayout
import com.lorrenia.recorder.recorderlib.ui.view.cover.CoverDisplay
import com.lorrenia.recorder.recorderlib.ui.view.cover.SoloCoverView
import com.lorrenia.recorderinterfacelib.model.SongRecordInfo
import com.lorrenia.quasato.audio.effect.EffectType
import com.lorrenia.quasato.common.SMMediaException
import com.lorrenia.quasato.general.view.transform.RoundCornerBorderTransform
import com.lorrenia.quasato.live.video.preview.SMRecordingPreviewView

import io.reactivex.Observable

/**
 * Serves as the PreviewCallback view type that the MVP base is built with, and also takes the
 * surface callbacks of SMRecordingPreviewView.
 */
class SongPreviewFragment : MvpSupportFragment<BasePreviewPresenter, PreviewCallback>(), PreviewCallback,
    SMRecordingPreviewView.PreviewCallback {
    /**
     * The measured width and height of this container bound the video preview in
     * adjustPreviewSize.
     */
    private val flContainer: FrameLayout by ViewFinder.findView(
        this,
        R.id.fl_container_capturelib_fragment_basepreview
    )
    private val rpvSurfaceView: SMRecordingPreviewView by ViewFinder.findView(this, R.id.rpv_surface_recorderlib_fragment_song_preview)
    private val background: ImageView by ViewFinder.findView(this, R.id.iv_background_recorderlib_fragment_song_preview)
    private val backgroundCover: ImageView by ViewFinder.findView(this, R.id.iv_background_recorderlib_fragment_song_cover)
    private val cvCover: CardView by ViewFinder.findView(this, R.id.cv_cover_recorderlib_fragment_song_preview)

    /**
     * Set by the host; every notification uses a safe call, so while this is null the events are
     * dropped.
     */
    var callback: PreviewListener? = null

    /**
     * Null until onViewCreated runs, so until then setTipText does nothing and saveRecording
     * returns null.
     */
    private var contentView: CoverDisplay? = null

    companion object {

        /**
         * The info is stored under "extra_capture_info", the same key that onViewCreated reads
         * back.
         */
        fun newInstance(info: SongRecordInfo): SongPreviewFragment {
            val fragment = SongPreviewFragment()
            fragment.arguments = Bundle().apply {
                putParcelable("extra_capture_info", info)
            }
            return fragment
        }
    }

    override fun createPresenter(): BasePreviewPresenter {
        return PreviewPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.recorderlib_fragment_song_preview, container, false)
    }

    @Suppress("IMPLICIT_CAST_TO_ANY")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the arguments or the info are missing, prepare is skipped; a null record info then
        // falls through to SoloCoverView and the video-surface branch, because both checks need an
        // explicit true.
        arguments?.apply {
            getParcelable<SongRecordInfo>("extra_capture_info")?.apply {
                presenter.prepare(this)
            }
        }
        contentView = if (presenter.getRecordInfo()?.isAudioChorusJoin == true) {
            CollabCoverLayout(view.context)
        } else {
            SoloCoverView(view.context)
        }
        contentView?.setData(presenter.getRecordInfo())
        // The two -1 values are MATCH_PARENT, so the cover fills the card.
        cvCover.addView(contentView as View, RelativeLayout.LayoutParams(-1, -1))
        // Audio recordings get a square card 70% of the screen width (1080 px gives 756x756), with
        // the BGM cover loaded into the background through rounded-corner and centre-crop
        // transforms. The surface is made INVISIBLE, not GONE, so it keeps its place in the
        // layout.
        if (presenter.getRecordInfo()?.isAudioRecordType() == true) {
            cvCover.layoutParams.apply {
                width = (DeviceUtils.getScreenWidth() * 0.7f).toInt()
                height = width
                cvCover.layoutParams = this
            }
            val url = presenter.getRecordInfo()?.audioInfo?.audioBGM?.coverUrl
            GlideSdk.with(this)
                .load(url)
                .transforms(
                    RoundCornerBorderTransform(
                        context, 30, 2
                    ), CenterCrop()
                )
                .into(background)
            background.visibility = View.VISIBLE
            cvCover.visibility = View.VISIBLE
            backgroundCover.visibility = View.VISIBLE
            rpvSurfaceView.visibility = View.INVISIBLE
        } else {
            background.visibility = View.GONE
            cvCover.visibility = View.GONE
            backgroundCover.visibility = View.GONE
            rpvSurfaceView.visibility = View.VISIBLE
        }
        // Ratio 1 makes a square surface the width of the screen; ratio 3 makes the height
        // 0.8888889 of the width (1080 gives 960); ratio 2 calls stopPlayback; any other value, or
        // null, leaves the layout size unchanged.
        when (presenter.getRecordInfo()?.videoInfo?.ratio) {
            1 -> {
                DeviceUtils.getScreenWidth().apply {
                    rpvSurfaceView.setWidthHeight(this, this)
                }
            }
            2 -> {
                presenter.stopPlayback()
            }
            3 -> {
                DeviceUtils.getScreenWidth().apply {
                    rpvSurfaceView.setWidthHeight(
                        this,
                        (this * 0.8888889f).toInt()
                    )
                }
            }
        }
    }

    /**
     * Only a non-null surface is passed on, together with its size.
     */
    override fun onSurfaceCreated(surface: Surface?, width: Int, height: Int) {
        surface?.apply {
            presenter.setSurface(this, width, height)
        }
    }

    override fun onSurfaceChanged(width: Int, height: Int) {
        presenter.setPreviewSize(width, height)
    }

    override fun onSurfaceDestroyed() {
        presenter.startPreview()
    }

    override fun onPause() {
        super.onPause()
        presenter.pause()
        callback?.onPlaybackPaused()
    }

    /**
     * The surface holder is handed over again on each resume, before the listener is told that
     * playback resumed.
     */
    override fun onResume() {
        super.onResume()
        presenter.setSurfaceHolder(rpvSurfaceView.holder)
        presenter.stopRecording()
        callback?.onPlaybackResumed()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.resumePlayback()
    }

    /**
     * Frames come in with the source size. The ratio is computed with integer division: 1280x720
     * gives 17777, above 5625, so the preview is refitted, while 720x1280 gives exactly 5625, not
     * above it, so stopPlayback is called. The position is forwarded only when both sizes are
     * positive.
     */
    override fun onProgressChanged(position: Long, width: Int, height: Int) {
        if (isAdded) {
            if (width > 0 && height > 0) {
                if ((width * 10000 / height) > 5625f) {
                    adjustPreviewSize(width, height)
                } else {
                    presenter.stopPlayback()
                }
                callback?.onPositionChanged(position)
            }
        }
    }

    /**
     * Unlike onResume, this does not set the surface holder again.
     */
    fun resumePlayback() {
        presenter.stopRecording()
        callback?.onPlaybackResumed()
    }

    fun pausePlayback() {
        presenter.pause()
        callback?.onPlaybackPaused()
    }

    fun setTipText(text: String?) {
        if (isAdded) {
            contentView?.setCoverPath(text)
        }
    }

    fun seekTo(position: Long) {
        presenter.seekTo(position)
    }

    fun isPlaying(): Boolean {
        return presenter.isPlaying()
    }

    fun setTimeOffset(offset: Int) {
        if (isAdded) {
            presenter.setVolume(offset)
        }
    }

    fun setPitchLevel(value: Int) {
        if (isAdded) {
            presenter.setVoiceVolume(value)
        }
    }

    fun applyAudioEffectsWithParams(audioEffects: EffectType, params: FloatArray) {
        if (isAdded) {
            presenter.applyEffect(audioEffects, params)
        }
    }

    /**
     * A null effect returns before the presenter is called; the two gains may still be null.
     */
    fun applyAudioEffectsWithGains(effect: EffectType?, param1: Float?, param2: Float?) {
        if (isAdded) {
            presenter.setEffectParams(effect ?: return, param1, param2)
        }
    }

    fun applyAudioEffect(effect: EffectType?) {
        if (isAdded) {
            presenter.setAudioEffect(effect ?: return)
        }
    }

    fun setSurfaceSize(width: Int, height: Int) {
        if (isAdded) {
            presenter.setEffectLevel(width, height)
        }
    }

    /**
     * The result comes from the cover view, so it is null before onViewCreated has made one.
     */
    fun saveRecording(withWaterFile: Boolean): Observable<String>? {
        return contentView?.prepareCover(withWaterFile)
    }

    /**
     * Fits the source aspect into flContainer. With a 1080x1920 container (ratio 0.5625) and
     * 1280x720 video (ratio 1.78), the source is wider, so the result is 1080 wide and 1080/1.78 =
     * 607 high. A taller source instead fills the container height and gets a width of ratio times
     * that height.
     */
    private fun adjustPreviewSize(width: Int, height: Int) {
        if (width > 0 && height > 0) {
            rpvSurfaceView.layoutParams.apply {
                val targetRatio = width.toFloat() / height
                val containerRatio = flContainer.width.toFloat() / flContainer.height
                if (targetRatio > containerRatio) {
                    this.width = flContainer.width
                    this.height = (flContainer.width / targetRatio).toInt()
                } else {
                    this.width = (targetRatio * flContainer.height).toInt()
                    this.height = flContainer.height
                }
                rpvSurfaceView.layoutParams = this
            }
        }
    }

    /**
     * The play position reported here reaches the host as a finished seek.
     */
    override fun onPlayPosition(position: Long) {
        if (isAdded) {
            callback?.onSeekComplete(position)
        }
    }

    /**
     * Posted to the main thread because the dialog must be built there; init errors below take the
     * same path.
     */
    override fun onAudioError(mediaExp: SMMediaException) {
        MainThreadUtils.runOnMainThread {
            showRetryDialog()
        }
    }

    override fun showInitAVServerError(e: SMMediaException?) {
        MainThreadUtils.runOnMainThread {
            showRetryDialog()
        }
    }

    /**
     * The dialog is shown only while the activity is active and the fragment is added; if
     * createSorryDialog returns null, nothing is shown. Clicking asks the host to retry through
     * onRetry.
     */
    private fun showRetryDialog() {
        if (ActivityUtils.isActive(activity) && isAdded) {
            RecordDialogs.createSorryDialog(
                context,
                DialogInterface.OnClickListener { _, _ ->
                    callback?.onRetry()
                }
            )?.show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Implemented by the host to follow retries, seeks, position changes and play or pause
     * changes.
     */
    interface PreviewListener {
        fun onRetry()
        fun onSeekComplete(position: Long)
        fun onPositionChanged(position: Long)
        fun onPlaybackResumed()
        fun onPlaybackPaused()
    }
}
