/*
 * Schedules a one-shot dismissal of the tip and lets each new schedule cancel the previous one.
 * startTimer first calls followUser, which disposes the stored timer subscription if it is still
 * live, then starts a timer whose onSubscribe hook records its own Disposable. Both the timer's
 * success and its error dismiss the tip.
 */
package com.lorrenia.quasato.profile.search2

import com.lorrenia.quasato.profile.FollowTipPresenter
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class DelayedTaskPresenter : FollowTipPresenter() {

    private var disposable: Disposable? = null

    fun setDisposable(disposable: Disposable?) {
        this.disposable = disposable
    }

    override fun startTimer(delay: Long) {
        followUser()
        addDisposable(
            Observable.timer(delay, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ view?.dismissTip() }, { view?.dismissTip() }, {}, {
                    // Stored so a later startTimer or followUser call can cancel this timer before
                    // it fires.
                    setDisposable(it)
                })
        )
    }

    override fun followUser() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
        }
    }
}
