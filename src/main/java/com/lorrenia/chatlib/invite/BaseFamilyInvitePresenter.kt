/*
 * Abstract base presenter for invite screens that holds the current invite and binds to
 * InviteView, leaving start and stop to subclasses.
 */
package com.lorrenia.chatlib.invite

import com.lorrenia.chatlib.bean.FamilyInviteInfoBean
import com.lorrenia.framework.base.mvp.BasePresenter

abstract class BaseFamilyInvitePresenter : BasePresenter<InviteView>() {
    var invite: FamilyInviteInfoBean? = null

    abstract fun start()
    abstract fun stop()

    override fun getViewClass(): Class<*> = InviteView::class.java
}
