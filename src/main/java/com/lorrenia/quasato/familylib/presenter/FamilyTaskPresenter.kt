/*
 * Drives the family task page: the daily check-in, the user's bank balance and the task list. Each
 * is fetched on the io scheduler and delivered on the main thread. checkIn runs on every onResume4
 * and picks between two paths: load tasks and balance side by side, or load the balance first and
 * then run the check-in and task requests from its onFinish. Each request has its own in-flight
 * flag so repeated calls return early. A shared counter keeps one loading indicator visible while
 * any request is pending.
 */
package com.lorrenia.quasato.familylib.presenter

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.date.DateFormatUtils
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.bean.FamilyTaskBaseBean
import com.lorrenia.quasato.familylib.bean.FamilyTaskCheckInDialogBean
import com.lorrenia.quasato.familylib.bean.FamilyTaskPageDataBean
import com.lorrenia.quasato.familylib.bean.FamilyUserBankBean
import com.lorrenia.quasato.familylib.bean.FamilyUserBankResponseBean
import com.lorrenia.quasato.familylib.contract.FamilyTaskCheckInPresenter
import com.lorrenia.quasato.familylib.network.FamilyApi
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class FamilyTaskPresenter : FamilyTaskCheckInPresenter() {
    /**
     * Counts requests between startLoading and endLoading. showLoading fires only on the step from
     * 0 to 1, and hideLoading only on the step from 1 to 0.
     */
    private var pendingRequests = 0
    var loadingMoney = false
    var taskList: List<FamilyTaskBaseBean>? = null
    var checkingIn = false
    var loadingTasks = false

    override fun checkIn() {
        // The dialog path is skipped only when AppPreferences2 says no check-in is needed and the
        // last check-in time falls on today. Otherwise the balance loads first and then chains the
        // check-in.
        if (!AppPreferences2.isNeedCheckIn() && DateFormatUtils.isSameDay(System.currentTimeMillis(), UserPreferences.getInstance().lastCheckInTime)) {
            UserPreferences.getInstance().isShowCheckInDialog = false
            loadTasks()
            // Here both requests overlap: loadTasks moves the counter from 0 to 1 and shows
            // loading, and loadUserMoney moves it from 1 to 2. Loading hides only when the second
            // of them finishes.
            loadUserMoney(false)
        } else {
            UserPreferences.getInstance().isShowCheckInDialog = true
            loadUserMoney(true)
        }
    }

    override fun loadCheckInData() {
        if (checkingIn) return
        checkingIn = true
        startLoading()
        val subscribe = FamilyApi.FamilyApiProvider.api.autoCheckIn()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiObserver<FamilyTaskCheckInDialogBean>() {
                override fun onSuccess(bean: FamilyTaskCheckInDialogBean?) {
                    UserPreferences.getInstance().userLastShowCheckInDialogTime = System.currentTimeMillis()
                    val data = bean?.data
                    if (data != null) {
                        updateUserBank(data.userBank)
                        view?.showCheckInDialog(data)
                    }
                }

                override fun onFinish() {
                    checkingIn = false
                    endLoading()
                }

                override fun showError(code: Int, message: String?) {
                    // The time is recorded on errors too, the same as on success.
                    UserPreferences.getInstance().userLastShowCheckInDialogTime = System.currentTimeMillis()
                    message?.let {
                        ToastUtils.showToast(it)
                    }
                }

                override fun onDestroy2() {
                    ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
                }
            })
        addDisposable(subscribe.disposable)
    }

    private fun startLoading() {
        if (pendingRequests == 0) {
            view?.showLoading()
        }
        pendingRequests++
    }

    private fun endLoading() {
        pendingRequests--
        if (pendingRequests == 0) {
            view?.hideLoading()
        }
    }

    override fun onResume4() {
        super.onResume4()
        checkIn()
    }

    override fun updateUserBank(bean: FamilyUserBankBean?) {
        super.updateUserBank(bean)
        bean?.let {
            // Balances coming from the check-in pass true to showUserBank, while loadUserMoney
            // passes false.
            view?.showUserBank(it, true)
        }
    }

    fun loadUserMoney(checkinIfRequired: Boolean) {
        if (loadingMoney) return
        loadingMoney = true
        startLoading()
        val subscribe = FamilyApi.FamilyApiProvider.api.getUserMoney()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiObserver<FamilyUserBankResponseBean?>() {
                override fun onSuccess(model: FamilyUserBankResponseBean?) {
                    model?.item?.let {
                        view?.showUserBank(it, false)
                    }
                }

                override fun onFinish() {
                    loadingMoney = false
                    // endLoading runs before the chained calls. On the dialog path the counter
                    // therefore goes from 1 to 0 and back to 1, hiding and then showing the
                    // loading indicator again.
                    endLoading()
                    if (checkinIfRequired) {
                        loadCheckInData()
                        loadTasks()
                    }
                }

                // Errors from the balance request show nothing to the user; only onFinish does
                // work for this request.
                override fun onDestroy2() {

                }

                override fun showError(code: Int, message: String?) {

                }
            })
        addDisposable(subscribe.disposable)
    }

    /**
     * Returns a reversed copy, so the view gets the tasks in reverse order while taskList keeps
     * the server order. A null taskList yields an empty list.
     */
    private fun copyTaskList(): List<FamilyTaskBaseBean> {
        val list = mutableListOf<FamilyTaskBaseBean>()
        if (taskList != null) {
            list.addAll(taskList!!)
        }
        list.reverse()
        return list
    }

    override fun loadTasks() {
        if (loadingTasks) return
        loadingTasks = true
        startLoading()
        val subscribe = FamilyApi.FamilyApiProvider.api.getFamilyTask(UserManager.instance.currentUserId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiObserver<FamilyTaskPageDataBean?>() {
                override fun onSuccess(bean: FamilyTaskPageDataBean?) {
                    taskList = bean?.data?.mappedItems
                    if (taskList != null) {
                        view?.showTasks(copyTaskList())
                    }
                    val familyRole = bean?.data?.familyRole
                    // Only roles 20 and 30 enable check-in. Any other value disables it, including
                    // a null role from a missing response.
                    val enable = familyRole == 20 || familyRole == 30
                    view?.setCheckInEnabled(enable)
                }

                override fun onFinish() {
                    loadingTasks = false
                    endLoading()
                }

                override fun showError(code: Int, message: String?) {
                    view?.showMessage(message)
                }

                override fun onDestroy2() {
                    view?.hideCheckInDialog()
                }
            })
        addDisposable(subscribe.disposable)
    }
}
