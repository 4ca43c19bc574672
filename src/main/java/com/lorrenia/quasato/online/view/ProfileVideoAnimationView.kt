/*
 * Plays a video clip in a GL view, from a URL given as an XML attribute or through setVideoSource.
 * setVideoSource builds the media source: a FileDataSource for URLs starting with "file",
 * otherwise a data source factory built on the app context. play() creates the player on its first
 * call and attaches a listener that shows the view when ready and hides it on end or error. It
 * then starts rendering. stop() keeps the player while release() drops it; both are posted to the
 * UI thread and clear prepared, so the next play() hands the source to the player again.
 */
package com.lorrenia.quasato.online.view

import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ab
import com.google.android.exoplayer2.n
import com.google.android.exoplayer2.source.aa
import com.google.android.exoplayer2.source.q
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.g
import com.google.android.exoplayer2.upstream.h
import com.google.android.exoplayer2.upstream.x
import com.google.android.exoplayer2.util.o
import com.google.android.exoplayer2.z
import com.lorrenia.framework.App
import com.lorrenia.live.widget.video.GLVideoView
import com.lorrenia.live.widget.video.PlayerScaleType
import com.lorrenia.live.widget.video.filter.AnimationVideoFilter
import com.lorrenia.quasato.onlinelib.R

class ProfileVideoAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GLVideoView(context, attrs) {

    private var mMediaSource: aa? = null
    private var mPlayer: n? = null
    private var mVideoUrl: String? = null
    /**
     * True from play() until stop() or release(); it decides whether play() hands the source to an
     * existing player again.
     */
    private var prepared = false
    /**
     * Read from XML with default 0; the player receives it only when it is created.
     */
    private var mRepeatMode: Int = 0

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.VideoAnimationView)
        mVideoUrl = a.getString(R.styleable.VideoAnimationView_video_url)
        mRepeatMode = a.getInt(R.styleable.VideoAnimationView_repeatmode, 0)
        // The animation filter is set only when the attribute is true; otherwise GLVideoView's own
        // filter stays.
        if(a.getBoolean(R.styleable.VideoAnimationView_video_is_anim, false)){
            glFilter = AnimationVideoFilter()
        }
        a.recycle()

        playerScaleType = PlayerScaleType.RESIZE_NONE

        // Only the source is set up here; nothing plays until play() is called.
        if (!TextUtils.isEmpty(mVideoUrl)) setVideoSource(mVideoUrl)
    }


    /**
     * A null URL clears the source, so play() returns early. A new source is not given to a
     * prepared player until stop() or release() clears prepared.
     */
    fun setVideoSource(url: String?) {
        mMediaSource = if (url != null) {
            val uri = Uri.parse(url)
            if (url.startsWith("file")) {
                val dataSpec = x(uri)
                val fileDataSource = FileDataSource()
                // A failure here is only printed; the media source is still built around this same
                // instance.
                try {
                    fileDataSource.f(dataSpec)
                } catch (e: FileDataSource.FileDataSourceException) {
                    e.printStackTrace()
                }

                // The factory returns the same fileDataSource on every call, so every request
                // shares one instance.
                val factory = object : g.f {
                    override fun f(): g {
                        return fileDataSource
                    }
                }
                q.d(factory).f(uri)
            } else {
                val dataSourceFactory = h(App.INSTANCE, o.f(App.INSTANCE,
                        App.INSTANCE.getString(R.string.app_name)))
                q.d(dataSourceFactory).f(uri)
            }
        } else {
            null
        }
    }


    fun play() {
        // Below Lollipop, play() does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return
        val mediaSource = mMediaSource ?: return

        // The player is made once; repeat mode and the listener are set only on this path.
        if (mPlayer == null) {
            mPlayer = com.google.android.exoplayer2.z.f(context)
            mPlayer?.c(mRepeatMode)
            mPlayer?.c(true)

            mPlayer?.f(object : ab.f {
                // Only states 3 and 4 change visibility; any other state leaves it as it is.
                override fun f(playWhenReady: Boolean, playbackState: Int) {
                    // playback states: 3 ready, 4 ended
                    when (playbackState) {
                        3 -> visibility = android.view.View.VISIBLE
                        4 -> visibility = android.view.View.INVISIBLE
                        else -> {
                        }
                    }
                }

                override fun f(error: ExoPlaybackException) {
                    // After an error the player is dropped, so the next play() builds a new one.
                    release()
                    visibility = android.view.View.INVISIBLE
                }

            })

            mPlayer?.let { setPlayer(it) }
            mPlayer?.f(mediaSource)
        } else if (!prepared) {
            mPlayer?.f(mediaSource)
        }
        // Set on both paths, so repeated play() calls do not hand the source over again.
        prepared = true
        startRender()
    }

    private fun release() {
        // Posted so the teardown runs on the UI thread's queue after the current work.
        post {
            prepared = false
            mPlayer?.f()
            mPlayer?.z()
            // Nulling the player makes the next play() take the creation path again.
            mPlayer = null

            stopRender()
        }
    }

    fun stop() {
        post {
            prepared = false
            // Unlike release(), the player is kept, so play() reuses it through the prepared
            // check.
            mPlayer?.f()

            stopRender()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching drops the player, so it does not outlive the view's attachment.
        release()
    }
}
