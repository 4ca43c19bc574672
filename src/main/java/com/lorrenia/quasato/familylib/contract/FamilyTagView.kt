/*
 * Tag screen callbacks: clearing and showing a nullable list of family tags, loading state, toasts
 * and errors.
 */
package com.lorrenia.quasato.familylib.contract

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.familyinterface.bean.CreateFamilyInfo

interface FamilyTagView : Viewer {
    open fun clearTags()

    open fun showTags(tags: List<CreateFamilyInfo.FamilyTag>?)

    open fun showToast(message: String)

    open fun showLoading()

    open fun hideLoading()

    open fun showError(message: String?)
}
