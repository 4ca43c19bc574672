/*
 * Check-in presenter built on FamilyTaskRewardPresenter with FamilyTaskCheckInView as its view;
 * subclasses implement check-in, loading its data and loading tasks.
 */
package com.lorrenia.quasato.familylib.contract

import com.lorrenia.quasato.familylib.presenter.FamilyTaskRewardPresenter

abstract class FamilyTaskCheckInPresenter : FamilyTaskRewardPresenter<FamilyTaskCheckInView>() {
    override fun getViewClass(): Class<FamilyTaskCheckInView> {
        return FamilyTaskCheckInView::class.java
    }

    abstract fun checkIn()

    abstract fun loadCheckInData()

    abstract fun loadTasks()
}
