/*
 * Shared task callbacks for the check-in and task list views: loading state, clearing and showing
 * tasks, and check-in result or progress.
 */
package com.lorrenia.quasato.familylib.contract

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.familylib.bean.FamilyTaskBaseBean
import com.lorrenia.quasato.familylib.bean.FamilyTaskBean
import com.lorrenia.quasato.familylib.bean.FamilyTaskCheckInDialogDataBean
import com.lorrenia.quasato.familylib.bean.FamilyTaskListBean

interface FamilyTaskView : Viewer {
    open fun clearTasks()

    /**
     * showCheckInResult and showTaskProgress share one signature; only familyTaskBean may be null.
     */
    open fun showCheckInResult(checkInResult: FamilyTaskCheckInDialogDataBean, taskBean: FamilyTaskListBean, familyTaskBean: FamilyTaskBean?)

    open fun hideLoading()

    open fun showTaskProgress(checkInResult: FamilyTaskCheckInDialogDataBean, taskBean: FamilyTaskListBean, familyTaskBean: FamilyTaskBean?)

    open fun showLoading()

    open fun showTasks(tasks: List<FamilyTaskBaseBean>)
}
