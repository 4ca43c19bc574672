/*
 * Loads the current user's task card for one family and shows it as a task list of at most one
 * item. The request runs on the io scheduler and delivers on the main thread. It is reloaded on
 * every onResume4 and every updateUserBank, after the superclass handling. Server errors and
 * network failures are ignored, so the view keeps whatever it last showed.
 */
package com.lorrenia.quasato.familylib.presenter

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.quasato.familylib.bean.FamilyTaskBaseBean
import com.lorrenia.quasato.familylib.bean.FamilyTaskCardDataBean
import com.lorrenia.quasato.familylib.bean.FamilyUserBankBean
import com.lorrenia.quasato.familylib.contract.FamilyTaskListPresenter
import com.lorrenia.quasato.familylib.network.FamilyApi
import com.lorrenia.quasato.user.UserManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FamilyTaskCardPresenter : FamilyTaskListPresenter() {

    /**
     * Read lazily from the "id" extra, not "familyId", on the first loadTasks.
     */
    val familyId: String? by lazy {
        intent.getStringExtra("id")
    }


    override fun loadTasks() {
        FamilyApi.FamilyApiProvider.get()
            .getFamilyTaskCard(
                UserManager.instance.getCurrentUserId(), familyId
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiObserver<FamilyTaskCardDataBean>() {

                override fun onSuccess(bean: FamilyTaskCardDataBean?) {
                    // The list holds the mapped card alone; when the bean or the mapped card is
                    // null, showTasks receives an empty list.
                    val tasks = mutableListOf<FamilyTaskBaseBean>()
                    val cardTask = bean?.getMappedItems()
                    cardTask?.let {
                        tasks.add(it)
                    }
                    view?.showTasks(tasks)

                }

                override fun showError(errorCode: Int, errorMessage: String?) {

                }

                override fun onNetError() {

                }

                override fun onFinish() {

                }
            })
            .let {
                // subscribeWith returns the observer, so its disposable can be registered here.
                addDisposable(it.disposable)
            }
    }

    override fun onResume4() {
        super.onResume4()
        loadTasks()
    }

    override fun updateUserBank(userBank: FamilyUserBankBean?) {
        super.updateUserBank(userBank)
        loadTasks()
    }
}
