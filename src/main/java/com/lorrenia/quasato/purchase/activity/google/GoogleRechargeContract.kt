/*
 * Declares the presenter and view pair for the Google recharge screen. The presenter takes resume,
 * activity-result and product-click events on top of the shared PurchaseContracts base presenter.
 * The view adds showing banners and the gold amount after a successful recharge.
 */
package com.lorrenia.quasato.purchase.activity.google

import android.content.Context
import android.content.Intent
import com.lorrenia.quasato.general.bean.BannerBean
import com.lorrenia.quasato.purchase.activity.base.PurchaseContracts
import com.lorrenia.quasato.purchase.pay.base.PayProcessor

class GoogleRechargeContract {
    abstract class RechargePresenter<V : RechargeView>(context: Context) : PurchaseContracts.BasePresenter<V>(context) {
        abstract fun onResume()
        abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
        /**
         * purchaseParams defaults to null, so callers may pass only the clicked row.
         */
        abstract fun onProductItemClick(model: ProductAdapter.Model, purchaseParams: PayProcessor.PurchaseParams? = null)
    }

    interface RechargeView : PurchaseContracts.View2 {
        fun showBanners(banners: List<BannerBean>)
        fun showRechargeSuccess(gold: Long)
    }
}
