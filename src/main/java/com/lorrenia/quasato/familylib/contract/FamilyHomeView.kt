/*
 * Callbacks for the family home screen: full data or header only, privileges, title guide, loading
 * and refresh state, errors, toasts and empty state.
 */
package com.lorrenia.quasato.familylib.contract

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.familylib.bean.FamilyHomeBean
import com.lorrenia.quasato.familylib.bean.FamilyPrivilegeBean
import com.lorrenia.quasato.familylib.bean.FamilyTitleGuideBean

interface FamilyHomeView : Viewer {
    open fun showHomeData(data: FamilyHomeBean)

    open fun showErrorMessage(message: String)

    open fun setRefreshing2(refreshing: Boolean)

    open fun hideLoading()

    open fun showEmptyState()

    open fun showLoading()

    /**
     * Takes a whole FamilyHomeBean, the same type showHomeData receives.
     */
    open fun showHomeHeader(header: FamilyHomeBean)

    open fun showPrivileges(privileges: FamilyPrivilegeBean)

    open fun showTitleGuide(guide: FamilyTitleGuideBean)

    open fun showToast(message: String)
}
