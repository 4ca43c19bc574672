/*
 * Square screen callbacks: showing a FamilySquareBean, empty state, loading end, toasts and
 * closing the screen via finish.
 */
package com.lorrenia.quasato.familylib.contract

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.familylib.bean.FamilySquareBean

interface FamilySquareView : Viewer {
    open fun showEmptyState()

    open fun showSquare(squareBean: FamilySquareBean)

    open fun hideLoading()

    open fun showToast(message: String)

    open fun finish()
}
