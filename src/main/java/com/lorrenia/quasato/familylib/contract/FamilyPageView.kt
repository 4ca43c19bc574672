/*
 * Page callbacks: loading, an untyped item list, empty state, messages and toasts, where both text
 * callbacks take nullable strings.
 */
package com.lorrenia.quasato.familylib.contract

import com.lorrenia.framework.base.mvp.Viewer

import java.util.ArrayList

interface FamilyPageView : Viewer {
    open fun showLoading()

    open fun hideLoading()

    open fun showItems(tagList: ArrayList<Any>)

    open fun showEmptyState()

    open fun showMessage(message: String?)

    open fun showToast(message: String?)
}
