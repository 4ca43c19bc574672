/*
 * Logs a VIP privilege card click, then opens the card's URL through DeepLinkHandler using the
 * row's context; VipPrivilegeAdapter attaches it only when a URL exists.
 */
package com.lorrenia.quasato.pay.adapter

import android.view.View
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.quasato.pay.bean.VipLevelInfoBean

internal class PrivilegeClickListener(private val cardClickUrl: String, private val holder: VipPrivilegeAdapter.PrivilegeHolder, private val model: VipLevelInfoBean.VipPrivilege) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Level 2 logs already_recharge with vip_level 2; a null or 0 level logs vip_recharge
        // without extras.
        if (model.level != null && model.level!! > 0) {
            val extra = hashMapOf<String, Any>()
            extra["vip_level"] = model.level ?: ""
            EventLogger.getInstance().log("already_recharge", "click", model.title, null, extra)
        } else {
            EventLogger.getInstance().log("vip_recharge", "click", model.title, null, null)
        }
        DeepLinkHandler.openUrl(holder.itemView.context, cardClickUrl)
    }
}
