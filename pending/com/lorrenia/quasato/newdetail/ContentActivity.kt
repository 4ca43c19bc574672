package com.lorrenia.quasato.newdetail

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.d
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.appbar.AppBarLayout
import com.quasato.lorrenia.capturefacade.CaptureListener
import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.quasato.lorrenia.capturelib.pickbgm.PickBgm
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.toLongOrZero
import com.lorrenia.live.module.gift.resource.GiftManager
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.bean.tweet.VideoRespBean
import com.lorrenia.quasato.general.event.DuetEntranceInfo
import com.lorrenia.quasato.general.props.PropsDownloader
import com.lorrenia.quasato.general.props.model.Props
import kotlin.jvm.internal.Ref

/**
 * Starts a mix recording from a downloaded recording; paths[0] is the audio file and paths[1], if
 * present, the lyric file.
 */
class RecordingCaptureCallback internal constructor(private val recordings: Recordings,
                                       private val trimStart: Long, private val songId: String?, private val startRef: Ref.LongRef, private val endRef: Ref.LongRef,
                                       private val activity: ContentActivity, private val tweet: TweetBean)
    : CaptureListener {
    override fun onPathsReady(paths: List<String>) {
        PickBgm.select(recordings.recording?.smId)
        // Throws if paths is empty; the first entry must always be present.
        val audioMode = CaptureAudioModel(paths[0])
        // A null or unparsable song id becomes 0.
        audioMode.id = (songId ?: "0").toLongOrZero()
        audioMode.name = recordings.songName
        audioMode.author = recordings.user.stageName
        // Recording duration is in seconds and is stored in milliseconds, e.g. 30 becomes 30000.
        audioMode.duration = recordings.recording.duration * 1000L
        recordings.song.id?.apply { audioMode.subId = toLongOrZero() }
        audioMode.lyricPath = paths.getOrNull(1)
        audioMode.coverUrl = recordings.recording.cover_image
        audioMode.videoFile = recordings.isVideo
        audioMode.trimStartTime = trimStart
        // 唱段起点
        audioMode.startTime = startRef.element
        /**终点*/
        audioMode.endTime = if (endRef.element > 0L) endRef.element else 15000L
        audioMode.idBusinessType = 0
        activity.startMixRecord(null, audioMode)
    }

    /**
     * Any path failure only shows a download failed toast; no recording is started.
     */
    override fun onPathReady(msg: String) {
        ToastUtils.show(ResourceUtils.getString(R.string.capture_download_failed))
    }
}

/**
 * Uses a video's background music, with a generic name and the tweet author as author.
 */
class VideoBgmCaptureCallback internal constructor(
    private val video: VideoRespBean,
    private val songId: String?, private val startRef: Ref.LongRef,
    private val activity: ContentActivity, private val tweet: TweetBean
) : CaptureListener {
    override fun onPathsReady(paths: List<String>) {
        val audioMode = CaptureAudioModel(paths[0])
        audioMode.id = (songId ?: "0").toLongOrZero()
        audioMode.name = ResourceUtils.getString(R.string.detail_bgm_desc_without_name)
        audioMode.author = tweet.user?.stageName
        // Duration stays unset when the video has none, which makes the end time fall back to
        // 15000 ms.
        video.duration?.apply {
            audioMode.duration = this * 1000L
        }
        audioMode.coverUrl = video.coverUrl
        audioMode.videoFile = true
        // 唱段起点
        audioMode.startTime = startRef.element
        /**终点*/
        audioMode.endTime = if (audioMode.duration > 0L) audioMode.duration else 15000L
        audioMode.idBusinessType = 0
        activity.startMixRecord(null, audioMode)
    }

    override fun onPathReady(msg: String) {
        ToastUtils.show(ResourceUtils.getString(R.string.capture_download_failed))
    }
}

/**
 * Same as the background music callback, but the audio id is the tweet id instead of a song id.
 */
class TweetVideoCaptureCallback internal constructor(
    private val video: VideoRespBean,
    private val startRef: Ref.LongRef,
    private val activity: ContentActivity, private val tweet: TweetBean
) : CaptureListener {
    override fun onPathsReady(paths: List<String>) {
        val audioMode = CaptureAudioModel(paths[0])
        audioMode.id = (tweet.tweetId ?: "0").toLongOrZero()
        audioMode.name = ResourceUtils.getString(R.string.detail_bgm_desc_without_name)
        audioMode.author = tweet.user?.stageName
        video.duration?.apply {
            audioMode.duration = this * 1000L
        }
        audioMode.coverUrl = video.coverUrl
        audioMode.videoFile = true
        // 唱段起点
        audioMode.startTime = startRef.element
        /**终点*/
        audioMode.endTime = if (audioMode.duration > 0L) audioMode.duration else 15000L
        audioMode.idBusinessType = 0
        activity.startMixRecord(null, audioMode)
    }

    override fun onPathReady(msg: String) {
        ToastUtils.show(ResourceUtils.getString(R.string.capture_download_failed))
    }
}

class PropsPurchaseCallback internal constructor(private val props: Props, private val activity: ContentActivity, private val bean: TweetBean)
    : PropsDownloader.DownloadCallback {
    /**
     * Recording starts only after the props download succeeds; errors, timeouts and progress are
     * ignored.
     */
    override fun onSuccess(id: Long, path: String?) {
        DuetEntranceInfo.post("playdetail")
        activity.runStartMixRecord(props, null)
    }

    override fun onError(id: Long, errorMsg: String) {
    }

    override fun onTimeout(id: Long) {
    }

    override fun onProgress(id: Long, progress: Float) {
    }
}

internal object DismissOnClickCallback : MaterialDialog.SingleButtonCallback {
    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
        dialog.dismiss()
    }
}

/**
 * Dialog may be null, in which case a click does nothing.
 */
internal class DialogDismissClickListener(private val dlg: d?) : View.OnClickListener {
    override fun onClick(v: View?) {
        dlg?.dismiss()
    }
}

/**
 * Reads the reference at dismiss time, so it dismisses whichever dialog was stored there last.
 */
internal class DialogDismissListener(private val dlgRef: Ref.ObjectRef<MaterialDialog?>) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        dlgRef.element?.dismiss()
    }

}

/**
 * Preloads the gift resources again when run.
 */
internal object GiftResetRunnable : Runnable {
    override fun run() {
        GiftManager.getInstance().preload()
    }
}

class FixedAppBarBehavior internal constructor() : AppBarLayout.Behavior.DragCallback() {
    /**
     * Always allows dragging the app bar.
     */
    override fun canDrag(appView: AppBarLayout): Boolean {
        return true
    }
}

class NonDraggableBehavior internal constructor() : AppBarLayout.Behavior.DragCallback() {
    /**
     * Returns true as well, so dragging stays allowed despite the class name.
     */
    override fun canDrag(appView: AppBarLayout): Boolean {
        return true
    }
}
