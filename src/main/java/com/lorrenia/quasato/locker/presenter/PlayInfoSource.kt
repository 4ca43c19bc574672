/*
 * Emits a snapshot of the current track as one new SongItem, then completes. The SongItem holds
 * the cover, names, playing state, and whether a next item exists. With no current item it signals
 * an error instead, which LockerPresenter turns into a hidden ErrorItem. It runs synchronously on
 * the subscribing thread.
 */
package com.lorrenia.quasato.locker.presenter

import com.lorrenia.quasato.locker.component.PlayControlComponent
import com.lorrenia.quasato.player.QuasaToPlayerController
import com.lorrenia.quasato.player.media.PlayDataManager
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

// -------------------------------------------------------------------------------------------
// Data Source

/**
 * 播放数据
 */
internal object PlayInfoSource : ObservableOnSubscribe<Any> {
    override fun subscribe(e: ObservableEmitter<Any>) {
        val item = PlayDataManager.getCurrentItem()
        if (item != null) {
            val play = PlayControlComponent.SongItem()
            play.coverUrl = item.getCoverImage()
            play.singerName = item.getStageName()
            play.songName = item.getSongTitle()
            val player = QuasaToPlayerController.getInstance()
            play.playing = player.isPlaybackActive
            play.playNextEnabled = PlayDataManager.hasPlayableItems()
            e.onNext(play)
            e.onComplete()
        } else {
            e.onError(Exception("no media src"))
        }
    }
}
