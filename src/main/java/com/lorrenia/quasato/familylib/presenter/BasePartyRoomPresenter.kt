/*
 * Base presenter bound to PartyRoomView, returning that interface from getViewClass.
 */
package com.lorrenia.quasato.familylib.presenter

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class BasePartyRoomPresenter<T> : BasePresenter<PartyRoomView>() {

    override fun getViewClass(): Class<PartyRoomView> = PartyRoomView::class.java
}
