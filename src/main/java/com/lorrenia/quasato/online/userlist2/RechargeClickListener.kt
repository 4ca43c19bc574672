/*
 * Handles the first-purchase button of RechargeParticularDialog. Once the dialog has recorded a
 * recharge, the click only closes it. Otherwise it logs the click and starts a purchase through
 * the dialog's shared presenter: a channel purchase when isOtherChannel is set, or a normal
 * purchase that switches the dialog to its success layout when finished.
 */
package com.lorrenia.quasato.online.userlist2

import android.view.View
import com.lorrenia.log.AppLogger
import com.lorrenia.quasato.online.bean.RechargeParticularData
import com.lorrenia.quasato.online.recharge.RechargeLogger
import com.lorrenia.quasato.online.recharge.RechargePresenter

internal class RechargeClickListener(private val data: RechargeParticularData,
                                     private val dialog: RechargeParticularDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The success layouts keep this button visible, so this branch is how the user closes the
        // dialog after a recharge.
        if (dialog.hasRecharged) {
            dialog.dismiss()
        } else {
            RechargeLogger.logFirstPurchaseClick(dialog.module, dialog.workId, dialog.activityId, dialog.isOtherChannel)
            if (dialog.isOtherChannel) {
                dialog.mRechargeHelper.purchaseWithChannel(data.productId, dialog.module, dialog.workId, data.activityId, data.channel, data.channelUrl!!)
            } else {
                dialog.mRechargeHelper.purchase(data.productId, dialog.module, dialog.workId, data.activityId)
                // A normal purchase reports completion only through this callback, and disposeAll
                // sets hasRecharged so the next click dismisses.
                dialog.mRechargeHelper.callback = object : RechargePresenter.PurchaseCallback {
                    override fun onFinished() {
                        AppLogger.log("dialog_recharge_fragment_tag", "onRechargeSuccess，module：${dialog.module},workId:${dialog.workId},activityId:${dialog.activityId},")
                        dialog.disposeAll()
                    }
                }
            }
        }
    }
}
