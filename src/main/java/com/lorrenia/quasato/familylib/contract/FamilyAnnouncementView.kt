/*
 * Callbacks for the announcement screen: loading state, the announcement itself or an empty state,
 * toasts, messages and publish success.
 */
package com.lorrenia.quasato.familylib.contract

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.familylib.bean.FamilyTitleAnnouncementBean

interface FamilyAnnouncementView : Viewer {
    open fun showLoading()

    open fun hideLoading()

    /**
     * The announcement bean passed here may be null.
     */
    open fun showAnnouncement(announcement: FamilyTitleAnnouncementBean?)

    open fun showToast(message: String?)

    open fun onPublishSuccess()

    open fun showEmptyState()

    open fun showMessage(message: String?)
}
