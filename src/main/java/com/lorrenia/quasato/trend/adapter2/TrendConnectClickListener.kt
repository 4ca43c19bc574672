/*
 * Handles taps on a connect card. It opens the card's deep link only after the login request
 * reports success, and it logs a card event on every tap, even when there is no link.
 */
package com.lorrenia.quasato.trend.adapter2

import android.text.TextUtils
import android.view.View
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.tourist.RxLoginHelper

class TrendConnectClickListener(
    private val model: TrendConnectBinder.TrendConnectModel,
    private val holder: TrendConnectBinder.TrendConnectHolder
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val deepLink = model.connect?.deeplink ?: ""
        if (!TextUtils.isEmpty(deepLink)) {
            // The link opens only when the emitted login result is true; a false result does
            // nothing.
            RxLoginHelper(holder.itemView.context).requestLogin(false, LoginTips.loginTipsDefault).subscribe { isLogin ->
                if (isLogin) {
                    DeepLinkHandler.openUrl(holder.itemView.context, deepLink)
                }
            }
        }
        // Logged outside the login subscription, so the event does not depend on the login
        // outcome.
        TrendEventLogger.logCardEvent(model, "card", mapOf(
            "type" to (model.connect?.type ?: "")
        ))
    }
}
