/*
 * Callback contract a share-menu presenter uses to report that sharing started, failed, finished
 * or was cancelled, to deliver more-option models and an activity record, and to get the host
 * fragment.
 */
package com.lorrenia.quasato.share.ui

import androidx.fragment.app.Fragment
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.bean.ActivityRecord
import com.lorrenia.quasato.share.model.PlayDetailMoreModel

interface ShareMenuView : Viewer {
    fun onShareStart()

    fun onMoreModels(items: List<ShareItemModel>?, moreModels: ArrayList<PlayDetailMoreModel>)

    fun onActivityRecord(activityRecord: ActivityRecord)

    fun onShareFailed()

    fun onShareDone()

    fun onShareCancel()

    fun getFragment(): Fragment
}
