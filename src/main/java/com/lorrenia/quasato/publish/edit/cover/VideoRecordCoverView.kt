/*
 * Shows the cover for a video recording and produces a file path for it on request. The cover is
 * either a frame taken from the recording's video file or an image chosen separately. setData sets
 * the side shadows by media type and starts a lookup that resolves the recording's video file.
 * setCover then loads a frame from that file, or falls back to the bean's coverImage when no path
 * is found. The useVideoFrame flag picks the source: loadVideoCover sets it, setCoverPath clears
 * it and resetToOldCover restores it when a video is known. When subscribed, getCoverPath reads
 * that flag and either saves the frame as a JPEG or emits the chosen path, then calls
 * deleteCoverDirectory.
 */
package com.lorrenia.quasato.publish.edit.cover

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.gson.JsonSyntaxException
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.ImageUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.audio.parms.SMParams
import com.lorrenia.quasato.break_.launch.VideoFileCache
import com.lorrenia.quasato.controller.SMCompressController
import com.lorrenia.quasato.general.bean.PublishRecordBean
import com.lorrenia.quasato.general.latency.RecordingRepository
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File

class VideoRecordCoverView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), CollabCoverDisplay {

    /**
     * Each view is looked up with findViewById on every access, so it resolves only after the
     * layout is inflated in init.
     */
    val mIvCover: ImageView
        get() = findViewById(R.id.iv_cover)

    val mIvGetPhoto: ImageView
        get() = findViewById(R.id.iv_get_photo)


    val mIvShadowLeft: ImageView
        get() = findViewById(R.id.iv_shadow_left)

    val mIvShadowRight: ImageView
        get() = findViewById(R.id.iv_shadow_right)

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_edit_video_record_cover, this, true)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        // Always passes false, whatever isCoverChangedFlag holds.
        mIvGetPhoto.setOnClickListener { coverInteraction?.onPhotoRequested(false) }
    }

    private var publishRecordBean: PublishRecordBean? = null

    private var recordDuration: Long = 0L // 录音时长

    private var coverInteraction: CoverInteraction? = null

    private var coverPath: String? = null

    /**
     * Last drawable Glide delivered for a video frame. It serves as the placeholder for the next
     * frame load and is what resetToOldCover puts back.
     */
    private var coverDrawable: Drawable? = null

    /**
     * Seconds into the video; multiplied by 1000 before being handed to Glide's frame option.
     * setCover resets it to 0, so the frame at the start is requested.
     */
    private var framePositionSeconds = 0L

    private var videoUri: Uri? = null

    /**
     * Only read by isShowBackToOldCover and never reassigned here, so that method returns true.
     */
    private var isCoverChangedFlag = true

    /**
     * true means getCoverPath extracts a frame from videoUri; false means it emits coverPath as it
     * is.
     */
    private var useVideoFrame = true


    override fun setData(data: PublishRecordBean?) {
        this.publishRecordBean = data
        // Shadows show only for the "video_collab_invite" media type; a null bean hides them.
        if (this.publishRecordBean?.mediaType == "video_collab_invite") {
            mIvShadowLeft.visibility = View.VISIBLE
            mIvShadowRight.visibility = View.VISIBLE
        } else {
            mIvShadowLeft.visibility = View.GONE
            mIvShadowRight.visibility = View.GONE
        }
        loadRecordCoverAsync()
    }

    private fun loadRecordCoverAsync() {
        // Runs both repository lookups inside the callable. A missing recordingDbId throws, which
        // reaches onError, and setCover(null, 0) then falls back to the bean's coverImage.
        Observable.fromCallable {
            val recordId = publishRecordBean?.recordingDbId
                ?: throw IllegalArgumentException("publish record id is null")

            val recording = RecordingRepository.getInstance().findRecordingById(recordId)
            val coverPath = findCoverPathById(recordId)
            Pair<String?, Long?>(coverPath, recording?.recordingDuration)
        }.compose(RxCache.getWriteThroughTransformer())
            .subscribe(object : Observer<Pair<String?, Long?>> {
                override fun onSubscribe(d: Disposable) {}

                // A null duration is stored as 0.
                override fun onNext(pair: Pair<String?, Long?>) = setCover(pair.first, pair.second ?: 0L)

                override fun onError(e: Throwable) { setCover(null, 0L) }

                override fun onComplete() {}
            })
    }

    /**
     * Picks the first path in a chain of fallbacks. It uses the compress controller's videoPath if
     * that file exists, otherwise the videoPath parsed from composeParamsInJson, otherwise
     * recordingPath, which is not checked for existence. A JsonSyntaxException keeps the
     * controller's path even if that file is missing.
     */
    private fun findCoverPathById(id: Long): String? {
        val myRecording = RecordingRepository.getInstance().findRecordingById(id)
        val controller = SMCompressController.getInstance(id)
        var coverPath = controller?.smRecordEntry?.videoPath
        if (!FileUtils.exists(coverPath)) {
            try {
                val smParams = Gsons.getGson().fromJson(myRecording.composeParamsInJson, SMParams::class.java)
                coverPath = smParams?.videoPath
                if (!FileUtils.exists(coverPath)) {
                    coverPath = myRecording.recordingPath
                }
            } catch (e: JsonSyntaxException) {

            }
        }
        return coverPath
    }

    fun setCover(coverPath: String?, recordDuration: Long) {
        // With no video path, the stored coverImage is shown through setCoverPath, which also
        // clears useVideoFrame.
        if (coverPath.isNullOrEmpty()) {
            this.coverPath = publishRecordBean?.coverImage
            setCoverPath(this.coverPath)
        } else {
            this.videoUri = Uri.fromFile(File(coverPath))
            this.recordDuration = recordDuration
            this.framePositionSeconds = 0L
            loadVideoCover(videoUri, framePositionSeconds)
        }
    }

    private fun loadVideoCover(videoUri: Uri?, position: Long) {
        videoUri?.let {
            // Set before the context check, so getCoverPath still tries to extract a frame even
            // when this load is skipped.
            useVideoFrame = true
            if (ActivityUtils.isContextValid(context)) {
                // Using the previous frame as the placeholder, plus a 300 ms cross-fade, avoids a
                // blank view between frame loads.
                GlideSdk.getRequestManager(context)
                    .load(videoUri)
                    .placeholder(coverDrawable)
                    .transition(DrawableTransitionOptions().crossFade(300))
                    .apply(RequestOptions().frame((1000 * position)))
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            // Returning false leaves failure handling to Glide's normal path.
                            return false
                        }

                        override fun onResourceReady(resource: Drawable, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            // Kept so resetToOldCover can restore this frame; returning false
                            // still lets Glide set it into mIvCover.
                            coverDrawable = resource
                            return false
                        }
                    })
                    .into(mIvCover)
            }
        }
    }

    private fun loadCoverImage(coverPath: String?) {
        if (ActivityUtils.isContextValid(context)) {
            GlideSdk.getRequestManager(context)
                .load(coverPath)
                .error(R.drawable.song_place_holder)
                .into(mIvCover)
        }
    }

    override fun resetToOldCover() {
        // Besides swapping the displayed drawable, this returns getCoverPath to the video frame
        // when there is a video source.
        if (videoUri != null) useVideoFrame = true
        // If no frame has loaded yet, coverDrawable is null and the view is cleared.
        mIvCover.setImageDrawable(coverDrawable)
    }

    override fun setCoverPath(path: String?) {
        useVideoFrame = false
        this.coverPath = path
        loadCoverImage(this.coverPath)
    }

    override fun getCoverPath(): Observable<String> {
        // The work runs on each subscription. futureTarget.get() blocks the subscribing thread
        // until the frame bitmap is decoded.
        return Observable.create<String> { emitter ->
            if (useVideoFrame) {
                try {
                    // With an invalid context an error is emitted instead of a path.
                    if (ActivityUtils.isContextValid(context)) {
                        val imageFile = ImageUtils.createImageFile(context)
                        val futureTarget = GlideSdk.getRequestManager(context)
                            .asBitmap()
                            .load(videoUri)
                            .frame(framePositionSeconds * 1000)
                            .submit()
                        val bitmap = futureTarget.get()
                        val path = imageFile?.path

                        if (!emitter.isDisposed) {
                            if (path.isNullOrEmpty()) {
                                emitter.onError(IllegalStateException("video cover file path is null or empty"))
                            } else {
                                // Writes the bitmap as a JPEG at quality 90 into the file from
                                // ImageUtils.createImageFile, and emits that file's path only if
                                // the write succeeds.
                                if (BitmapUtils2.saveToFile(bitmap, Bitmap.CompressFormat.JPEG, 90, imageFile)) {
                                    emitter.onNext(path)
                                    emitter.onComplete()
                                } else {
                                    emitter.onError(IllegalStateException("save bitmap to file failed"))
                                }
                            }
                        }
                        // Releases the bitmap request once the result has been emitted.
                        GlideSdk.getRequestManager(context).clear(futureTarget)
                    } else if (!emitter.isDisposed) {
                        emitter.onError(IllegalStateException("context is not valid"))
                    }
                } catch (e: Exception) {
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }
            } else {
                if (!emitter.isDisposed) {
                    if (coverPath.isNullOrEmpty()) {
                        emitter.onError(IllegalStateException("cover file path is null or empty"))
                    } else {
                        // coverPath was checked to be non-empty just above.
                        emitter.onNext(coverPath!!)
                        emitter.onComplete()
                    }
                }
            }

            // Runs after every branch, including the error paths.
            deleteCoverDirectory()
        }
    }

    private fun deleteCoverDirectory() {
        try {
            // With a null videoUri, File(null) throws a NullPointerException, which the catch
            // swallows. Otherwise the parent folder of the video file is passed to
            // VideoFileCache.updateState with true.
            val folder = File(videoUri?.path).parent
            VideoFileCache.updateState(folder, true)
        } catch (e: Exception) {
        }
    }

    override fun isShowBackToOldCover(): Boolean {
        return isCoverChangedFlag
    }

    override fun setInteraction(interaction: CoverInteraction?) {
        coverInteraction = interaction
    }

    companion object
}
