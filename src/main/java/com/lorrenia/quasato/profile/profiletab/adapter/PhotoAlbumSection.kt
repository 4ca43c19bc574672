/*
 * Wraps the album photos in a section whose own list is handed to a PhotoAlbumAdapter at
 * construction.
 */
package com.lorrenia.quasato.profile.profiletab.adapter

import com.quavarex.lego.d
import com.lorrenia.quasato.general.bean.UserAlbum

class PhotoAlbumSection(private val title: String?) : d() {

    init {
        f(true)
        c(false)
        @Suppress("UNCHECKED_CAST")
        val photoList = f() as List<UserAlbum.UserAlbumPhoto>
        f(PhotoAlbumAdapter(photoList))
    }

    /** Appends the photos to the album's items; the caller notifies. */
    fun addPhotos(photos: List<UserAlbum.UserAlbumPhoto>?) {
        // A null list adds nothing, yet setData is still called with the unchanged list.
        setData(f().apply { photos?.let { addAll(it) } })
    }
}
