/*
 * List screen callbacks: a message, the untyped list items, and a loading toggle.
 */
package com.lorrenia.quasato.familylib.contract

import com.lorrenia.framework.base.mvp.Viewer

interface FamilyListView : Viewer {
    open fun showMessage(message: String?)

    open fun showList(list: List<Any>)

    open fun setLoading(loading: Boolean)
}
