package com.lorrenia.quasato.general.event;

/**
 * Posted by a player that takes the screen's playback; the others that see a type other than their
 * own close. Live rooms and the live float window post and watch KEY_PLAY_TYPE_LIVE.
 */
public class PlayerFocusChangedEvent {
    public static final int KEY_PLAY_TYPE_LIVE = 1;

    public final int eventType;

    public PlayerFocusChangedEvent(int eventType) {
        this.eventType = eventType;
    }
}
