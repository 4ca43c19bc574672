/*
 * Carries one PlayerItem in a public mutable field set by the constructor.
 */
package com.lorrenia.quasato.player.event;

import com.lorrenia.quasato.player.media.PlayerItem;

public class PlayGroup {
    public PlayerItem mediaSource;

    public PlayGroup(PlayerItem mediaSource) {
        this.mediaSource = mediaSource;
    }
}
