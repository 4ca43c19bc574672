/*
 * Dialog that shows a VipPromotionInfo's title, description and button label, opens the model's
 * action link on confirm, and logs a click event whenever it is dismissed. onCreate removes the
 * title bar, inflates the layout, and only then fills the text and wires the listeners. Showing
 * the dialog sets UserPreferences.userShowPurchaseVipDialog to false. The confirmed flag links the
 * confirm handler to dismiss: it becomes the "result" value in the logged event.
 */
package com.lorrenia.quasato.user.vip

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.CollectionUtils
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserPreferences

class VipPromotionDialog(context: Context, val model: VipPromotionInfo) : Dialog(context) {

    private val mTvDesc: TextView by bindView(R.id.tv_description)

    private val mBtnConfirm: QuasaToButton by bindView(R.id.btn_confirm)

    private val mImgClose: ImageView by bindView(R.id.img_close)

    private val mTvTitle: TextView by bindView(R.id.tv_title)

    /**
     * Starts false and becomes true only when confirm opened a non-empty action; nothing resets
     * it, so later dismiss calls on this instance also report true.
     */
    private var confirmed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.user_dialog_vip_promotion)
        bindData()
        bindListeners()
    }

    private fun bindData() {
        // A null field leaves the text the layout already has.
        model.title?.let {
            mTvTitle.text = it
        }
        model.desc?.let {
            mTvDesc.text = it
        }
        model.actionTitle?.let {
            mBtnConfirm.setText(it)
        }
    }

    override fun show() {
        super.show()
        // The flag is cleared after super.show, on every show of this dialog.
        UserPreferences.userShowPurchaseVipDialog = false
    }

    private fun bindListeners() {
        mBtnConfirm.setListener(object : QuasaToButton.OnClickListener {
            override fun onClick(view: View) {
                model.action?.let {
                    // A null or empty action still dismisses the dialog, but confirmed stays
                    // false, so the event logs result false.
                    if (it.isNotEmpty()) {
                        DeepLinkHandler.openUrl(context, it)
                        confirmed = true
                    }
                }
                dismiss()
            }
        })
        mImgClose.setOnClickListener {
            dismiss()
        }
    }

    override fun dismiss() {
        super.dismiss()
        // Every dismiss path logs, whether from the close icon, confirm, or any other caller of
        // dismiss; the only thing that varies is the "result" value.
        EventLogger.getInstance().logEvent(
            "library",
            "click",
            "vip_share",
            StateManager.getInstance().getSourceName(),
            CollectionUtils.newMapOf("result", confirmed)
        )

    }
}
