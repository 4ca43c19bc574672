package com.lorrenia.quasato.pay

import android.app.Activity
import android.content.Intent
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.bean.RechargeInfoBean
import com.lorrenia.quasato.pay.bean.VipLevelInfoBean

/**
 * Holds the MVP contract for the VIP recharge pages and the shared level codes and product type
 * keys.
 */
class VipPayConfig {

    interface VipRechargeView : Viewer {
        fun getHostActivity(): Activity?
        fun showRechargeInfo(rechargeInfoBean: RechargeInfoBean)
        fun showVipLevelInfo(vipLevelInfo: VipLevelInfoBean)
        fun showErrorCode(code: Int)
        fun showLoading(show: Boolean)
    }

    abstract class VipRechargePresenter : BasePresenter<VipRechargeView>() {
        abstract fun loadStoreList()

        abstract fun loadVipInfo()

        abstract fun restorePurchases()

        /**
         * source is a product type key such as songsType or alterTrialType; from may be empty.
         */
        abstract fun purchaseProduct(source: String, from: String?)

        abstract fun purchaseSku(productSku: String)

        abstract fun purchaseProductWithFlag(source: String, from: String?, isSubscription: Boolean)

        /**
         * Returns whether the presenter handled the activity result.
         */
        abstract fun handlePayResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

        abstract fun checkUserVip()

        abstract fun refreshUserInfo()

        abstract fun buildTrackParams(): HashMap<String, Any>
    }

    /**
     * Most codes and types have private setters, so they can be read from outside but only changed
     * here.
     */
    companion object {
        val LEVEL_NONE = 0

        var LEVEL_ONE = 1
            private set

        var LEVEL_TWO = 2
            private set

        var LEVEL_THREE = 3
            private set

        private const val LEVEL_FOUR = 4

        var LEVEL_FIVE = 5
            private set

        var LEVEL_SIX = 6
            private set

        var LEVEL_SEVEN = 7
            private set

        /**
         * Used as the error code shown when the user already has VIP.
         */
        var LEVEL_EIGHT = 8
            private set

        private const val NO_ADS_TYPE = "vip_no_ads"
        private const val INVITE_TYPE = "invite"
        private const val FILTERS_TYPE = "vip_filters"
        var defaultType = "normal"
            private set
        var songsType = "vip_songs"
            private set
        var alterTrialType = "alter_trial"
            private set
    }
}
