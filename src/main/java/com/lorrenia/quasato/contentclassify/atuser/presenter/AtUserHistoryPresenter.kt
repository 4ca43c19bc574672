/*
 * Saves the picked user to the history cache on an IO thread, then hands the user back to the view
 * on the main thread once the save ends. The view gets the user on success and on failure alike,
 * so a failed history write never blocks the selection. Users with a null or blank id skip the
 * save and go straight to the view.
 */
package com.lorrenia.quasato.contentclassify.atuser.presenter

import com.lorrenia.baserecord.model.AtUserRecordModel
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.quasato.contentclassify.atuser.AtUserPresenter
import io.reactivex.Completable
import io.reactivex.CompletableObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AtUserHistoryPresenter : AtUserPresenter() {

    override fun selectUser(user: AtUserRecordModel) {
        if (user.id.isNullOrBlank()) {
            view?.showAtUser(user)
            return
        }
        val atUserObserver = object : CompletableObserver {
            // A failed save is only logged; the selection still completes below.
            override fun onError(e: Throwable) {
                AppLog.e("atUser saveHistoryData failed", e)
                view?.showAtUser(user)
            }

            override fun onSubscribe(d: Disposable) {
                addDisposable(d)
            }

            override fun onComplete() {
                AppLog.d("atUser saveHistoryData complete")
                view?.showAtUser(user)
            }
        }

        Completable.fromAction(HistorySaveAction(user))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(atUserObserver)
    }
}
