/*
 * Search callbacks: loading state, and either one item or a nullable list of album photo items.
 */
package com.lorrenia.quasato.familylib.contract

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.familylib.adapter2.AlbumPhotoAdapter.FamilyAlbumPhotoItem

interface FamilySearchView : Viewer {
    open fun showLoading()

    open fun showItem(item: FamilyAlbumPhotoItem)

    open fun hideLoading()

    open fun showItems(items: List<FamilyAlbumPhotoItem>?)
}
