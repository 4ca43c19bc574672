package com.lorrenia.quasato.profile.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ab
import com.google.android.exoplayer2.source.q
import com.google.android.exoplayer2.z
import com.google.android.exoplayer2.upstream.h
import com.google.android.exoplayer2.util.o
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.view.EnhancedRelativeLayout
import com.lorrenia.quasato.R

/**
 * Plays a video in a TextureView and fits it with a matrix transform. The view hides itself when
 * playback ends or fails.
 */
class OverviewVideoAnimationView : EnhancedRelativeLayout, android.view.TextureView.SurfaceTextureListener, com.google.android.exoplayer2.try_.z {

    private val sfcVideo: TextureView by bindView(R.id.video_surface)

    /**
     * Set once the listener and first source are handed to the player. It is cleared when a new
     * player is created on attach, so setup runs on the first play() for each player.
     */
    private var playerInitialized = false
    /**
     * Set once play() has handed the source to the player. stop() and releasePlayer() clear it so
     * a later play() hands the source over again.
     */
    private var rendered = false
    private var player: com.google.android.exoplayer2.n? = null

    private var mediaSource: com.google.android.exoplayer2.source.aa? = null

    private var videoWidth = 0f
    private var videoHeight = 0f

    private val scaleMode: VideoAlignment = VideoAlignment.CENTER_CROP

    enum class VideoAlignment {
        CENTER_CROP, TOP, BOTTOM
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        // The player is created here, in the constructor. After releasePlayer() nulls it, every
        // player?. call in this view does nothing until the view is attached again.
        this.player = com.google.android.exoplayer2.z.f(context)
        LayoutInflater.from(context).inflate(R.layout.over_view_video, this, true)
        gravity = Gravity.CENTER_VERTICAL
        sfcVideo.surfaceTextureListener = this
        this.player?.f(this)
    }

    fun setVideoSource(value: String?) {
        if (value == null) {
            this.mediaSource = null
            return
        }
        val uri = Uri.parse(value)
        val fact = h(App.INSTANCE, o.f(App.INSTANCE, App.INSTANCE.getString(R.string.app_name)))
        this.mediaSource = q.d(fact).f(uri) as com.google.android.exoplayer2.source.aa
    }

    /**
     * Does nothing while no source is set. Calling it twice without stop() in between does not
     * restart the source.
     */
    fun play() {
        val mediaSource = this.mediaSource ?: return
        if (!playerInitialized) {
            player?.apply {
                // scale to fit with cropping
                c(2)
                c(true)
                f(object : ab.f {
                    override fun f(value: Boolean, state: Int) {
                        when (state) {
                            // ready
                            3 -> {
                                visibility = View.VISIBLE
                            }
                            // ended
                            4 -> {
                                this@OverviewVideoAnimationView.visibility = View.INVISIBLE
                            }
                        }
                    }

                    override fun f(error: ExoPlaybackException) {
                        releasePlayer()
                        visibility = View.INVISIBLE
                    }
                })
            }

            player?.f(mediaSource)
            playerInitialized = true
        } else if (!rendered) {
            player?.f(mediaSource)
        }
        rendered = true
    }


    /**
     * Posted to the message queue, so the player is released after the current listener callback
     * returns, not in the middle of it.
     */
    private fun releasePlayer() {
        post {
            rendered = false
            player?.f()
            player?.z()
            player = null
        }
    }

    fun stop() {
        // Clears rendered and stops right away, so a play() called after this stop() hands
        // the source over again.
        rendered = false
        player?.f()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        post {
            if (player == null) {
                player = com.google.android.exoplayer2.z.f(context)
                player?.f(this@OverviewVideoAnimationView)
                playerInitialized = false
                // The released player's listener still sits on the TextureView; hand it back to
                // this view so a surface made after attach reaches the new player.
                sfcVideo.surfaceTextureListener = this@OverviewVideoAnimationView
                if (sfcVideo.isAvailable) player?.f(sfcVideo)
            }
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releasePlayer()
    }


    /**
     * Only called from the video size callback, so videoWidth and videoHeight already hold the
     * reported size. Example: view 1080x1920 and video 720x1280 give scaleX = 1920/1280 = 1.5 and
     * scaleY = 1080/720 = 1.5, so the matrix is identity. View 1000x1000 and video 500x2000 take
     * the third branch: scaleY = (1000/500)/(1000/2000) = 4 and scaleX = 1, so the matrix
     * stretches Y by 4.
     */
    private fun applyVideoTransform() {
        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat()
        var scaleX = 1f
        var scaleY = 1f
        if (videoWidth > viewWidth && videoHeight > viewHeight) {
            scaleX = videoWidth / viewWidth
            scaleY = videoHeight / viewHeight
        } else if (videoWidth < viewWidth && videoHeight < viewHeight) {
            scaleY = viewWidth / videoWidth
            scaleX = viewHeight / videoHeight
        } else if (viewWidth > videoWidth) {
            scaleY = viewWidth / videoWidth / (viewHeight / videoHeight)
        } else if (viewHeight > videoHeight) {
            scaleX = viewHeight / videoHeight / (viewWidth / videoWidth)
        }

        // keep the smaller scale at 1 and stretch only the other axis
        var matrixScaleX = 1f
        val matrixScaleY: Float
        if (scaleX > scaleY) {
            matrixScaleX = scaleX / scaleY
            matrixScaleY = 1f
        } else if (scaleY > scaleX) {
            matrixScaleY = scaleY / scaleX
        } else {
            matrixScaleY = 1f
        }

        // calculate pivot points from the alignment
        var pivotPointX = 0
        var pivotPointY = 0
        // scaleMode is fixed at CENTER_CROP, so only the first branch runs today.
        when (scaleMode) {
            VideoAlignment.CENTER_CROP -> {
                pivotPointX = (viewWidth / 2).toInt()
                pivotPointY = (viewHeight / 2).toInt()
            }
            VideoAlignment.TOP -> {
                pivotPointX = 0
                pivotPointY = 0
            }
            VideoAlignment.BOTTOM -> {
                pivotPointX = viewWidth.toInt()
                pivotPointY = viewHeight.toInt()
            }
        }
        val matrix = Matrix()
        matrix.setScale(matrixScaleX, matrixScaleY, pivotPointX.toFloat(), pivotPointY.toFloat())
        sfcVideo.setTransform(matrix)
    }

    /**
     * The player reports the decoded size here. The transform is recomputed each time, using the
     * view's current width and height.
     */
    override fun f(width: Int, height: Int, unappliedRotationDegrees: Int, pixelWidthHeightRatio: Float) {
        this.videoWidth = width.toFloat()
        this.videoHeight = height.toFloat()
        applyVideoTransform()
    }

    override fun e() {
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture?, width: Int, height: Int) {
        // The player gets the TextureView only once its surface exists. A player created on
        // attach takes it there if the surface already exists.
        player?.f(sfcVideo)
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture?) {

    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture?): Boolean {
        return true
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture?, width: Int, height: Int) {
    }
}
