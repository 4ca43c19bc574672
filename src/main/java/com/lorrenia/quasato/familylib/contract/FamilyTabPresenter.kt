/*
 * Tab list presenter over FamilyInfoBean: it builds a FamilySquareLoader from the nullable tab
 * bean and hands it, the caller's transform and null to ListPresenter.
 */
package com.lorrenia.quasato.familylib.contract

import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.quasato.familylib.tabs.FamilySquareLoader
import com.lorrenia.quasato.general.bean.TabBean
import com.lorrenia.quasato.general.list.ListPresenter

abstract class FamilyTabPresenter(
    tabBean: TabBean?,
    transform: (FamilyInfoBean) -> Any?
) : ListPresenter<FamilyInfoBean, FamilyTabView>(FamilySquareLoader(tabBean), transform, null) {
    override fun getViewClass(): Class<FamilyTabView> = FamilyTabView::class.java
}
