package com.lorrenia.quasato.familylib.contract

import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.quasato.familylib.adapter2.FamilySearchAdapter.SearchResultModel
import com.lorrenia.quasato.familylib.tabs.FamilySearchLoader
import com.lorrenia.quasato.general.list.ListPresenter

/**
 * Search list presenter; each FamilyInfoBean is mapped to a SearchResultModel.
 */
abstract class FamilyInfoPresenter : ListPresenter<FamilyInfoBean, FamilyInfoView>(
    FamilySearchLoader(),
    {
        SearchResultModel(
            familyId = it.id,
            coverUrl = it.coverUrl,
            levelIconUrl = it.level?.icon,
            name = it.name,
            currentMembers = it.totalCount,
            familyLimit = it.maxCount,
            // 0: already a member, 2: applying, 3: family full, 1: open to apply
            state = if (it.isInFamily) {
                0
            } else if (it.isApplying) {
                2
            } else if (it.totalCount == it.maxCount) {
                3
            } else {
                1
            },
            familyTagText = it.familyLabel
        )
    },
    null
) {
    // The last constructor argument is passed as null.
    override fun getViewClass(): Class<FamilyInfoView> = FamilyInfoView::class.java

    abstract fun loadFamilyInfo(id: String)

    abstract fun applyToFamily(familyId: String)
}
