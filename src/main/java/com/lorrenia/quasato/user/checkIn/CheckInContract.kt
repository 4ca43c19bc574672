/*
 * Declares the check-in MVP pair: a member-less view and an empty presenter base bound to it.
 */
package com.lorrenia.quasato.user.checkIn

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer

interface CheckInContract {

    interface CheckInContractView : Viewer

    abstract class CheckInContractPresenter : BasePresenter<CheckInContractView>() {

    }
}
