package com.lorrenia.quasato.general.event;

/**
 * Event carrying an audio focus change (AudioManager.AUDIOFOCUS_*); the field is public and can be changed after the event is posted.
 */
public class AudioFocusEvent {
    public AudioFocusEvent(int focusChange) {
        this.focusChange = focusChange;
    }

    public int focusChange;
}
