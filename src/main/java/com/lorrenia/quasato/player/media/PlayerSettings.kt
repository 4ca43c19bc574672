/*
 * Describes the source id, source name and play type an operation runs with, plus helpers that set
 * all three at once or copy them.
 */
package com.lorrenia.quasato.player.media

import com.lorrenia.quasato.player.PlayOptions

/**
 * Player的配置参数, 每次[PlayerController]提供操作操作的上下文, 保证在一次操作的中操作状态的一致性
 */
interface PlayerSettings {
    /**
     * 当前播放的歌单/专辑的Id
     */
    var sourceId: String?

    /**
     * 当前播放的歌单/专辑的名字
     */
    var sourceName: String?

    /**
     * 播放模式, 用于记录播放发生时, 用户选择的播放模式
     */
    var playMode: PlayOptions.PlayType?
}

fun PlayerSettings.applyConfig(sourceId: String?, sourceName: String?, playOpt: PlayOptions.PlayType?) {
    this.sourceId = sourceId
    this.sourceName = sourceName
    this.playMode = playOpt
}


/**
 * Returns a separate object holding the current three values, so later changes to the original do
 * not reach the copy.
 */
fun PlayerSettings.copyToNew(): PlayerSettings {
    return object : PlayerSettings {
        override var sourceId: String? = this@copyToNew.sourceId
        override var sourceName: String? = this@copyToNew.sourceName
        override var playMode: PlayOptions.PlayType? = this@copyToNew.playMode
    }
}
