/*
 * Presenter for FamilyRoomView whose loadData calls onSendClicked on the held
 * QuickSendGiftPresenter, and does nothing when that controller is null.
 */
package com.lorrenia.quasato.online.userlist

import com.lorrenia.quasato.online.ktvfamilyroom.FamilyRoomBasePresenter
import com.lorrenia.quasato.online.ktvfamilyroom.FamilyRoomView
import com.lorrenia.quasato.online.gift.QuickSendGiftPresenter

class RoomOnlineTask(private var controller: QuickSendGiftPresenter?) : FamilyRoomBasePresenter() {

    override fun getViewClass(): Class<*> {
        return FamilyRoomView::class.java
    }

    override fun loadData() {
        controller?.onSendClicked()
    }
}
