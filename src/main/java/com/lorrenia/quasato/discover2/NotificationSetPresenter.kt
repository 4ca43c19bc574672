/*
 * Loads and saves the user's notification settings through the app's API service and hands the
 * results to the view. loadSettings first asks the view to show its empty state, fetches the
 * settings on the RxUtils schedulers, passes any non-null result to showSettings and calls
 * showLoading once the request finishes. saveSettings compares each check box's initial state with
 * its current one and sends the request only when at least one box changed. PushSaveCallback then
 * copies the request's flags into UserPreferences on success, or shows the saved_failed toast from
 * showError or onDestroy2.
 */
package com.lorrenia.quasato.discover2

import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.bean.NotificationSetBean
import com.lorrenia.quasato.bean.RequestBean.NotificationSetRequest
import com.lorrenia.quasato.presenter.NotificationSetContract
import com.lorrenia.quasato.user.UserPreferences
import java.util.ConcurrentModificationException

class NotificationSetPresenter : NotificationSetContract.Presenter() {
    override fun loadSettings() {
        view?.showEmpty()

        // showError and onDestroy2 are empty here, so a failed fetch shows no message from this
        // observer.
        val observer = object : ApiObserver<NotificationSetBean?>() {
            override fun onDestroy2() {

            }

            override fun showError(code: Int, msg: String?) {
            }

            override fun onFinish() {
                view?.showLoading()
            }

            override fun onSuccess(t: NotificationSetBean?) {
                onNext(t)
            }

            fun onNext(t: NotificationSetBean?) {
                // A null body is ignored, so the view keeps the empty state set at the start of
                // loadSettings.
                t?.let { view?.showSettings(it) }
            }

        }

        QuasaToApplication.getAppComponent()
                .apiService.apiService
                .pullNotificationData()
                .compose(RxUtils.applySchedulers())
                .subscribe(observer)
        // The disposable is read after subscribe, so it belongs to this request's subscription.
        addDisposable(observer.getDisposable())
    }

    override fun saveSettings(request: NotificationSetRequest) {
        var modified = false
        // If there is no view or no check boxes, modified stays false and nothing is sent.
        val checkBoxes = view?.getCheckBoxes()
        if (checkBoxes != null) {
            // The size is read once so the loop can detect any change in the collection while it
            // runs.
            val size = checkBoxes.size()
            for (i in 0 until size) {
                // The check boxes must not change while they are compared
                if (size != checkBoxes.size()) {
                    throw ConcurrentModificationException()
                }
                // valueAt walks the boxes by position, from 0 to size minus 1, whatever keys they
                // are stored under.
                val box = checkBoxes.valueAt(i)
                // Any single difference is enough. With three boxes where only the second went
                // from unchecked to checked, modified becomes true and the push is sent.
                if (box.checkedByInit != box.isChecked) {
                    modified = true
                }

            }
        }

        if (!modified) {
            return
        }

        // A new PushSaveCallback keeps the request so its values are written to UserPreferences
        // only after the server accepts them.
        QuasaToApplication.getAppComponent()
                .apiService.apiService
                .pushNotificationSetData(request)
                .compose(RxUtils.applySchedulers())
                .subscribe(PushSaveCallback(request))
    }

    override fun getViewClass(): Class<*> {
        return NotificationSetContract.View2::class.java
    }

    class PushSaveCallback(private val request: NotificationSetRequest) : ApiObserver<EmptyResponse?>() {

        override fun onDestroy2() {
            ToastUtils.show(R.string.saved_failed)
        }

        override fun onFinish() {

        }

        override fun onSuccess(t: EmptyResponse?) {
            updateUserSettings(t)
        }

        /**
         * The response body is not read. Each preference is set from the matching field of the
         * request that was sent.
         */
        fun updateUserSettings(response: EmptyResponse?) {
            UserPreferences.isOpenNewCoverNotify = request.record
            UserPreferences.isOpenOnlineNotify = request.live_notice
            UserPreferences.isOpenIntiveNotify = request.interactive
            UserPreferences.isOpenPopularNotify = request.boutique_push
            UserPreferences.isOpenNightNotAt = request.no_disturb_nightly
        }

        override fun showError(code: Int, msg: String?) {
            ToastUtils.show(R.string.saved_failed)
        }

    }
}
