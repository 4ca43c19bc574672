/*
 * Pairs player settings with a playing item. Both fields are assigned only in the constructor and
 * exposed through getters, so an event's contents stay as posted.
 */
package com.lorrenia.quasato.player.event;

import com.lorrenia.quasato.player.media.PlayerItem;
import com.lorrenia.quasato.player.media.PlayerSettings;

public class PlaySection {
    private PlayerItem mediaSource;

    public PlayerSettings getPlayer() {
        return player;
    }

    private PlayerSettings player;

    public PlaySection(PlayerSettings player,PlayerItem mediaSource) {
        this.player = player;
        this.mediaSource = mediaSource;
    }

    public PlayerItem getMediaSource() {
        return mediaSource;
    }
}
