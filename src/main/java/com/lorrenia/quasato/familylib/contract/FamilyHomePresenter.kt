package com.lorrenia.quasato.familylib.contract

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.quasato.familylib.bean.FamilyHomeBean

/**
 * Home presenter; familyId is non-null here, unlike FamilyBasePresenter.
 */
abstract class FamilyHomePresenter : BasePresenter<FamilyHomeView>() {
    override fun getViewClass(): Class<FamilyHomeView> = FamilyHomeView::class.java

    abstract fun refreshHome()

    abstract fun loadGuide()

    /**
     * Shows one guide taken from FamilyHomeBean.
     */
    abstract fun showGuide(guide: FamilyHomeBean.FamilyGuide)

    abstract val id: String?

    /** The family's id, as the home page's tabs and tasks read it. */
    val familyId: String?
        get() = id
}
