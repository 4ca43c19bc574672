/*
 * Base presenter for family task screens that claims a task reward and updates the claimed entry
 * and its task in place. claimReward sends the reward type and the entry's key. On success it
 * emits BooleanHolder(true), copies the new status into the entry, passes the returned user bank
 * to updateUserBank, clears the view's tasks and then shows either task progress or a check-in
 * result. updateUserBank does nothing here and is the hook subclasses override.
 */
package com.lorrenia.quasato.familylib.presenter

import com.lorrenia.common.event.BooleanHolder
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.bean.FamilyTaskBean
import com.lorrenia.quasato.familylib.bean.FamilyTaskCheckInDialogBean
import com.lorrenia.quasato.familylib.bean.FamilyTaskGetPresentBean
import com.lorrenia.quasato.familylib.bean.FamilyTaskListBean
import com.lorrenia.quasato.familylib.bean.FamilyUserBankBean
import com.lorrenia.quasato.familylib.contract.FamilyTaskBasePresenter
import com.lorrenia.quasato.familylib.contract.FamilyTaskView
import com.lorrenia.quasato.familylib.network.FamilyApi
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

abstract class FamilyTaskRewardPresenter<V : FamilyTaskView> : FamilyTaskBasePresenter<V>() {

    /**
     * 领取奖励
     */
    fun claimReward(type: String, bean: FamilyTaskListBean, showProgress: Boolean, task: FamilyTaskBean?) {
        // showProgress chooses between showTaskProgress and showCheckInResult; task may be null.
        view?.showLoading()
        FamilyApi.FamilyApiProvider.get()
            .getPresent(FamilyTaskGetPresentBean(type, bean.key))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiObserver<FamilyTaskCheckInDialogBean>() {

                override fun onSuccess(result: FamilyTaskCheckInDialogBean?) {
                    // Emitted on every success, even when the result carries no data.
                    CacheManager.getInstance().emit(BooleanHolder(true))

                    val data = result?.data
                    // With no data, the entry, task and view stay unchanged apart from loading.
                    if (data != null) {
                        bean.status = data.status
                        bean.statusDes = data.statusDes
                        // For task types other than these two, every entry's total drops by
                        // bean.num; total 10 with num 3 becomes 7. A null task makes the condition
                        // true, but its null list skips the loop.
                        if (task?.type != "daily_family_task" && task?.type != "captain_exclusive_task") {
                            task?.list?.forEach {
                                it.total -= bean.num
                            }
                        }

                        // Runs before the view is cleared and redrawn.
                        updateUserBank(data.userBank)

                        view?.clearTasks()
                        if (showProgress) {
                            view?.showTaskProgress(data, bean, task)
                        } else {
                            view?.showCheckInResult(data, bean, task)
                        }
                    }
                }

                override fun onFinish() {
                    view?.hideLoading()
                }

                override fun showError(errorCode: Int, errorMessage: String?) {
                    // An error with a null message shows nothing.
                    errorMessage?.let {
                        ToastUtils.show(it)
                    }
                }

                override fun onNetError() {
                    ToastUtils.show(ResourceUtils.getString(R.string.network_error))
                }
            })
            .let {
                addDisposable(it.disposable)
            }
    }

    /**
     * Receives the bank returned with each successful claim; the default does nothing.
     */
    open fun updateUserBank(userBank: FamilyUserBankBean?) {

    }

}
