/*
 * View callbacks for album editing: loading indicator, toast text and save success.
 */
package com.lorrenia.quasato.familylib.contract

import com.lorrenia.framework.base.mvp.Viewer

interface FamilyAlbumEditView : Viewer {
    open fun showLoading()

    open fun hideLoading()

    open fun showToast(message: String?)

    open fun onSaveSuccess()
}
