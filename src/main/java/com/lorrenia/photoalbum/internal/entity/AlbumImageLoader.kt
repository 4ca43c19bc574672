package com.lorrenia.photoalbum.internal.entity

import com.lorrenia.photoalbum.engine.ImageEngine
import com.lorrenia.photoalbum.engine.impl.DefaultImageEngine

/**
 * Holds the image engine the album's views load with: the one the picker was given, else Glide's.
 */
class AlbumImageLoader private constructor() {

    var imageLoader: ImageEngine = DefaultImageEngine()

    companion object {
        private val INSTANCE = AlbumImageLoader()

        @JvmStatic
        fun instance(): AlbumImageLoader = INSTANCE
    }
}
