/*
 * Generic presenter for any FamilyPageView subtype, requiring only loadData.
 */
package com.lorrenia.quasato.familylib.contract

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class FamilyPagePresenter<V : FamilyPageView> : BasePresenter<V>() {
    abstract fun loadData()
}
