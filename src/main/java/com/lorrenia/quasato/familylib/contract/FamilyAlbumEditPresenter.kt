/*
 * Album edit presenter contract tied to FamilyAlbumEditView through getViewClass; subclasses
 * submit edits and answer through that view.
 */
package com.lorrenia.quasato.familylib.contract

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.quasato.familylib.bean.FamilyAlbumEditBean

abstract class FamilyAlbumEditPresenter : BasePresenter<FamilyAlbumEditView>() {
    override fun getViewClass(): Class<FamilyAlbumEditView> = FamilyAlbumEditView::class.java

    /**
     * Takes three EditItem values and a countsNum that may be null.
     */
    abstract fun submitAlbumEdit(
        countsNum: Long?,
        newModify: FamilyAlbumEditBean.EditItem,
        descModify: FamilyAlbumEditBean.EditItem,
        newCoverModify: FamilyAlbumEditBean.EditItem
    )

    /**
     * Only the description text may be null; the title text and coverPath are non-null.
     */
    abstract fun submitAlbumText(newTitleContentNow: String, newDescContentNow: String?, coverPath: String)
}
