package com.lorrenia.quasato.familylib.contract

import com.lorrenia.framework.base.mvp.BasePresenter

/**
 * Album detail presenter; albumId is nullable, so the album may lack an id.
 */
abstract class FamilyAlbumDetailPresenter : BasePresenter<FamilyAlbumView>() {
    override fun getViewClass(): Class<FamilyAlbumView> = FamilyAlbumView::class.java

    abstract fun getAlbumName(): String?

    abstract val albumId: Long?

    abstract fun clearSelection()

    abstract fun loadAlbum()

    abstract fun refreshAlbum()

    abstract fun loadAlbumPhotos()

    /**
     * Paths are local file paths to add to the album.
     */
    abstract fun addPhotos(paths: List<String>)

    abstract fun submitAlbum()
}
