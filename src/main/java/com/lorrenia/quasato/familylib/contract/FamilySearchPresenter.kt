/*
 * Search presenter bound to FamilySearchView: it holds a mutable keyword, loads families and
 * accepts item selection.
 */
package com.lorrenia.quasato.familylib.contract

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.quasato.familylib.adapter2.AlbumPhotoAdapter.FamilyAlbumPhotoItem

abstract class FamilySearchPresenter : BasePresenter<FamilySearchView>() {
    override fun getViewClass(): Class<FamilySearchView> = FamilySearchView::class.java

    abstract fun loadFamilies()

    var keyword: String? = null

    /**
     * The selected item may be null.
     */
    abstract fun selectItem(item: FamilyAlbumPhotoItem?)
}
