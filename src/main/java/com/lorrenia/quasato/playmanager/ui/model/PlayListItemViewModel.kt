/*
 * Playlist row model pairing an id and PlayerItem with a position index.
 */
package com.lorrenia.quasato.playmanager.ui.model

import com.lorrenia.quasato.player.media.PlayerItem

class PlayListItemViewModel(@JvmField var id: String, @JvmField var mediaSrcEntity: PlayerItem, @JvmField var index: Int = 0)
