/*
 * Creates a new RechargeVipManager instance on each call.
 */
package com.lorrenia.quasato.pay.presenter

import com.lorrenia.quasato.googlepay.RechargeVipManager as RechargeVIPManager

object VipManagerProvider {
    fun createPurchaseManager(): RechargeVIPManager {
        return RechargeVIPManager()
    }
}
