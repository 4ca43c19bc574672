/*
 * Family creation presenter contract bound to FamilyCreateView: subclasses load config and tags,
 * check inputs and create the family.
 */
package com.lorrenia.quasato.familylib.contract

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.quasato.familyinterface.bean.CreateFamilyInfo

import java.util.ArrayList

abstract class FamilyCreatePresenter : BasePresenter<FamilyCreateView>() {
    override fun getViewClass(): Class<FamilyCreateView> = FamilyCreateView::class.java

    abstract fun onCreateClick()

    /**
     * The name and both notice strings are required; cover, tags and language may be null.
     */
    abstract fun createFamily(
        familyNameStr: String,
        familyNoticeStr: String,
        NoticeStr: String,
        familyCover: String?,
        tags: ArrayList<CreateFamilyInfo.FamilyTag>?,
        mFamilyLanguage: String?
    )

    abstract fun loadCreateConfig()

    /**
     * The no-argument callback carries no result, so any check outcome has to reach callers
     * through whether it runs or through the view.
     */
    abstract fun checkNameAvailable(newNameStr: String, callback: () -> Unit)

    abstract val familyName: String?

    abstract fun onCancelClick()

    abstract fun checkDescription(desc: String, callback: () -> Unit)

    abstract fun checkTitle(title: String, callback: () -> Unit)

    abstract fun checkNotice(notice: String, callback: () -> Unit)

    abstract fun loadTags()
}
