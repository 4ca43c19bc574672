package com.lorrenia.quasato.familylib.contract

import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.quasato.familylib.adapter2.FamilySearchAdapter
import com.lorrenia.quasato.familylib.tabs.FamilySearchLoader
import com.lorrenia.quasato.general.list.ListPresenter

/**
 * Search list presenter; each FamilyInfoBean is mapped to a FamilySearchAdapter.Model.
 */
abstract class FamilyInfoPresenter : ListPresenter<FamilyInfoBean, FamilyInfoView>(
    FamilySearchLoader(),
    {
        FamilySearchAdapter.Model(
            id = it.id,
            cover = it.coverUrl,
            level = it.level?.icon,
            name = it.name,
            total = it.totalCount,
            max = it.maxCount,
            // 0: already a member, 2: applying, 3: family full, 1: open to apply
            status = if (it.isInFamily) {
                0
            } else if (it.isApplying) {
                2
            } else if (it.totalCount == it.maxCount) {
                3
            } else {
                1
            },
            familyLabel = it.familyLabel
        )
    },
    null
) {
    // The last constructor argument is passed as null.
    override fun getViewClass(): Class<FamilyInfoView> = FamilyInfoView::class.java

    abstract fun loadFamilyInfo(id: String?)

    abstract fun applyToFamily(familyId: String)

    /** Disposed with the presenter's other subscriptions when the view detaches. */
    protected fun io.reactivex.disposables.Disposable?.disposeWhenDetach() = addDisposable(this)
}
