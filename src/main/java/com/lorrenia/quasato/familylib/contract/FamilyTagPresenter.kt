/*
 * Tag presenter bound to FamilyTagView through getViewClass; it declares no other members.
 */
package com.lorrenia.quasato.familylib.contract

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class FamilyTagPresenter : BasePresenter<FamilyTagView>() {
    override fun getViewClass(): Class<FamilyTagView> = FamilyTagView::class.java
}
