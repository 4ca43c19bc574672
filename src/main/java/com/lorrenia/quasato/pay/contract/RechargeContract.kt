package com.lorrenia.quasato.pay.contract

import android.app.Activity
import com.lorrenia.framework.base.PresenterHolder
import com.lorrenia.framework.base.PresenterOwner
import com.lorrenia.quasato.bean.RechargeInfoBean
import com.lorrenia.quasato.bean.StoreListBean

class RechargeContract {

    /**
     * VipLevelInfoBean here is a type parameter that shadows the bean class of the same name, so
     * showVipLevelInfo takes whatever type the implementer binds.
     */
    interface RechargeView<VipLevelInfoBean> : PresenterHolder<RechargePresenter> {

        fun showLoading()

        fun hideLoading()

        fun showCoinBalance(balance: Int)

        fun showRechargeInfo(rechargeBean: RechargeInfoBean)

        fun showVipLevelInfo(levelInfo: VipLevelInfoBean)

        fun showError(message: String)

        fun showStoreList(stores: List<StoreListBean.Store>)

        fun dismiss()

        /**
         * The presenter gets the Activity through the view so it can start flows that need one.
         */
        fun getActivity(): Activity

    }

    interface RechargePresenter : PresenterOwner {

    }
}
