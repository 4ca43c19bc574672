/*
 * Task list presenter built on FamilyTaskRewardPresenter with FamilyTaskListView as its view type;
 * subclasses implement loadTasks.
 */
package com.lorrenia.quasato.familylib.contract

import com.lorrenia.quasato.familylib.presenter.FamilyTaskRewardPresenter

abstract class FamilyTaskListPresenter : FamilyTaskRewardPresenter<FamilyTaskListView>() {
    override fun getViewClass(): Class<FamilyTaskCheckInView> {
        return FamilyTaskCheckInView::class.java
    }

    abstract open fun loadTasks()
}
