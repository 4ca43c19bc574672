/*
 * Checks a phone number's status with the server and sends the user down one of several paths
 * based on the answer. checkPhoneNumber shows the progress dialog, subscribes a
 * PhoneStatusCallback to the status request and registers its disposable. The callback then does
 * one of three things: runs the caller's runnable, opens password input, or shows a toast and goes
 * back. The dialog is dismissed on errors and on every outcome except those that run the runnable.
 */
package com.lorrenia.quasato.user.login.phone

import android.app.Activity
import com.lorrenia.common.view.ProgressDialogHelper
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.login.phone.ui.InputPasswordActivity
import com.lorrenia.quasato.user.model.PhoneStatusCheckModel
import com.lorrenia.quasato.user.network.ApiHolder
import com.lorrenia.quasato.user.state.UserGuideStateManager

class PhoneCheckHelper {
    companion object Checker {
        /**
         * Holds everything needed to act on the status result. The activity supplies strings and
         * back navigation, page and phoneNumber go to InputPasswordActivity, and progress is
         * dismissed on the non-runnable paths.
         */
        class PhoneStatusCallback constructor(private val activity: Activity, private val runnable: Runnable, private val page: Any, private val phoneNumber: String, private val progress: ProgressDialogHelper) : ApiObserver<PhoneStatusCheckModel>() {
            override fun onSuccess(model: PhoneStatusCheckModel) {
                this.onStatusChecked(model)
            }

            /**
             * Left empty, so dismissal happens only in showError, onDestroy2 and onStatusChecked.
             */
            override fun onFinish() {
            }

            /**
             * Dismisses first, then shows the server message. A null or empty message falls back
             * to the unknown-error string.
             */
            override fun showError(code: Int, message: String?) {
                progress.dismiss()
                if (message.isNullOrEmpty()) {
                    ToastUtils.show(ResourceUtils.getString3(R.string.tip_unknown_error))
                } else {
                    ToastUtils.show(message)
                }
            }

            override fun onDestroy2() {
                progress.dismiss()
                ToastUtils.show(ResourceUtils.getString3(R.string.network_error))
            }

            /**
             * Branches are tried in order, and a null flag counts as not true. For example,
             * valid=true, register=null and phoneRegisterSupport=null gives the unsupported toast,
             * a back press and then dismissal.
             */
            fun onStatusChecked(model: PhoneStatusCheckModel) {
                when {
                    model.valid != true -> {
                        ToastUtils.show(activity.getString(R.string.user_invalid_number))
                    }
                    model.register != true -> {
                        // Unregistered numbers continue through the runnable only when
                        // registration by phone is supported.
                        if (model.phoneRegisterSupport == true) {
                            runnable.run()
                            return
                        } else {
                            ToastUtils.show(activity.getString(R.string.user_mobile_register_no_support))
                            activity.onBackPressed()
                        }
                    }
                    model.register == true -> {
                        when {
                            // The password flag is checked before facebook, so a number that has
                            // both goes to password input. The facebook flag and request code 110
                            // are passed along.
                            model.password == true -> {
                                ToastUtils.show(activity.getString(R.string.user_login_bind_password))
                                InputPasswordActivity.start(page, model.facebook, phoneNumber, 110)
                            }
                            model.facebook == true -> {
                                ToastUtils.show(activity.getString(R.string.user_canot_regist))
                                activity.onBackPressed()
                            }
                            else -> {
                                // Also returns early, leaving the dialog shown, like the
                                // unregistered path.
                                runnable.run()
                                return
                            }
                        }
                    }
                }
                progress.dismiss()
            }
        }

        /**
         * The dialog is shown before the request starts.
         */
        fun checkPhoneNumber(progress: ProgressDialogHelper, phoneNumber: String, activity: Activity, page: Any, runnable: Runnable) {
            progress.show(false, false)
            val callback = PhoneStatusCallback(activity, runnable, page, phoneNumber, progress)
            ApiHolder.API
                    .getPhoneStatus(phoneNumber)
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe(callback)
            // The callback's disposable is read after subscribe and handed to
            // UserGuideStateManager.
            UserGuideStateManager.addDisposable(callback.disposable)
        }
    }
}
