/*
 * Announcement presenter contract bound to FamilyAnnouncementView; subclasses implement
 * loadAnnouncement and report results through that view.
 */
package com.lorrenia.quasato.familylib.contract

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class FamilyAnnouncementPresenter : BasePresenter<FamilyAnnouncementView>() {
    override fun getViewClass(): Class<FamilyAnnouncementView> = FamilyAnnouncementView::class.java

    abstract fun loadAnnouncement()
}
