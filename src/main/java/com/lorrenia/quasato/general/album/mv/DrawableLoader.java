/*
 * Turns a file path into a Drawable; AlbumMvController implements it.
 */
package com.lorrenia.quasato.general.album.mv;

import android.graphics.drawable.Drawable;

public interface DrawableLoader {

    Drawable loadDrawable(String path);

}
