/*
 * Wraps one album photo in a public field that can be reassigned.
 */
package com.lorrenia.quasato.general.album.base;

import com.lorrenia.quasato.general.bean.UserAlbum;

public class PhotoHolder {

    public UserAlbum.UserAlbumPhoto photo;

    public PhotoHolder(UserAlbum.UserAlbumPhoto photo) {
        this.photo = photo;
    }

}
