/*
 * Builds album pages as mixed row models. A refresh calls getFamilyAlbum with the constructor's
 * albumId, and later pages call getFamilyAlbumsNext with lastItem. Each response is mapped into a
 * PageResponse whose rows are optional header rows followed by one AlbumModel per album.
 */
package com.lorrenia.quasato.familylib.tabs

import com.lorrenia.quasato.familylib.adapter2.FamilyAlbumAdapter
import com.lorrenia.quasato.familylib.adapter2.FamilyAlbumCreateAdapter
import com.lorrenia.quasato.familylib.adapter2.AboutAdapter
import com.lorrenia.quasato.familylib.bean.FamilyAlbumPreviewInfo
import com.lorrenia.quasato.familylib.network.FamilyApi
import com.lorrenia.quasato.general.list.DataSource
import com.lorrenia.quasato.general.list.PageResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

class FamilyAlbumLoader(private val albumId: String?) : DataSource<Any> {

    override fun fetch(isRefresh: Boolean, lastItem: String?, vararg args: Any): Observable<PageResponse<Any>> {
        return if (isRefresh) {
            FamilyApi.FamilyApiProvider.getApi().getFamilyAlbum(albumId)
        } else {
            FamilyApi.FamilyApiProvider.getApi().getFamilyAlbumsNext(lastItem)
        }.map(Function<FamilyAlbumPreviewInfo, PageResponse<Any>> { bean ->
            val dataItems = mutableListOf<Any>()
            // A null album list is treated as empty, so a page can still carry header rows.
            val items = bean.items ?: mutableListOf()

            // The create row and the help row are added only on refresh, in that order. A refresh
            // with both gives create, about, album1, album2 and so on.
            if (bean.showCreateButton && isRefresh) {
                FamilyAlbumCreateAdapter.AlbumCreateModel().apply {
                    dataItems.add(this)
                }
            }
            // The about row requires non-empty help text and also carries albumCount.
            bean.help?.takeIf { it.isNotEmpty() && isRefresh }?.let {
                dataItems.add(AboutAdapter.AboutModel(it, bean.albumCount))
            }

            dataItems.addAll(items.map { FamilyAlbumAdapter.AlbumModel(it) })

            // The response's callback is copied unchanged onto the page.
            PageResponse<Any>().also {
                it.items = dataItems
                it.callback = bean.callback
            }
        })
    }
}
