/*
 * Title presenter bound to FamilyTitleView through getViewClass; it declares no other members.
 */
package com.lorrenia.quasato.familylib.contract

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class FamilyTitlePresenter : BasePresenter<FamilyTitleView>() {
    override fun getViewClass(): Class<FamilyTitleView> = FamilyTitleView::class.java
}
