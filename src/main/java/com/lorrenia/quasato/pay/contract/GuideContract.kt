package com.lorrenia.quasato.pay.contract

import android.app.Activity
import android.content.Intent
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.pay.bean.KtvAndVipGuideModel
import com.lorrenia.quasato.pay.bean.ResponseData

class GuideContract {

    interface GuideView : Viewer {

        fun showGuide(data: KtvAndVipGuideModel)

        fun showVipGuide(data: ResponseData.VipGuideModel)

        fun showMessage(msg: String)

        fun setLoadingVisible(visible: Boolean)

        fun showStatus(code: Int)

        fun showToast(message: String)

        fun getActivity(): Activity

        fun dismiss()

    }

    abstract class GuidePresenter : BasePresenter<GuideView>() {

        override fun getViewClass(): Class<GuideView> {
            return GuideView::class.java
        }

        abstract fun onBuyClick()

        /**
         * source may be null when the purchase has no origin to report.
         */
        abstract fun onPurchase(productId: String, source: String?)

        abstract fun onRefresh()

        /**
         * url is nullable, so implementations must handle a click with no target.
         */
        abstract fun onItemClick(url: String?)

        /**
         * Returns whether the result was handled, so the caller can skip its own handling when
         * true.
         */
        abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

        abstract fun loadVipGuide()

        abstract fun onCloseClick()
    }
}
