/*
 * Groups the view and presenter contracts for the protection-mode purchase screen. The presenter
 * drives loading indicators and the age-verified state through PurchaseView, and subclasses must
 * implement start and forward activity results.
 */
package com.lorrenia.quasato.activity.childrenprotect

import android.content.Intent
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer

class PurchaseContract {

    interface PurchaseView : Viewer {
        fun showLoading()
        fun hideLoading()
        fun showAgeVerified()
    }

    abstract class PurchasePresenter : BasePresenter<PurchaseView>() {
        private val plusSign = "+"
        private val minusSign = "-"
        private val multiplySign = "x"


        abstract fun start()
        abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

        /**
         * Returns the "+" string that PurchasePresenterImpl appends to its purchase-failure
         * toasts.
         */
        fun getPlusSign(): String {
            return plusSign
        }
    }
}
