/*
 * Event that carries the player settings, the playing item, its position and duration, and the
 * reason playback stopped. All of these are set once in the constructor, and there are no setters.
 */
package com.lorrenia.quasato.player.event;

import com.lorrenia.quasato.player.QuasaToPlayerController;
import com.lorrenia.quasato.player.media.PlayerItem;
import com.lorrenia.quasato.player.media.PlayerSettings;

public class PlayAlbum {
    private PlayerItem mediaSource;
    private int position;
    private int duration;

    private QuasaToPlayerController.PlayStopReason reason;
    private PlayerSettings player;

    public PlayAlbum( PlayerSettings player, PlayerItem mediaSource, int position, int duration, QuasaToPlayerController.PlayStopReason reason) {
        this.player = player;
        this.mediaSource = mediaSource;
        this.position = position;
        this.duration = duration;
        this.reason = reason;
    }



    public PlayerSettings getPlayer() {
        return player;
    }

    public int getPosition() {
        return position;
    }

    public int getDuration() {
        return duration;
    }

    public QuasaToPlayerController.PlayStopReason getReason() {
        return reason;
    }

    /**
     * Finished means USER_STOP, ERROR or PLAY_LIST_END. Constants are compared with ==, so any
     * other reason (SWITCH, for example) and a null reason both return false.
     */
    public boolean isFinished(){
       return isUserStopped() || QuasaToPlayerController.PlayStopReason.ERROR == reason
                || QuasaToPlayerController.PlayStopReason.PLAY_LIST_END == reason;
    }

    public boolean isUserStopped(){
        return  QuasaToPlayerController.PlayStopReason.USER_STOP == reason;
    }
}
