/*
 * Plays one full-screen gift animation inside a FrameLayout, starting from a zip whose config.json
 * names an .mp4, .webp or .svga file. playZip unpacks the zip into a folder under cachePath and
 * reads the config. dispatchPlay then picks a child view by file extension and starts it through
 * playMp4, playWebp or playSvga. Each player reports to a MovieAnimCallback: a finish ends with
 * onFinished then onClose, and a failure ends with onError then onClose. The stop helpers cancel
 * pending handler work and post a teardown that drops the child views, the sender layout and any
 * player or timer held in the fields.
 */
package com.lorrenia.live.widget.video

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.integration.webp.do_.u
import com.bumptech.glide.request.target.ImageViewTarget
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ab
import com.google.android.exoplayer2.n
import com.google.android.exoplayer2.source.q
import com.google.android.exoplayer2.upstream.h
import com.google.android.exoplayer2.util.o
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.animateAlpha
import com.lorrenia.framework.utils.extensions.setBottomMargin
import com.lorrenia.framework.utils.extensions.setWidthHeight
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.live.R
import com.lorrenia.live.module.gift.resource.GiftResourceCache
import com.lorrenia.live.widget.video.filter.DefaultFilter
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Holds at most one live player view per format in the fields below. Every format is torn down
 * through removeViews, which empties the whole layout.
 */
class MovieAnimView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    private var mp4View: Mp4View? = null
    private var webpView: ImageView? = null
    private var svgaView: SVGAImageView? = null
    /**
     * Set by playMp4 and handed to the Mp4View afterwards. stopMp4 releases it and sets it back to
     * null.
     */
    private var player: n? = null
    /**
     * Runs the delayed fade-out of the sender layout on the main thread. Each stop helper clears
     * every pending task on it before tearing down.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The once-a-second poll started by playWebp. It is disposed only in clearWebpView.
     */
    private var timerDisposable: Disposable? = null

    /**
     * Root of the sender avatar layout shown over mp4 and webp playback. The fade-out looks it up
     * by this field and does nothing once it is null.
     */
    private var userLayout: View? = null

    /**
     * Read only when playMp4 builds the player, so it must be set before playback starts. SVGA and
     * webp playback ignore it.
     */
    private var repeat: Boolean = false

    companion object {
        /**
         * Shared root for unpacked archives. UnzipFunction writes under it, and ClearCacheTask
         * deletes it as a whole.
         */
        val cachePath: String
            get() = "${GiftResourceCache.getInstance().mFolderPath}big_anim"
    }

    fun setRepeat(repeat: Boolean) {
        this.repeat = repeat
    }

    /**
     * Inflates the avatar layout into this view and fills in the name and avatar bitmap. Without a
     * decoration URL the avatar is 72dp with a 1dp border, and the decoration stays INVISIBLE so
     * it keeps its layout space. With a URL the avatar shrinks to 52dp with no border and the
     * decoration is loaded into the frame.
     */
    private fun showAvatar(bitmap: Bitmap?, decorationUrl: String?, name: String?) {
        val inflate = View.inflate(context, R.layout.big_animation_avatar_layout, this)
        val tvName = inflate.findViewById<TextView>(R.id.tv_name)
        tvName.text = name
        val imgAvatar = inflate.findViewById<CircleImageView>(R.id.img_avatar)
        val imgDecoration = inflate.findViewById<ImageView>(R.id.img_decoration)
        if (decorationUrl.isNullOrBlank()) {
            imgAvatar.setWidthHeight(DimenUtils.dpToPx(72f), DimenUtils.dpToPx(72f))
            imgAvatar.setBorderWidth(DimenUtils.dpToPx(1f))
            imgAvatar.setImageBitmap(bitmap)
            imgDecoration.visibility = View.INVISIBLE
        } else {
            imgAvatar.setWidthHeight(DimenUtils.dpToPx(52f), DimenUtils.dpToPx(52f))
            imgAvatar.setImageBitmap(bitmap)
            imgAvatar.setBorderWidth(0)
            GlideSdk.with(this).load(decorationUrl).into(WebpTarget(imgDecoration, imgDecoration))
            imgDecoration.visibility = View.VISIBLE
        }
        userLayout = inflate.findViewById(R.id.layout_user)
        userLayout?.apply {
            // The bottom margin scales with screen height, e.g. a 1280px screen gives 1280 * 100 /
            // 640 = 200px.
            setBottomMargin(DeviceUtils2.getScreenHeight() * 100 / 640)
            // Fades the layout in over 300ms. PlayerListener later fades it back out.
            animateAlpha(0f, 1f, 300L)
        }
    }

    /**
     * Glide target for the avatar decoration. Non-null resources are set on imgDecoration and null
     * ones are ignored.
     */
    internal class WebpTarget(private val imgDecoration: ImageView, target: ImageView) : ImageViewTarget<Drawable>(target) {

        override fun setResource(resource: Drawable?) {
            if (resource != null) {
                if (resource is u) {
                    resource.f(1)
                    resource.b()
                }
                imgDecoration.setImageDrawable(resource)

            }
        }
    }

    /**
     * Unzips, then plays the file named in the archive's config. Any error thrown while unpacking
     * or reading the config goes to ErrorHandler, which clears the cache and reports through the
     * callback. The bitmap, decorationUrl and name are used only when the config's showSender is
     * true.
     */
    fun playZip(zipPath: String, callback: MovieAnimCallback, bitmap: Bitmap? = null,
                decorationUrl: String? = null, name: String? = null) {
        Observable.just(zipPath)
                .map(UnzipFunction)
                .compose(RxCache.getWriteThroughTransformer<Pair<String, AnimBean>>())
                .subscribe(Consumer<Pair<String, AnimBean>> {
                    (dir, config) ->
                    val playMp4 = "$dir${File.separator}${config.config!!.path}"
                    dispatchPlay(playMp4, config.config!!.showSender, bitmap, decorationUrl, name, callback)
                }, ErrorHandler(callback))
    }

    /**
     * Despite the parameter name, this expects a zip archive, because it only forwards to playZip.
     */
    fun play(mp4Path: String, callback: MovieAnimCallback) {
        playZip(mp4Path, callback)
    }

    /**
     * Chooses the player by a case-insensitive suffix, so ".MP4" matches the mp4 branch. Any other
     * suffix, or a null path, ends in onError followed by onClose.
     */
    private fun dispatchPlay(mp4Path: String?, showSender: Boolean, bitmap: Bitmap?,
                             decorationUrl: String?, name: String?, callback: MovieAnimCallback) {
        if (!ActivityUtils.isActivityValid(context)) {
            callback.onError(MovieAnimPlayException("context is illegal"))
            callback.onClose()
            return
        }
        when {
            mp4Path == null -> {
                callback.onError(MovieAnimPlayException(NullPointerException("uriString is null")))
                callback.onClose()
            }
            mp4Path.endsWith(".mp4", true) -> {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    callback.onError(MovieAnimPlayException(
                            "SDK_INT ${Build.VERSION.SDK_INT} not support mp4"))
                    callback.onClose()
                    return
                }
                val mp4 = com.lorrenia.live.widget.video.Mp4View(context)
                // Must run before setPlayer, so that the player field already holds the new
                // player. If playMp4 returns early, the field keeps whatever value it had before.
                playMp4(mp4Path, callback)
                mp4.setPlayer(player)
                mp4.setGlFilter(DefaultFilter())
                mp4View = mp4
                val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                        .LayoutParams.MATCH_PARENT)
                addView(mp4, params)
                mp4View?.start()
                // The avatar overlay needs showSender, a bitmap and a name all present. The
                // decoration URL may be null.
                if (showSender && bitmap != null && name != null) {
                    showAvatar(bitmap, decorationUrl, name)
                }
            }
            mp4Path.endsWith(".webp", true) -> {
                val webp = ImageView(context)
                webp.scaleType = ImageView.ScaleType.CENTER_CROP
                webpView = webp
                val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                        .LayoutParams.MATCH_PARENT)
                addView(webp, params)
                playWebp(mp4Path, callback)
                if (showSender && bitmap != null && name != null) {
                    showAvatar(bitmap, decorationUrl, name)
                }
            }
            mp4Path.endsWith(".svga", true) -> {
                val svga = SVGAImageView(context)
                // With loops set to 1 the animation plays once, and onFinished then tears the view
                // down and closes.
                svga.loops = 1
                svga.scaleType = ImageView.ScaleType.CENTER_CROP
                svga.callback = object : SVGACallback {
                    override fun d() {

                    }

                    override fun onStep(frameIndex: Int, percentage: Double) {

                    }

                    override fun onFinished() {
                        stopSvga()
                        callback.onFinished()
                        callback.onClose()
                    }

                    override fun f() {

                    }
                }
                svgaView = svga
                val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                        .LayoutParams.MATCH_PARENT)
                addView(svga, params)
                // The SVGA branch passes no decoration URL. The sender is drawn inside the
                // animation instead of through showAvatar.
                playSvga(mp4Path, showSender, bitmap, name, callback)
            }
            else -> {
                callback.onError(MovieAnimPlayException("$mp4Path is not support"))
                callback.onClose()
            }
        }
    }

    /**
     * Builds a new player for the uri, applies the repeat mode from the field, attaches the media
     * source and a PlayerListener, and keeps the player in the field so that stopMp4 can release
     * it.
     */
    private fun playMp4(uriString: String, callback: MovieAnimCallback) {
        if (!ActivityUtils.isActivityValid(context)) {
            callback.onError(MovieAnimPlayException("context is illegal"))
            callback.onClose()
            return
        }
        val dataSourceFactory = h(context, o.f(context, App.INSTANCE.getString(R.string
                .app_name)))
        val audioSource: q = q.d(dataSourceFactory).f(Uri.parse(uriString))
        val player = com.google.android.exoplayer2.z.f(context)
        // 2 repeats the whole media, 0 turns repeating off
        player.c(if (repeat) 2 else 0)
        player.f(audioSource)
        player.c(true)
        player.f(PlayerListener(player, this, audioSource, callback))
        this.player = player
    }

    /**
     * Maps player events to the callback. Playback state 3 is the only place where onStart is ever
     * called. State 4 and player errors both tear the view down before notifying.
     */
    private inner class PlayerListener(private val exoPlayer: n,
                                       private val view: MovieAnimView,
                                       private val mediaSource: q,
                                       private val callback: MovieAnimCallback) : ab.f {
        override fun f(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                // 开始播放
                3 -> {
                    callback.onStart()
                    // The delay is the value from y() minus 350ms, e.g. 5000 gives 4650ms. The
                    // 300ms fade-out is queued on the same handler, so a stop cancels it.
                    handler.postDelayed({
                        this@MovieAnimView.userLayout?.also {
                            it.animateAlpha(1f, 0f, 300L)
                        }
                    }, exoPlayer.y() - 300L - 50)
                }
                // 播放结束
                4 -> {
                    view.stopMp4()
                    callback.onFinished()
                    callback.onClose()
                }
            }
        }

        /**
         * Player failures are wrapped in MovieAnimMP4Exception, which keeps them apart from the
         * MovieAnimPlayException used everywhere else.
         */
        override fun f(error: ExoPlaybackException) {
            view.stopMp4()
            callback.onError(MovieAnimMP4Exception(error))
            callback.onClose()
        }
    }

    /**
     * Error consumer for playZip. It deletes the whole cache root in the background, so a corrupt
     * unpack is not reused on the next attempt. Then it reports the error and closes.
     */
    private class ErrorHandler(private val callback: MovieAnimCallback) : Consumer<Throwable> {

        override fun accept(t: Throwable) {
            handleError(t)
        }

        fun handleError(throwable: Throwable) {
            // Runs on the RxJava io scheduler, so the recursive delete stays off the caller's
            // thread.
            io.reactivex.schedulers.Schedulers.io().scheduleDirect(ClearCacheTask)

            callback.onError(MovieAnimPlayException(throwable))
            callback.onClose()
        }

        /**
         * Any exception from the delete is swallowed, so cache cleanup never reaches the callback.
         */
        internal object ClearCacheTask: Runnable {
            override fun run() {
                try {
                    FileUtils.deleteRecursive(File(cachePath))
                } catch (e: Exception) {

                }
            }

        }
    }

    /**
     * Maps a zip path to its unpacked folder and parsed config. An existing folder is reused
     * without unzipping again, e.g. "/x/gift.zip" always resolves to "<cachePath>/gift/".
     */
    private object UnzipFunction : Function<String, Pair<String, AnimBean>> {
        override fun apply(zipPath: String): Pair<String, AnimBean> {
            return unzip(zipPath)
        }

        fun unzip(zipPath: String): Pair<String, AnimBean> {
            val zipFile = File(zipPath)
            val dir = "${cachePath}${File.separator}${zipFile.nameWithoutExtension}${File
                    .separator}"
            // A failed unzip removes the partial folder before throwing. Otherwise the existence
            // check would treat that folder as valid on the next call.
            if (!File(dir).exists()) {
                if (!FileUtils.unzip(zipFile, dir)) {
                    FileUtils.deleteRecursive(File(dir))
                    throw IOException("unzip error: ${zipFile.path}")
                }
            }
            val bean = JsonUtils.fromJson<AnimBean>(FileUtils.readFile("$dir${File
                    .separator}config.json"), AnimBean::class.java)
            return Pair(dir, bean)
        }

    }

    /**
     * Loads the file with Glide into webpView. Only a resource of type u is played, and any other
     * drawable counts as an error. Load failure reports an error, while a cleared load closes
     * without onError.
     */
    private fun playWebp(path: String, callback: MovieAnimCallback) {
        if (!ActivityUtils.isActivityValid(context)) {
            callback.onError(MovieAnimPlayException("context is illegal"))
            callback.onClose()
            return
        }
        GlideSdk.with(this)
                .load(path)
                .into(object : ImageViewTarget<Drawable>(webpView) {

                    override fun setResource(resource: Drawable?) {
                        if (resource != null) {
                            if (resource is u) {
                                resource.f(1)
                                webpView?.setImageDrawable(resource)
                                resource.b()
                                // Completion is detected by polling once a second. Finish is
                                // reported only after the resource stops running, so it can arrive
                                // up to about a second late.
                                timerDisposable = Observable.interval(1L, TimeUnit.SECONDS)
                                        .compose(RxCache.getWriteThroughTransformer<Long>())
                                        .subscribe(Consumer<Long> {
                                            if (!resource.isRunning) {
                                                clearWebpView()
                                                callback.onFinished()
                                                callback.onClose()
                                            }
                                        })
                            } else {
                                clearWebpView()
                                callback.onError(MovieAnimPlayException("drawable is not webp"))
                                callback.onClose()
                            }
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        super.onLoadCleared(placeholder)
                        clearWebpView()
                        callback.onClose()
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        clearWebpView()
                        callback.onError(MovieAnimPlayException("webp load failed: $path"))
                        callback.onClose()
                    }
                })
    }

    /**
     * Decodes the file with SVGAParser. When showSender is set and a bitmap is present, the bitmap
     * and the nickname are placed into the dynamic entity under the keys used here. Otherwise the
     * animation plays without any dynamic content. Decode errors and exceptions during setup all
     * stop the view and report through the callback.
     */
    private fun playSvga(path: String, showSender: Boolean, bitmap: Bitmap?, name: String?, callback:
    MovieAnimCallback) {
        if (!ActivityUtils.isActivityValid(context)) {
            callback.onError(MovieAnimPlayException("context is illegal"))
            callback.onClose()
            return
        }
        SVGAParser(App.INSTANCE as Context)
                .decodeFromInputStream(FileInputStream(File(path)), path, object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        try {
                            if (showSender && bitmap != null) {
                                val dynamicItem = SVGADynamicEntity()
                                dynamicItem.setDynamicImage(bitmap, "img_98")

                                val drawable = SVGADrawable(videoItem, dynamicItem)
                                val paint = TextPaint()
                                paint.textSize = 35f
                                paint.isFakeBoldText = true
                                paint.setARGB(0xff, 0xff, 0xff, 0xff)
                                var nickname = name ?: ""
                                // Names longer than 17 characters are cut to 16 plus "...", e.g.
                                // an 18-character name becomes 19 characters. A 17-character name
                                // is left as it is.
                                if (nickname.length > 17) {
                                    nickname = nickname.substring(0, 16) + "..."
                                }
                                dynamicItem.setDynamicText(nickname, paint, "img_93")
                                svgaView?.clearsAfterStop = true
                                svgaView?.setImageDrawable(drawable)
                                svgaView?.startAnimation()
                            } else {
                                val d = SVGADrawable(videoItem)
                                svgaView?.clearsAfterStop = true
                                svgaView?.setImageDrawable(d)
                                svgaView?.startAnimation()
                            }

                        } catch (e: OutOfMemoryError) {
                            e.printStackTrace()
                            System.gc()
                            stopSvga()
                            callback.onError(MovieAnimPlayException(e))
                            callback.onClose()
                        } catch (e: Exception) {
                            stopSvga()
                            callback.onError(MovieAnimPlayException(e))
                            callback.onClose()
                        }
                    }

                    override fun onError() {
                        stopSvga()
                        callback.onError(MovieAnimPlayException("svga parse error"))
                        callback.onClose()
                    }
                }, true)
    }

    /**
     * Cancels the pending fade first, then posts the release so that it runs on the view's message
     * queue after the current callback returns. The Mp4View is released before the player.
     */
    private fun stopMp4() {
        handler.removeCallbacksAndMessages(null)
        post {
            mp4View?.release()
            mp4View = null
            player?.f()
            player?.z()
            player = null
            removeViews()
        }
    }

    /**
     * Disposing the timer here stops the poll, so a finish is reported only once.
     */
    private fun clearWebpView() {
        handler.removeCallbacksAndMessages(null)
        post {
            timerDisposable?.dispose()
            webpView?.clearAnimation()
            webpView = null
            removeViews()
        }
    }

    private fun stopSvga() {
        handler.removeCallbacksAndMessages(null)
        post {
            svgaView?.stopAnimation(true)
            svgaView = null
            removeViews()
        }
    }

    /**
     * Removes every child, including the inflated avatar layout, so each stop helper empties the
     * whole view.
     */
    private fun removeViews() {
        userLayout = null
        this.removeAllViews()
    }

    /**
     * Runs all three teardowns whatever is playing. Each one tolerates null fields, so the ones
     * with nothing to stop only clear the view.
     */
    fun stop() {
        stopMp4()
        stopSvga()
        clearWebpView()
    }

    class MovieAnimMP4Exception(cause: Throwable) : Exception(cause)

    class MovieAnimPlayException : Exception {
        constructor(cause: Throwable) : super(cause)
        constructor(message: String) : super(message)
    }

    /**
     * Across all paths, onStart comes only from mp4 playback, and onClose is the last call on
     * every finish and error path.
     */
    interface MovieAnimCallback {
        fun onFinished()
        fun onClose()
        fun onStart()
        fun onError(throwable: Throwable)
    }
}
