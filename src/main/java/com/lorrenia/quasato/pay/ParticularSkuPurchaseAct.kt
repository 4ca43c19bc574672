/*
 * Drives a purchase through GooglePayPresenter from an overlay activity that has no focus and
 * ignores touches. setCancelable is overridden to toggle a progress indicator: true shows it and
 * false hides it. When the presenter reports an outcome, the spinner is hidden and a single
 * message dialog appears. Pressing OK sets RESULT_OK only on success, then finishes the activity.
 */
package com.lorrenia.quasato.pay

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.jump.createMessageDialog
import com.lorrenia.quasato.pay.contract.TipDialogContract
import com.lorrenia.quasato.pay.presenter.GooglePayPresenter

class ParticularSkuPurchaseAct : MvpActivity<TipDialogContract.TipDialogPresenter, TipDialogContract.TipDialogView>(), TipDialogContract.TipDialogView {

    private var dialog: Dialog? = null

    private val mProgress: STProgress by lazy { STProgress(this@ParticularSkuPurchaseAct) }

    override fun createPresenter(): TipDialogContract.TipDialogPresenter {
        // The presenter is given the launching intent before it is returned to the base class.
        val presenter = GooglePayPresenter(this)
        presenter.setIntent(intent)
        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This calls the override below, so it shows the progress indicator rather than changing
        // any cancel behaviour.
        setCancelable(true)
        // These flags let touches pass through to whatever is behind this window while the
        // purchase runs.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        overridePendingTransition(0, 0)
    }

    /**
     * Every activity result is passed on to the presenter after the default handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        (presenter as TipDialogContract.TipDialogPresenter).onActivityResult(requestCode, resultCode, data)
    }

    override fun showDialogTip(message: String, isSucceed: Boolean) {
        // The progress indicator is hidden before the dialog appears.
        setCancelable(false)
        MainThreadUtils.runOnMainThread {
            // While a dialog is showing, later messages are dropped and the first outcome stays on
            // screen.
            if (dialog?.isShowing == true) {
                return@runOnMainThread
            }
            dialog?.dismiss()
            // Pressing OK finishes the activity in every case. Without success no result is set,
            // so the caller gets the default result.
            dialog = createMessageDialog(this, "", message, ResourceUtils.getString3(R.string.OK), DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                if (isSucceed) {
                    setResult(Activity.RESULT_OK)
                }
                finish()
            })
            // The dialog is shown only while the activity is alive. Because it cannot be
            // cancelled, OK is the only way out.
            if (ActivityUtils.isAlive(this@ParticularSkuPurchaseAct)) {
                dialog?.setCancelable(false)
                dialog?.setCanceledOnTouchOutside(false)
                dialog?.show()
            }
        }

    }

    override fun setCancelable(cancelable: Boolean) {
        if (cancelable) {
            mProgress.show(false, false)
        } else {
            mProgress.dismiss()
        }
    }

}
