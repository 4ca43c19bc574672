/*
 * Callbacks for the family creation screen: loading with or without a message, errors, toasts,
 * empty state, and display of creation info and board data.
 */
package com.lorrenia.quasato.familylib.contract

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.familyinterface.bean.CreateFamilyInfo
import com.lorrenia.quasato.familyinterface.bean.FamilyBoardBean

interface FamilyCreateView : Viewer {
    open fun showToast(message: String)

    open fun hideLoading()

    open fun showError(message: String)

    open fun showEmptyState()

    /**
     * createInfo may be null.
     */
    open fun showCreateInfo(createInfo: CreateFamilyInfo?)

    open fun showBoard(board: FamilyBoardBean)

    open fun showLoadingMessage(message: String)

    open fun showLoading()

    open fun showEmptyMessage(message: String?)
}
