/*
 * Family detail presenter bound to FamilyDetailView; it declares nothing else.
 */
package com.lorrenia.quasato.familylib.contract

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class FamilyDetailPresenter : BasePresenter<FamilyDetailView>() {
    override fun getViewClass(): Class<FamilyDetailView> = FamilyDetailView::class.java
}
