/*
 * Plays a one-shot full-screen visit animation that inserts a visitor's avatar and nickname, using
 * either an SVGA file or a zip-based movie. show() makes the view visible, then on an io thread
 * warms the cache for extraPath and loads the avatar as a rounded 150x150 bitmap through Glide,
 * falling back to a bundled default head. Back on the main thread it picks a player by the
 * substrings of filePath. Visibility doubles as a busy flag: show() ignores calls while VISIBLE,
 * and hide() sets GONE again and notifies animListener. Pending loads are cleared when the view
 * leaves the window.
 */
package com.lorrenia.quasato.profile.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.lorrenia.framework.App
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.live.module.gift.svga.SvgaFileLoader
import com.lorrenia.live.widget.video.MovieAnimView
import com.lorrenia.quasato.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ProfileVisitAnimView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Created on the first show() and only cleared, not disposed, on detach, so later show() calls
     * can still add to it.
     */
    private var disposables: CompositeDisposable? = null
    var animListener: AnimListener? = null

    /**
     * Looked up on every access instead of cached, so it stays null until setupView() has inflated
     * the layout.
     */
    private val mSVGAImageView: SVGAImageView?
        get() = findViewById(R.id.horse_svg_layout)
    private val mMovieAnimView: MovieAnimView?
        get() = findViewById(R.id.horse_video_view)

    init {
        init()
    }

    private fun init() {
        setupView()
        setupCallback()
    }

    /**
     * Must run before setupCallback(), because the player getters find their children in this
     * inflated layout.
     */
    private fun setupView() {
        View.inflate(context,
                R.layout.user_horse_room_layout, this)
        visibility = View.GONE
        // Being clickable with a touch listener that consumes everything keeps input from reaching
        // views underneath while the animation is up.
        this.isClickable = true
        this.setOnTouchListener(TouchConsumer)
    }

    private fun setupCallback() {
        // When SVGA playback finishes, the player is hidden and hide() ends the run; pause, repeat
        // and step events are ignored.
        mSVGAImageView?.callback = object : SVGACallback {
            override fun onFinished() {
                mSVGAImageView?.visibility = View.INVISIBLE
                hide()
            }

            override fun onPause() {
            }

            override fun onRepeat() {
            }

            override fun onStep(frame: Int, percentage: Double) {
            }
        }
    }

    fun show(filePath: String, nickname: String, avatarUrl: String?, extraPath: String?) {
        // A visible view means an animation is already loading or playing, so overlapping requests
        // are dropped rather than queued.
        if (visibility == View.VISIBLE) {
            return
        }
        visibility = View.VISIBLE
        if (disposables == null) {
            disposables = CompositeDisposable()
        }
        // Runs on the io scheduler because both the preload and Glide's get() block until the file
        // or bitmap is ready.
        disposables?.add(Observable.create<Bitmap> {
            preloadFile(extraPath)
            try {
                val bitmap = GlideSdk.getRequestManager(App.INSTANCE)
                        .asBitmap()
                        .load(avatarUrl)
                        .transform(RoundedCorners(DimenUtils.dpToPx(75f)))
                        .submit(150, 150)
                        .get()
                // Once the subscriber is disposed, for example after detach, nothing is emitted.
                if (!it.isDisposed) {
                    // If Glide yields null the default head is decoded; if that also fails the
                    // error path ends in hide().
                    val bm = bitmap ?: BitmapFactory.decodeResource(resources, R.drawable.default_head)
                    if (bm != null) {
                        it.onNext(bm)
                        it.onComplete()
                    } else {
                        it.onError(Exception("bitmap is null"))
                    }
                }
            } catch (e: Throwable) {
                // The OutOfMemoryError is caught as a Throwable, so a gc hint is given before the
                // error is passed on.
                if (e is OutOfMemoryError) {
                    System.gc()
                }
                if (!it.isDisposed) {
                    it.onError(e)
                }
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The format is picked by substring: "a.svga" goes to the SVGA player with
                    // taskId 1, so the file at the path is loaded, and "b.zip" goes to the movie
                    // player. A path containing both goes to SVGA because that check comes first.
                    if (filePath.contains("svga")) {
                        showSvga(filePath, nickname, it, 1)
                    } else if (filePath.contains("zip")) {
                        showMovie(filePath, nickname, it, extraPath)
                    } else {
                        LogUtils.warn("not support anim format")
                        hide()
                    }
                }, {
                    // Any load error ends the run so the view does not stay visible and keep
                    // swallowing touches.
                    hide()
                })
        )
    }

    /** Warms the Glide cache for the given path; failures are ignored. */
    private fun preloadFile(path: String?) {
        try {
            GlideSdk.getRequestManager(App.INSTANCE)
                    .download(path)
                    .submit()
                    .get()
        } catch (e: Exception) {
        }
    }

    /**
     * Resetting to GONE is what lets the next show() pass its visibility check.
     */
    private fun hide() {
        visibility = View.GONE
        animListener?.onAnimFinished()
    }

    private fun showMovie(zipPat: String, nickname: String, avatar: Bitmap?, extraPath: String?) {
        if (mMovieAnimView == null || TextUtils.isEmpty(zipPat)) {
            return
        }
        // Only onClose ends the run through hide(); errors are reported through
        // AppRouter.postCatchedException and onFinished does nothing.
        mMovieAnimView?.playZip(zipPat, object : MovieAnimView.MovieAnimCallback {
            override fun onFinished() {

            }

            override fun onError(e: Throwable) {
                AppRouter.postCatchedException(e)
            }

            override fun onStart() {}

            override fun onClose() {
                hide()
            }
        }, avatar, extraPath, nickname)
    }

    /** taskId 0 plays the bundled guardian animation; any other value loads the svga file at [url]. */
    private fun showSvga(url: String, nickname: String, avatar: Bitmap?, taskId: Int) {
        if (taskId == 0) {
            val parser = SvgaFileLoader.getParser()
            try {
                // Parses the bundled asset through the shared parser, then puts the avatar and the
                // nickname (45px, bold, white with a one-pixel shadow) on their named layers.
                parser.f("guardian_anim.svga", object : SVGAParser.ParseCompletion {
                    override fun onError() {
                        hide()
                    }

                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        val dynamicEntity = SVGADynamicEntity()
                        dynamicEntity.setDynamicImage(avatar!!, "img_193")
                        val drawable = SVGADrawable(videoItem, dynamicEntity)
                        val sp = TextPaint()
                        sp.textSize = 45F
                        sp.isFakeBoldText = true
                        sp.setARGB(255, 255, 255, 255)
                        sp.setShadowLayer(1F, 0F, 1F, Color.parseColor("#FF00AEA4"))
                        dynamicEntity.setDynamicText(nickname, sp, "img_350")
                        mSVGAImageView?.clearsAfterStop = true
                        mSVGAImageView?.setImageDrawable(drawable)
                        mSVGAImageView?.c()
                        mSVGAImageView?.visibility = View.VISIBLE
                    }
                })
            } catch (e: Exception) {
                // An exception thrown while starting the parse ends the run immediately.
                hide()
                LogUtils.verbose("UserHorseView", "" + e)
            }

        } else {
            // Loads the file at url; a parse failure ends the run through onError.
            SvgaFileLoader.loadSvgaFile(url, object : SVGAParser.ParseCompletion {
                override fun onError() {
                    hide()
                }

                override fun onComplete(videoItem: SVGAVideoEntity) {
                    try {
                        val dynamicEntity = SVGADynamicEntity()
                        dynamicEntity.setDynamicImage(avatar!!, "img_98")
                        val drawable = SVGADrawable(videoItem, dynamicEntity)
                        val sp = TextPaint()
                        sp.textSize = 35F
                        sp.isFakeBoldText = true
                        sp.setARGB(255, 255, 255, 255)
                        // Long nicknames are cut: a 20-character name becomes its first 16
                        // characters plus "...", 19 in all, while a 17-character name is kept
                        // whole.
                        var name = nickname
                        if (name.length > 17) {
                            name = "${name.substring(0, 16)}..."
                        }
                        dynamicEntity.setDynamicText(name, sp, "img_93")
                        // clearsAfterStop empties the player when playback stops, and the
                        // onFinished callback set in setupCallback() then calls hide().
                        mSVGAImageView?.clearsAfterStop = true
                        mSVGAImageView?.setImageDrawable(drawable)
                        mSVGAImageView?.c()
                        mSVGAImageView?.visibility = View.VISIBLE
                    } catch (e: OutOfMemoryError) {
                        e.printStackTrace()
                        hide()
                    }
                }
            })
        }

    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing disposes pending avatar loads so no callback touches a detached view, but the
        // composite stays usable.
        disposables?.clear()
    }

    /** Consumes every touch so nothing below reacts while the animation is shown. */
    private object TouchConsumer : OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return true
        }
    }

    /**
     * Called from hide(), so it fires on each path that ends a run through hide().
     */
    interface AnimListener {
        fun onAnimFinished()
    }
}
