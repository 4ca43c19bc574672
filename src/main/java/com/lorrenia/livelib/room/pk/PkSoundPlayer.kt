/*
 * Plays one bundled PK sound effect at a time from the app's assets, through a single shared
 * MediaPlayer. Each call first releases any player still running, so a new effect cuts off the
 * previous one. The player is released again when playback completes or when setup throws.
 */
package com.lorrenia.livelib.room.pk

import android.media.MediaPlayer
import com.lorrenia.framework.App

object PkSoundPlayer {

    private var mediaPlayer: MediaPlayer? = null

    /**
     * 播放音效
     */
    fun playEffect(effect: Int) {
        release()

        val path = getEffectPath(effect)
        // Codes other than 1, 2 and 3 map to an empty path and play nothing.
        if (path.isNotEmpty()) {
            mediaPlayer = MediaPlayer()
            mediaPlayer?.let {
                try {
                    App.INSTANCE.assets.openFd(path).use { fileDescriptor ->
                        it.setDataSource(fileDescriptor.fileDescriptor, fileDescriptor.startOffset, fileDescriptor.length)
                    }

                    it.prepare()
                    it.start()

                    it.setOnCompletionListener { release() }

                } catch (e: Exception) {
                    release()
                }
            }
        }
    }

    private fun release() {
        mediaPlayer?.let {
            try {
                it.stop()
                it.release()
            } catch (e: Exception) {
            } finally {
                // Cleared in finally, so the field is reset even if stop or release throws.
                mediaPlayer = null
            }
        }
    }

    private fun getEffectPath(effect: Int): String {
        return when (effect) {
            1 -> "aeffect/challenge_success.m4a"
            2 -> "aeffect/challenge_failed.m4a"
            3 -> "aeffect/game_over_normal.m4a"
            else -> ""
        }
    }
}
