package com.lorrenia.quasato.general.event;

import com.lorrenia.quasato.general.bean.UserAlbum;

/**
 * Emitted when the user's own album changes (photos added, uploaded or deleted), with the album as
 * it now stands.
 */
public class AlbumUpdateEvent {
    public final UserAlbum album;

    public AlbumUpdateEvent(UserAlbum album) {
        this.album = album;
    }
}
