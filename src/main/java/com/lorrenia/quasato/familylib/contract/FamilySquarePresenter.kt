/*
 * Family square presenter bound to FamilySquareView; subclasses implement loadSquare and report
 * through that view.
 */
package com.lorrenia.quasato.familylib.contract

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class FamilySquarePresenter : BasePresenter<FamilySquareView>() {
    override fun getViewClass(): Class<FamilySquareView> = FamilySquareView::class.java

    abstract fun loadSquare()
}
