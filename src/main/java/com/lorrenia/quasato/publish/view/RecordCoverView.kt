/*
 * Lets the user pick a cover frame from a recording. setRecordData starts the flow: it resolves
 * the recording's file path and duration, then applyCoverPath either enables seeking or falls back
 * to the bean's cover image, and loadVideoThumbs fills a horizontal strip with frames sampled
 * across the recording. Seek bar progress maps to an offset in the recording. On release, Glide
 * decodes the frame at that offset into both a large preview and a small thumb that rides along
 * the seek bar. coverUri, durationMs and seekOffsetMs are the state these steps share, and
 * getCoverPath saves the frame at the current offset to a JPEG file.
 */
package com.lorrenia.quasato.publish.view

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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.quasato.lorrenia.capturelib.trimmer.BackgroundExecutor
import com.quasato.lorrenia.capturelib.trimmer.UiThreadExecutor
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ImageUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.PublishRecordBean
import com.lorrenia.quasato.general.latency.RecordingRepository
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.concurrent.Callable

class RecordCoverView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Seek bar maximum. Progress divided by this gives the fraction of the recording, so progress
     * 2500 on a 40000 ms recording selects 10000 ms.
     */
    private val maxProgress = 10000

    /**
     * Batch size for extractThumbs: every second bitmap flushes the batch to the callback, so the
     * strip grows two frames at a time.
     */
    private val thumbCount = 2

    private val mSTSeekBar: SeekBar by bindView(R.id.seek_bar)

    private val ivCoverThumb: ImageView by bindView(R.id.iv_cover_thumb)

    val mIvCover: ImageView by bindView(R.id.iv_record_cover)

    val videoThumbListView: RecyclerView by bindView(R.id.video_thumb_listview)

    private var thumbAdapter: ThumbAdapter? = null

    private var recordData: PublishRecordBean? = null

    /**
     * Only assigned on the fallback path, where it holds the bean's static cover image rather than
     * a video.
     */
    private var coverPath: String? = null

    /**
     * File Uri of the recording. Both the seek preview and getCoverPath decode frames from it, so
     * it stays null until applyCoverPath receives a non-empty path.
     */
    private var coverUri: Uri? = null

    /**
     * Recording length used to turn seek bar progress into milliseconds; while it is 0 every
     * progress maps to offset 0.
     */
    private var durationMs: Long = 0

    /**
     * Last decoded preview frame. It is reused as the placeholder of the next request, so the old
     * frame stays visible while the new one decodes.
     */
    private var mainCoverDrawable: Drawable? = null

    private var smallCoverDrawable: Drawable? = null

    /**
     * Selected offset in milliseconds. Glide's frame option takes microseconds, hence the
     * multiplications by 1000 wherever it is passed on.
     */
    private var seekOffsetMs: Long = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_record_cover, this, true)
        initViews()
    }

    private fun initViews() {
        mSTSeekBar.progress = 0
        mSTSeekBar.max = maxProgress
        mSTSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // progress * durationMs is computed as a Long before dividing, so no precision is
                // lost: progress 5000 with 60000 ms gives 30000 ms.
                seekOffsetMs = progress * durationMs / maxProgress
                // Moves the small thumb to the progress position shifted left by 23dp, clamped to
                // the range 0 to screen width minus 46dp. Example: on a 1080 px screen, progress
                // 5000 gives 540 px minus 23dp.
                ivCoverThumb.x = MathUtils.clamp(progress * (ScreenUtils.getScreenWidth() / maxProgress.toFloat()) - ResourceUtils.dpToPx(23), 0f, (ScreenUtils.getScreenWidth() - ResourceUtils.dpToPx(46)).toFloat())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            // Frames are only decoded when the finger lifts, not on every progress change while
            // dragging.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                loadCoverImages(coverUri, seekOffsetMs)
            }

        })
        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        videoThumbListView.layoutManager = layoutManager
        thumbAdapter = ThumbAdapter()
        videoThumbListView.adapter = thumbAdapter
    }

    /**
     * A fresh adapter drops the strip of any earlier recording; batches still arriving for that
     * recording go to the adapter they captured.
     */
    fun setRecordData(recordBean: PublishRecordBean?) {
        this.recordData = recordBean
        thumbAdapter = ThumbAdapter()
        videoThumbListView.adapter = thumbAdapter
        // CoverInfoCallable throws when the bean is null, which ends in onError and the
        // static-cover fallback.
        Observable.fromCallable(CoverInfoCallable(recordBean))
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(object : Observer<Pair<String?, Long?>> {
                    override fun onNext(pair: Pair<String?, Long?>) {
                        val coverPath = pair.first
                        // A missing duration becomes 0, which keeps seek offsets at 0 and makes
                        // loadVideoThumbs return without extracting.
                        val durationMs = pair.second ?: 0L
                        applyCoverPath(coverPath, durationMs)
                        loadVideoThumbs(coverPath, durationMs)
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onComplete() {

                    }

                    // Any failure while resolving the recording shows the bean's cover image and
                    // hides seeking.
                    override fun onError(error: Throwable) {
                        applyCoverPath(null, 0)
                    }

                })
    }

    private fun loadVideoThumbs(videoPath: String?, videoLengthInMs: Long) {
        if (videoLengthInMs <= 0) {
            return
        }
        // Interval chosen so that thumbs of 38dp each fill one screen width
        val intervalMs = videoLengthInMs / (ScreenUtils.getScreenWidth() * 1f / ResourceUtils.dpToPx(38))
        // The adapter is captured now, so late batches of an earlier video go to that video's
        // adapter and not to the one set for a newer video.
        val adapter = thumbAdapter
        // The list's current height is used as the thumb height; the callback's second argument,
        // the interval, is not used here.
        extractThumbs(videoPath, intervalMs, object : ThumbCallback<ArrayList<Bitmap>, Int> {
            override fun accept(t: ArrayList<Bitmap>, v: Int) {
                // Batches arrive on the background executor, so adapter changes are posted to the
                // UI thread, where RecyclerView updates must happen.
                UiThreadExecutor.runTask("", Runnable {
                    adapter?.addBitmaps(t)
                }, 0)

            }

        }, videoThumbListView.height)
    }

    private fun applyCoverPath(coverPath: String?, durationMs: Long) {
        // A null or empty path takes the fallback branch.
        if (coverPath?.isNotEmpty() == true) {
            mSTSeekBar.visibility = View.VISIBLE
            ivCoverThumb.visibility = View.VISIBLE
            coverUri = Uri.fromFile(File(coverPath))
            this.durationMs = durationMs
            // Resetting the offset and the bar means each new recording starts previewing from its
            // first frame.
            seekOffsetMs = 0
            mSTSeekBar.progress = 0
            loadCoverImages(coverUri, seekOffsetMs)
        } else {
            this.coverPath = recordData?.coverImage
            loadCoverImage(this.coverPath)
            mSTSeekBar.visibility = View.GONE
            ivCoverThumb.visibility = View.GONE
        }
    }

    /**
     * Loads a still image with a placeholder for the fallback case; it shows only in the large
     * preview.
     */
    private fun loadCoverImage(imagePath: String?) {
        GlideSdk.with(this)
                .load(imagePath)
                .placeholder(R.drawable.song_place_holder)
                .into(mIvCover)
    }

    /**
     * Issues two requests for the same frame at different target sizes. Each uses its own previous
     * drawable as placeholder and cross-fades over 300 ms.
     */
    private fun loadCoverImages(path: Uri?, offsetMs: Long) {
        val mainCoverTarget = object : SimpleTarget<Drawable>(DeviceUtils2.getScreenWidth(), ResourceUtils.dpToPx(360)) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                mainCoverDrawable = resource
                mIvCover.setImageDrawable(resource)
            }
        }
        val smallCoverTarget = object : SimpleTarget<Drawable>(ResourceUtils.dpToPx(38), ResourceUtils.dpToPx(46)) {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                smallCoverDrawable = resource
                ivCoverThumb.setImageDrawable(resource)
            }
        }
        GlideSdk.getRequestManager(context)
                .load(path)
                .placeholder(mainCoverDrawable)
                .transition(DrawableTransitionOptions().crossFade(300))
                .apply(RequestOptions().frame(offsetMs * 1000))
                .into(mainCoverTarget)
        GlideSdk.getRequestManager(context)
                .load(path)
                .placeholder(smallCoverDrawable)
                .transition(DrawableTransitionOptions().crossFade(300))
                .apply(RequestOptions().frame(offsetMs * 1000))
                .into(smallCoverTarget)
    }

    /**
     * The work runs on each subscribe. Glide's submit().get() blocks the subscribing thread until
     * the frame at seekOffsetMs is decoded, so this must be subscribed off the main thread.
     */
    fun getCoverPath(): Observable<String> {
        return Observable.create(object : ObservableOnSubscribe<String> {
            override fun subscribe(emitter: ObservableEmitter<String>) {
                try {
                    val imageFile = ImageUtils.createImageFile(context)
                    val bitmap = GlideSdk.getRequestManager(context)
                            .asBitmap()
                            .load(coverUri)
                            .frame(seekOffsetMs * 1000)
                            .submit().get()
                    val outputPath = imageFile?.path
                    // Once the subscriber has disposed, nothing is emitted and the decoded bitmap
                    // is not saved.
                    if (!emitter.isDisposed) {
                        if (!outputPath.isNullOrEmpty()) {
                            // Writes the frame as JPEG at quality 90 into the file from
                            // ImageUtils, and emits the path only if the write reports success.
                            if (BitmapUtils2.saveToFile(bitmap, Bitmap.CompressFormat.JPEG, 90, imageFile)) {
                                emitter.onNext(outputPath)
                                emitter.onComplete()
                            } else {
                                emitter.onError(IllegalStateException("save bitmap to file failed"))
                            }
                        } else {
                            emitter.onError(IllegalStateException("video cover file path is null or empty"))
                        }
                    }

                } catch (e: Exception) {
                    if (!emitter.isDisposed) {
                        emitter.onError(e)
                    }
                }

            }

        })
    }

    /**
     * Derives the thumb width from the video's aspect ratio, swapping width and height when
     * rotation is 90 or 270. The division is on Longs before rounding: 1920x1080 rotated 90 with
     * height 100 gives 108000 / 1920 = 56. Any failure returns 0.
     */
    fun getThumbWidth(videoPath: String?, thumbHeight: Int): Int {
        var thumbWidth = 0
        val mediaMetadataRetriever = MediaMetadataRetriever()
        try {
            mediaMetadataRetriever.setDataSource(videoPath)
            val videoWidth = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!.toLong()
            val videoHeight = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!.toLong()
            val rotation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)!!.toInt()
            thumbWidth = if (rotation == 90 || rotation == 270) {
                Math.round((thumbHeight * videoHeight / videoWidth).toFloat())
            } else {
                Math.round((thumbHeight * videoWidth / videoHeight).toFloat())
            }
            LogUtils.debug("rotation:" + rotation + ", videoWidth:" + videoWidth + ", videoHeight:" + videoHeight + ", thumbWidth:"
                    + thumbWidth)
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
     * The whole extraction runs as one background task, and results only leave it through the
     * callback in batches of thumbCount.
     */
    fun extractThumbs(videoPath: String?, intervalMs: Float, callback: ThumbCallback<ArrayList<Bitmap>, Int>, thumbHeight: Int) {
        val thumbs = ArrayList<Bitmap>()
        BackgroundExecutor.execute(object : BackgroundExecutor.Task("", 0L, "") {
            override fun execute() {
                var mediaMetadataRetriever = MediaMetadataRetriever()
                try {
                    AppLog.debug("videoUri:$videoPath<--->${videoPath == null}")
                    mediaMetadataRetriever.setDataSource(videoPath)
                    val videoLengthInMs = mediaMetadataRetriever.extractMetadata(
                            MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toLong()
                    // Float division, so a 30000 ms video at a 3250 ms interval gives 9.23, which
                    // ceil turns into 10 thumbs.
                    val realNumThumbs = videoLengthInMs / intervalMs
                    val numThumbs = Math.ceil(realNumThumbs.toDouble()).toInt()
                    val thumbWidth = getThumbWidth(videoPath, thumbHeight)
                    LogUtils.debug("videoLengthInMs:" + videoLengthInMs
                            + ", realNumThumbs:"
                            + realNumThumbs
                            + ", numThumbs:"
                            + numThumbs
                            + ", intervalMs:"
                            + intervalMs
                            + ", thumbWidth:"
                            + thumbWidth)

                    for (i in 0 until numThumbs) {
                        // Time is converted to microseconds; OPTION_CLOSEST_SYNC returns the sync
                        // frame nearest that time.
                        var bitmap = mediaMetadataRetriever.getFrameAtTime(
                                (i * intervalMs * 1000).toLong(), MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                        try {
                            bitmap = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, false)
                            // The last thumb only covers the remaining fraction of an interval, so crop it
                            if (i == numThumbs - 1 && i != 0) {
                                val lastThumbWidthRate = realNumThumbs % (numThumbs - 1)
                                AppLog.debug("lastThumbWidthRate:$lastThumbWidthRate")
                                bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                                        (lastThumbWidthRate * thumbWidth).toInt(), thumbHeight)
                            }
                        } catch (e: Exception) {
                            // If scaling or cropping throws, the bitmap as it was before the
                            // failing step is still added.
                            e.printStackTrace()
                        }

                        thumbs.add(bitmap)
                        if (thumbs.size % thumbCount == 0) {
                            // A copy is passed because the list is cleared right after and
                            // refilled by later frames.
                            callback.accept(ArrayList(thumbs), intervalMs.toInt())
                            thumbs.clear()
                        }

                    }

                    // Flushes a final batch smaller than thumbCount, such as the tenth bitmap when
                    // ten are extracted.
                    if (thumbs.size > 0) {
                        callback.accept(ArrayList(thumbs), intervalMs.toInt())
                        thumbs.clear()
                    }
                } catch (e: Throwable) {
                    AppLog.error("get video thumb error", e)
                } finally {
                    try {
                        // Released in finally so the retriever is freed after success and after
                        // any failure inside the loop.
                        mediaMetadataRetriever.release()
                    } catch (e: Throwable) {
                        AppLog.error("release mediaMetadataRetriever error", e)
                    }
                }

            }
        })
    }

    /**
     * Receives each batch with the interval in whole milliseconds as the second value.
     */
    interface ThumbCallback<T, V> {
        fun accept(t: T, v: V)
    }

    /**
     * Holds bitmaps in arrival order; batches only ever append, so positions stay stable and
     * getItemId can return the position itself.
     */
    private inner class ThumbAdapter : RecyclerView.Adapter<ThumbAdapter.ThumbViewHolder>() {

        private val bitmaps = ArrayList<Bitmap>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_video_thumb_itme_layout, parent, false)
            return ThumbViewHolder(view)
        }

        override fun onBindViewHolder(holder: ThumbViewHolder, position: Int) {
            holder.thumbImage.setImageBitmap(bitmaps[position])
        }


        /**
         * Rebinds every item after each append instead of signalling only the inserted range.
         */
        fun addBitmaps(bitmaps: List<Bitmap>) {
            this.bitmaps.addAll(bitmaps)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return bitmaps.size
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        inner class ThumbViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val thumbView: ImageView = itemView.findViewById(R.id.thumb)
            val thumbImage: ImageView
                get() = thumbView
        }

    }

    /**
     * Runs inside Observable.fromCallable, so the exception for a null bean reaches the
     * subscriber's onError rather than the caller.
     */
    private class CoverInfoCallable(val bean: PublishRecordBean?) : Callable<Pair<String?, Long?>> {
        override fun call(): Pair<String?, Long?>? {
            if (bean == null) {
                throw IllegalArgumentException("publish record id is null")
            }
            val recordingId = bean.recordingDbId
            val recordingDb = RecordingRepository.getInstance().findRecordingById(recordingId)
            val recordingPath = RecordingRepository.getInstance().getRecordingPath(recordingId)
            // Either value may be null. A null path leads applyCoverPath to its fallback, and a
            // null duration is treated as 0 by the subscriber.
            return Pair(recordingPath, recordingDb?.recordingDuration)
        }

    }

}
