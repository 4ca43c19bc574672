/*
 * Concrete presenter with no behaviour beyond binding FamilyEmptyView as its view class.
 */
package com.lorrenia.quasato.familylib.contract

import com.lorrenia.framework.base.mvp.BasePresenter

class FamilyEmptyPresenter : BasePresenter<FamilyEmptyView>() {
    override fun getViewClass(): Class<*> = FamilyEmptyView::class.java
}
