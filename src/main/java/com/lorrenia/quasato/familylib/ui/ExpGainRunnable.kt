/*
 * Serves as the progress view's add-end listener: when run, it passes that view's addExp and the
 * stored exp info to the dialog's animateExpGain.
 */
package com.lorrenia.quasato.familylib.ui

import android.view.View
import com.lorrenia.quasato.familylib.bean.FamilyTaskCheckInDialogExpInfoBean

internal class ExpGainRunnable(private val info: FamilyTaskCheckInDialogExpInfoBean, private val dialog: CheckInExpDialog) : Runnable {
    override fun run() {
        val location = IntArray(2)
        val v: View = dialog.progressView
        // 计算控件的X，Y坐标
        v.getLocationInWindow(location)

        dialog.animateExpGain(dialog.progressView.addExp, info)
    }
}
