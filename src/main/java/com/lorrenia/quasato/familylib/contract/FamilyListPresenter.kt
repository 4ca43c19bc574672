/*
 * Family list presenter bound to FamilyListView; subclasses implement loadList and report through
 * that view.
 */
package com.lorrenia.quasato.familylib.contract

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class FamilyListPresenter : BasePresenter<FamilyListView>() {
    override fun getViewClass(): Class<FamilyListView> = FamilyListView::class.java

    abstract fun loadList()
}
