/*
 * Callbacks for the album detail screen: album and photo display, upload updates, errors and
 * closing.
 */
package com.lorrenia.quasato.familylib.contract

import android.os.Handler

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.familylib.bean.FamilyAlbumDetailBean

interface FamilyAlbumView : Viewer {
    fun close()

    open fun hideLoading()

    fun showError(message: String)

    fun showAlbumDetail(album: FamilyAlbumDetailBean?)

    fun updateUpload(album: Any)

    fun showPhotos(items: List<Any>, isLast: Boolean)

    /**
     * May be null, so any code posting work to it has to handle its absence.
     */
    val handler: Handler?
}
