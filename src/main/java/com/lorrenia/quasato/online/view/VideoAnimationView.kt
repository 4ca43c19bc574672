/*
 * Plays a video through this GL view with AnimationVideoFilter and no scaling. A URL from the
 * video_url attribute or from setVideoSource is turned into the value kept in mediaSource. prepare
 * then builds the player once, links it to this view and passes it that value. A listener on the
 * player shows the view on state 3 and hides it on state 4 or on an ExoPlaybackException.
 * releasePlayer, run on error or detach, clears the player so that a later prepare builds a new
 * one. setVideoSource must come before prepare.
 */
package com.lorrenia.quasato.online.view

import android.content.Context
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ab
import com.google.android.exoplayer2.n
import com.google.android.exoplayer2.source.aa
import com.google.android.exoplayer2.source.q
import com.google.android.exoplayer2.upstream.h
import com.google.android.exoplayer2.util.o
import com.google.android.exoplayer2.z
import com.lorrenia.framework.App
import com.lorrenia.live.widget.video.GLVideoView
import com.lorrenia.live.widget.video.PlayerScaleType
import com.lorrenia.live.widget.video.filter.AnimationVideoFilter
import com.lorrenia.quasato.onlinelib.R

class VideoAnimationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GLVideoView(context, attrs) {
    private var videoUrl: String? = null
    private var mediaSource: aa? = null
    private var player: n? = null
    /**
     * Read once from the repeatmode attribute, default 0, and applied only when prepare creates
     * the player.
     */
    private var repeatMode = 0

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.VideoAnimationView)
        videoUrl = ta.getString(R.styleable.VideoAnimationView_video_url)
        repeatMode = ta.getInt(R.styleable.VideoAnimationView_repeatmode, 0)
        ta.recycle()
        setGlFilter(AnimationVideoFilter())
        setPlayerScaleType(PlayerScaleType.RESIZE_NONE)
        // A missing or empty attribute builds nothing, so hasVideoSource stays false until
        // setVideoSource is called.
        if (!TextUtils.isEmpty(videoUrl)) {
            setVideoSource(videoUrl)
        }
    }

    /**
     * Replaces any earlier source without handing it to a player; prepare must run again for it to
     * play.
     */
    fun setVideoSource(url: String?) {
        val userAgent = o.f(App.INSTANCE, App.INSTANCE.getString(R.string.app_name))

        val dataSourceFactory = h(App.INSTANCE, userAgent)
        val streamUri = Uri.parse(url)
        this.mediaSource = q.d(dataSourceFactory).f(streamUri)
    }


    fun prepare() {
        // Below Lollipop prepare returns at once, so no player is ever created there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return
        }
        if (mediaSource == null) {
            return
        }
        // A player is created only when none exists, so repeated prepare calls reuse it.
        if (player == null) {
            val mPlayer = com.google.android.exoplayer2.z.f(context)
            mPlayer.c(repeatMode)
            mPlayer.c(true)
            mPlayer.f(object : ab.f {
                // Any state other than 3 or 4 leaves visibility as it was.
                override fun f(playWhenReady: Boolean, playbackState: Int) {
                    // 3: ready, 4: ended
                    when (playbackState) {
                        4 -> visibility = View.INVISIBLE
                        3 -> visibility = View.VISIBLE
                    }
                }

                override fun f(error: ExoPlaybackException) {
                    // The release is queued with post, so player is still set when this callback
                    // returns.
                    releasePlayer()
                    visibility = View.INVISIBLE
                }
            })
            player = mPlayer
            setPlayer(mPlayer)
        }
        // Runs on every prepare call, even when the player already existed.
        player?.f(mediaSource)
    }

    private fun releasePlayer() {
        post {
            player?.f()
            player?.z()
            // Clearing the field lets the next prepare build a fresh player.
            player = null
        }
    }

    /**
     * Turns true after setVideoSource and is never reset, not even by releasePlayer.
     */
    fun hasVideoSource(): Boolean = mediaSource != null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // mediaSource survives detaching, so a prepare after reattaching plays the same source on
        // a new player.
        releasePlayer()
    }
}
