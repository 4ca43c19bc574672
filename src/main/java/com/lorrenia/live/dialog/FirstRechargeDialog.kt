/*
 * A recharge dialog with a description, one action button and two ways to close. The base onCreate
 * calls bindContent once. The button opens the configured deeplink and logs a click, while both
 * the close view and the outer container dismiss the dialog.
 */
package com.lorrenia.live.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.extensions.findView
import com.lorrenia.live.R
import com.lorrenia.live.model.RechargeDialogConfig

class FirstRechargeDialog(ctx: Context, config: RechargeDialogConfig):
    RechargeDialog(ctx, config) {

    private val container: ViewGroup by findView(R.id.container)
    private val rechargeDesc: TextView by findView(R.id.recharge_desc)
    private val rechargeButton: Button by findView(R.id.recharge_button)
    private val rechargeClose: View by findView(R.id.recharge_close)

    override fun getLayoutRes(): Int = R.layout.dialog_first_recharge

    override fun bindContent() {
        rechargeDesc.text = config.desc
        rechargeButton.text = this.config.buttonText
        rechargeButton.setOnClickListener {
            launchDeeplink()
            EventLogger.getInstance().logClick("recharge_dialog", "first_button", "", buildLogParams())
        }
        rechargeClose.setOnClickListener {
            close()
        }
        container.setOnClickListener {
            close()
        }
        // This runs inside bindContent, so the show event is logged once, when the dialog is
        // created.
        EventLogger.getInstance().logShow("recharge_dialog", "first_button", "", buildLogParams())
    }
}
