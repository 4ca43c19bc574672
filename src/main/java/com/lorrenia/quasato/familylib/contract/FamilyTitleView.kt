/*
 * Title screen callbacks: buttons and title info beans, loading state, a message, and separate
 * empty and error states.
 */
package com.lorrenia.quasato.familylib.contract

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.familylib.bean.FamilyTitleButtonBean
import com.lorrenia.quasato.familylib.bean.FamilyTitleInfoBean

interface FamilyTitleView : Viewer {
    open fun showButtons(buttonBean: FamilyTitleButtonBean)

    open fun showTitleInfo(titleBean: FamilyTitleInfoBean)

    open fun hideLoading()

    open fun showLoading()

    open fun showMessage(message: String)

    open fun showEmptyState()

    open fun showErrorState()
}
