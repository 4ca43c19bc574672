/*
 * Reads and sets whether playback is running, synchronously, without Rx streams.
 */
package com.lorrenia.quasato.locker.domain.repository

/**
 * 锁屏界面的播放状态
 */
interface PlayStateRepository {

    fun isPlaying(): Boolean

    fun setIsPlaying(playing: Boolean)
}
