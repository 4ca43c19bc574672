/*
 * Event object carrying a single long id, stored in the public songId field.
 */
package com.lorrenia.quasato.general.event;

public class ProfileRefreshEvent {
    public ProfileRefreshEvent(long songId) {
        this.songId = songId;
    }

    public long songId;
}
