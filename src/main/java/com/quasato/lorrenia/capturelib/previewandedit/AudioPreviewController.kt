/*
 * Audio player for the edit page that picks its playback server once, at construction, and leaves
 * playback to the inherited AudioPlayerController methods.
 */
package com.quasato.lorrenia.capturelib.previewandedit

import com.quasato.lorrenia.capturelib.AudioPlayerController
import com.lorrenia.quasato.audio.exception.SMAudioException
import com.lorrenia.quasato.audio.server.BgmEditAudioServer
import com.lorrenia.quasato.audio.server.MultiEditAudioServer

/**
 * 编辑页音频播放控制器
 */
class AudioPreviewController @Throws(SMAudioException::class) constructor(private val useLocalServer: Boolean = false) : AudioPlayerController() {
    init {
        // When useLocalServer is true this uses MultiEditAudioServer; otherwise, the default, it
        // uses BgmEditAudioServer.
        setPlayer(if (useLocalServer) MultiEditAudioServer() else BgmEditAudioServer())
    }
}
