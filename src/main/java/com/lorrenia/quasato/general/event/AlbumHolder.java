/*
 * Wraps one UserAlbum so it can be passed around as a single object and read back through
 * getAlbum.
 */
package com.lorrenia.quasato.general.event;

import com.lorrenia.quasato.general.bean.UserAlbum;

public class AlbumHolder {
    private UserAlbum album;

    public AlbumHolder(UserAlbum album) {
        this.album = album;
    }

    public UserAlbum getAlbum() {
        return album;
    }
}
