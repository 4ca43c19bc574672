/*
 * Base presenter bound to FamilyBaseView that also holds a mutable familyId, null until set.
 */
package com.lorrenia.quasato.familylib.contract

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class FamilyBasePresenter : BasePresenter<FamilyBaseView>() {
    var familyId: String? = null

    override fun getViewClass(): Class<FamilyBaseView> = FamilyBaseView::class.java
}
