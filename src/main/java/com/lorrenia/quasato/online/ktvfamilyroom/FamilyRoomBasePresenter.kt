/*
 * Abstract presenter tied to FamilyRoomView; subclasses must implement loadData.
 */
package com.lorrenia.quasato.online.ktvfamilyroom

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class FamilyRoomBasePresenter : BasePresenter<FamilyRoomView>() {
    abstract fun loadData()

}
