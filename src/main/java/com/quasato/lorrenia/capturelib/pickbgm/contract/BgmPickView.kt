/*
 * Methods a bgm picking screen exposes: search keyword, playback control, page name, refresh.
 */
package com.quasato.lorrenia.capturelib.pickbgm.contract

import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel

interface BgmPickView {

    fun getSearchKeyword(): String?

    fun stopPlaying()
    /** 获取页面名称 */
    fun getPageName(): String?

    fun refresh()

    fun playSong(song: CaptureAudioModel)
}
