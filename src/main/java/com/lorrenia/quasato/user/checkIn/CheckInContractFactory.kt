/*
 * Concrete check-in presenter that reports CheckInContractView as its view class.
 */
package com.lorrenia.quasato.user.checkIn

class CheckInContractFactory : CheckInContract.CheckInContractPresenter() {

    override fun getViewClass(): Class<*> {
        return CheckInContract.CheckInContractView::class.java
    }

}
