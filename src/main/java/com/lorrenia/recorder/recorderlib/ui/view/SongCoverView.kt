/*
 * Shows a video cover picker: a large cover image, a seek bar with a small preview frame above it,
 * and a horizontal strip of frames taken from the video. loadCoverInfo measures the frame width on
 * an IO thread. Back on the main thread, setCoverInfo stores that width, picks the cover source,
 * starts frame extraction for the strip and resizes the preview. Dragging the seek bar moves the
 * preview, and releasing it reloads both images at the chosen time. getCoverPath saves the frame
 * at that same time as a JPEG. coverUri, durationMs, positionSec and thumbWidth are written during
 * setup and read by the seek and save paths, so loadCoverInfo has to finish before those paths
 * give a useful frame.
 */
package com.lorrenia.recorder.recorderlib.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar

import androidx.core.math.MathUtils
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ImageUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.recorder.recorderlib.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import kotlin.math.ceil

class SongCoverView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val mSTSeekBar by bindView<SeekBar>(R.id.seek_bar)
    private val ivCoverThumb by bindView<ImageView>(R.id.iv_cover_thumb)
    val mIvCover by bindView<ImageView>(R.id.iv_record_cover)
    val videoThumbListView by bindView<RecyclerView>(R.id.video_thumb_listview)

    private var thumbAdapter: ThumbAdapter? = null
    private var videoPath: String? = null
    private var coverPath: String? = null
    private var coverUri: Uri? = null
    /**
     * Set only when a non-empty cover path is applied; until then it stays 0, so every seek
     * position maps to frame 0.
     */
    private var durationMs = 0L
    /**
     * Last full-size cover frame, reused as the placeholder for the next request so the big image
     * does not blank out while a new frame loads.
     */
    private var thumbDrawable: Drawable? = null
    /**
     * Holds a position in the same unit as durationMs, and the frame requests multiply it by 1000
     * to get the microseconds Glide expects.
     */
    private var positionSec = 0L
    /**
     * Used both as SeekBar.max and as the divisor when mapping progress to time and to screen x,
     * so the two mappings stay in step.
     */
    private val maxProgress = 10000
    /**
     * extractFrames hands bitmaps to its callback after every batchSize frames, so the strip fills
     * in gradually.
     */
    private val batchSize = 2
    /**
     * Starts at 38dp until calcThumbWidth answers; read for the preview target size, the strip
     * interval and the preview frame width.
     */
    private var thumbWidth = DimenUtils.dpToPx(38f)
    /**
     * Last preview frame, kept as the placeholder for the next preview request.
     */
    private var placeholderDrawable: Drawable? = null

    init {
        // Attaching to this layout is required before the bound child views can be looked up.
        LayoutInflater.from(context).inflate(R.layout.recorderlib_layout_record_cover, this, true)
        setupViews()
    }

    private fun setupViews() {
        mSTSeekBar.progress = 0
        mSTSeekBar.max = maxProgress
        mSTSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Multiplying before dividing keeps the fraction of the duration; e.g. 95000 ms at
                // progress 5000 maps to 47500.
                positionSec = progress * durationMs / maxProgress
                // The x position centres the preview on the progress point, clamped to the range
                // from 0 to screen width minus 46dp. Example: on a 1080 px screen with progress
                // 5000 and a 76 px thumb, 540 - 38 = 502.
                val translationX = MathUtils.clamp(
                    progress * (ScreenUtils.getScreenWidth() / maxProgress.toFloat()) - thumbWidth / 2,
                    0f,
                    ScreenUtils.getScreenWidth() - ResourceUtils.dpToPx(46).toFloat()
                )

                // SeekBar also calls this callback when progress is set from code, so the reset to
                // 0 in applyCoverSource moves the preview back to the left edge.
                ivCoverThumb.x = translationX
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            // Frames are reloaded only on release, not on every progress step, to avoid one pair
            // of Glide requests per drag step.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                loadCoverDrawables(coverUri, positionSec)
            }
        })

        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        videoThumbListView.layoutManager = layoutManager
        thumbAdapter = ThumbAdapter()
        videoThumbListView.adapter = thumbAdapter
    }

    fun loadCoverInfo(coverPath: String?, durationMs: Long, videoPath: String?) {
        // MediaMetadataRetriever reads the media file, so the measuring runs on io. The result is
        // observed on the main thread because setCoverInfo touches views.
        Observable.create<Int> { emitter ->
            if (!emitter.isDisposed) {
                val calcVideoThumbWidth = calcThumbWidth(coverPath, ResourceUtils.dpToPx(46))
                emitter.onNext(calcVideoThumbWidth)
                emitter.onComplete()
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { width ->
                setCoverInfo(videoPath, width, coverPath, durationMs)
            }
    }

    private fun setCoverInfo(videoPath: String?, width: Int, coverPath: String?, durationMs: Long) {
        // calcThumbWidth returns 0 on any failure; falling back to 38dp keeps later target sizes
        // positive and the division in loadThumbs away from zero.
        thumbWidth = if (width <= 0) DimenUtils.dpToPx(38f) else width
        this.videoPath = videoPath
        // This runs after thumbWidth is updated, so the preview request in loadCoverDrawables
        // already uses the measured size.
        applyCoverSource(coverPath, durationMs)
        loadThumbs(coverPath, durationMs)
        updateThumbWidth(thumbWidth)
    }

    private fun applyCoverSource(coverPath: String?, durationMs: Long) {
        // With no cover path, the video path is shown as a plain image and the seek controls are
        // hidden; coverUri and durationMs keep whatever values they held before.
        if (coverPath.isNullOrEmpty()) {
            this.coverPath = videoPath
            loadCoverImage(this.coverPath)
            mSTSeekBar.isVisible = false
            ivCoverThumb.isVisible = false
        } else {
            mSTSeekBar.isVisible = true
            ivCoverThumb.isVisible = true
            // A non-empty path is treated as a local file; the position restarts at 0, so the
            // first cover shown is the frame at time 0.
            val coverUri = Uri.fromFile(File(coverPath))
            this.coverUri = coverUri
            this.durationMs = durationMs
            positionSec = 0
            mSTSeekBar.progress = 0
            loadCoverDrawables(this.coverUri, positionSec)
        }
    }

    fun updateThumbWidth(thumbWidth: Int) {
        val frameRect = ivCoverThumb.layoutParams
        // The preview frame is the thumb width plus 8dp wide and a fixed 54dp tall, against the
        // 46dp height used for the thumbs themselves.
        frameRect.width = thumbWidth + ResourceUtils.dpToPx(8)
        frameRect.height = ResourceUtils.dpToPx(54)
        ivCoverThumb.layoutParams = frameRect
    }

    private fun loadCoverImage(maskImage: String?) {
        GlideSdk.with(this)
            .load(maskImage)
            .placeholder(R.drawable.song_place_holder)
            .into(mIvCover)
    }

    /**
     * Its second parameter is a position, not a length; callers pass positionSec. The same frame
     * is requested twice, once at screen width by 360dp for the big cover and once at thumbWidth
     * by 46dp for the preview, each with a 300 ms cross-fade from its previous frame.
     */
    private fun loadCoverDrawables(coverUri: Uri?, durationMs: Long) {
        val target1: SimpleTarget<Drawable> = object : SimpleTarget<Drawable>(
            DeviceUtils2.getScreenWidth(),
            ResourceUtils.dpToPx(360)
        ) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                thumbDrawable = resource
                mIvCover.setImageDrawable(resource)
            }
        }
        // thumbWidth is always positive: it starts at 38dp and setCoverInfo keeps that fallback.
        val target: SimpleTarget<Drawable> = object : SimpleTarget<Drawable>(
            thumbWidth,
            ResourceUtils.dpToPx(46)
        ) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                placeholderDrawable = resource
                ivCoverThumb.setImageDrawable(resource)
            }
        }
        GlideSdk.getRequestManager(context)
            .load(coverUri)
            .placeholder(thumbDrawable)
            .transition(DrawableTransitionOptions().crossFade(300))
            .apply(RequestOptions().frame(durationMs * 1000))
            .into(target1)

        GlideSdk.getRequestManager(context)
            .load(coverUri)
            .placeholder(placeholderDrawable)
            .transition(DrawableTransitionOptions().crossFade(300))
            .apply(RequestOptions().frame(durationMs * 1000))
            .into(target)
    }

    /**
     * Backs the frame strip with a list that is only ever appended to, so a second loadCoverInfo
     * adds its frames after the earlier ones.
     */
    private inner class ThumbAdapter : RecyclerView.Adapter<ThumbAdapter.ThumbHolder>() {

        private val thumbs = ArrayList<Bitmap>()

        override fun onBindViewHolder(holder: ThumbHolder, position: Int) {
            holder.thumbView.setImageBitmap(thumbs[position])
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbHolder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.recorderlib_item_video_thumb_itme_layout, parent, false)
            return ThumbHolder(view)
        }

        override fun getItemCount(): Int {
            return thumbs.size
        }

        /**
         * notifyDataSetChanged rebinds every row, so each batch refreshes the whole strip.
         */
        fun addThumbs(list: List<Bitmap>) {
            thumbs.addAll(list)
            notifyDataSetChanged()
        }

        inner class ThumbHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val thumbView: ImageView = itemView.findViewById(R.id.thumb)
        }
    }

    /**
     * Grabs the frame at the current seek position and writes it to a new image file.
     * submit().get() blocks, so subscribers need a background scheduler.
     */
    fun getCoverPath(): Observable<String> {
        return Observable.create<String> { emitter ->
            try {
                val coverFile = ImageUtils.createImageFile(context)
                val bitmap = GlideSdk.getRequestManager(context)
                    .asBitmap()
                    .load(coverUri)
                    .frame(positionSec * 1000)
                    .submit()
                    .get()
                val videoCoverSavePath = coverFile?.path
                // The bitmap is still fetched when the subscriber has already disposed; only the
                // emission is skipped.
                if (!emitter.isDisposed) {
                    if (videoCoverSavePath != null && videoCoverSavePath.isNotEmpty()) {
                        // Writes a JPEG at quality 90 into the file created above; a false result
                        // becomes an error rather than a path.
                        if (BitmapUtils2.saveToFile(
                                bitmap,
                                Bitmap.CompressFormat.JPEG,
                                90,
                                coverFile
                            )
                        ) {
                            emitter.onNext(videoCoverSavePath)
                            emitter.onComplete()
                        } else {
                            emitter.onError(IllegalStateException("save bitmap to file failed"))
                        }
                    } else {
                        emitter.onError(IllegalStateException("video cover file path is null or empty"))
                    }
                }
            } catch (e: Exception) {
                // Covers failures from file creation, the blocking Glide fetch and the save alike,
                // reported only while the subscriber is still attached.
                if (!emitter.isDisposed) {
                    emitter.onError(e)
                }
            }
        }
    }

    /**
     * Delivers two values at once; here it carries a batch of frames and the interval used.
     */
    interface ThumbCallback<T, V> {
        fun onResult(n: T, v: V)
    }

    /**
     * Scales the video to thumbHeight while keeping its aspect ratio, swapping width and height
     * for 90 or 270 degree rotation. Missing or unreadable metadata throws inside the try and
     * leaves the result at 0.
     */
    fun calcThumbWidth(videoUri: String?, thumbHeight: Int): Int {
        var thumbWidth = 0
        val mediaMetadataRetriever = MediaMetadataRetriever()
        try {
            mediaMetadataRetriever.setDataSource(videoUri)
            val videoWidth: Long = java.lang.Long.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH))
            val videoHeight: Long = java.lang.Long.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT))
            val rotation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION).toInt()
            if (rotation == 90 || rotation == 270) {
                // Long division truncates before rounding. Example: with height 138 and a
                // 1920x1080 video rotated 90, 149040 / 1920 gives 77, not 77.6 rounded to 78.
                thumbWidth = Math.round((thumbHeight * videoHeight / videoWidth).toFloat())
            } else {
                thumbWidth = Math.round((thumbHeight * videoWidth / videoHeight).toFloat())
            }
            LogUtils.d("rotation:$rotation, videoWidth:$videoWidth, videoHeight:$videoHeight, thumbWidth:$thumbWidth")
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                mediaMetadataRetriever.release()
            } catch (e: Throwable) {
                AppLog.error("release mediaMetadataRetriever error", e)
            }
        }

        return thumbWidth
    }

    /**
     * Takes ceil(length / interval) frames at multiples of intervalInMs, each at the nearest sync
     * frame, and scales them to thumbWidth by thumbHeight.
     */
    fun extractFrames(
        videoUri: String?, intervalInMs: Float, callback: ThumbCallback<ArrayList<Bitmap>, Int>,
        thumbHeight: Int
    ) {
        // Batches collect here; each is cloned before it is handed over, so the clear() that
        // follows does not empty the list the callback received.
        val bitmaps: ArrayList<Bitmap> = ArrayList()
        ThumbTaskRunner.execute(object : ThumbTaskRunner.ThumbTask("", 0, "") {
            override fun runTask() {
                val mmr = MediaMetadataRetriever()
                try {
                    AppLog.debug("videoUri:$videoUri<--->${videoUri == null}")
                    mmr.setDataSource(videoUri)
                    val videoLengthInMs =
                        mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()
                    // Example: a 95000 ms video at 21551 ms per thumb gives 4.408, which rounds up
                    // to 5 thumbs.
                    val realNumThumbs = videoLengthInMs / intervalInMs
                    val numThumbs = ceil(realNumThumbs.toDouble()).toInt()
                    val thumbWidth: Int = calcThumbWidth(videoUri, thumbHeight)
                    LogUtils.d("videoLengthInMs:$videoLengthInMs, realNumThumbs:$realNumThumbs, numThumbs:$numThumbs, intervalMs:$intervalInMs, thumbWidth:$thumbWidth")
                    for (i in 0 until numThumbs) {
                        var frame = mmr.getFrameAtTime(
                            (i * intervalInMs * 1000).toLong(),
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                        )
                        // If scaling or cropping throws, the error is printed and the frame is
                        // still added in its unscaled or uncropped form.
                        try {
                            frame = Bitmap.createScaledBitmap(frame, thumbWidth, thumbHeight, false)
                            if (i == numThumbs - 1 && i != 0) {
                                // the last thumb only covers the remaining fraction of an interval
                                val lastThumbWidthRateNei = realNumThumbs % (numThumbs - 1)
                                AppLog.debug("lastThumbWidthRate:$lastThumbWidthRateNei")
                                // Example: a rate of 4.408 % 4 = 0.408 on a 245 px thumb crops the
                                // last frame to 100 px, so the strip totals 4 × 245 + 100 = 1080
                                // px.
                                frame = Bitmap.createBitmap(
                                    frame,
                                    0,
                                    0,
                                    (lastThumbWidthRateNei * thumbWidth).toInt(),
                                    thumbHeight
                                )
                            }
                        } catch (t: Exception) {
                            t.printStackTrace()
                        }
                        bitmaps.add(frame)
                        // Sends a batch every batchSize frames.
                        if (bitmaps.size % batchSize == 0) {
                            callback.onResult(bitmaps.clone() as ArrayList<Bitmap>, intervalInMs.toInt())
                            bitmaps.clear()
                        }
                    }
                    // Sends the leftover frames when the count is not a multiple of batchSize.
                    if (bitmaps.size > 0) {
                        callback.onResult(bitmaps.clone() as ArrayList<Bitmap>, intervalInMs.toInt())
                        bitmaps.clear()
                    }
                } catch (t: Throwable) {
                    AppLog.error("get video thumb error", t)
                } finally {
                    try {
                        mmr.release()
                    } catch (t: Throwable) {
                        AppLog.error("release mediaMetadataRetriever error", t)
                    }
                }
            }
        })
    }


    /**
     * Picks the interval so the frames, each thumbWidth wide, span exactly one screen width.
     * Example: 95000 ms on a 1080 px screen with 245 px thumbs gives 95000 / 4.408, about 21551 ms
     * per frame.
     */
    private fun loadThumbs(videoUri: String?, durationInMs: Long) {
        if (durationInMs <= 0) {
            return
        }
        val screenWidth = ScreenUtils.getScreenWidth()
        extractFrames(
            videoUri,
            durationInMs / (screenWidth * 1.0f / thumbWidth),
            object : ThumbCallback<ArrayList<Bitmap>, Int> {
                override fun onResult(bitmapList: ArrayList<Bitmap>, v: Int) {
                    // Each batch is added through MainHandler with no delay instead of straight
                    // from the extraction task.
                    MainHandler.postKeyedDelayed("", Runnable { thumbAdapter?.addThumbs(bitmapList) }, 0L)
                }
            }, ResourceUtils.dpToPx(46)
        )
    }
}
