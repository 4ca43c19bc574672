/*
 * Check-in callbacks added to FamilyTaskView: enabling the check-in control, showing or hiding its
 * dialog, messages, and the user's bank with an isFamily flag.
 */
package com.lorrenia.quasato.familylib.contract

import com.lorrenia.quasato.familylib.bean.FamilyTaskCheckInDialogDataBean
import com.lorrenia.quasato.familylib.bean.FamilyUserBankBean

interface FamilyTaskCheckInView : FamilyTaskView {
    open fun setCheckInEnabled(enabled: Boolean)

    open fun showUserBank(bankBean: FamilyUserBankBean, isFamily: Boolean)

    open fun hideCheckInDialog()

    open fun showMessage(message: String?)

    open fun showCheckInDialog(checkInDialogDataBean: FamilyTaskCheckInDialogDataBean)
}
