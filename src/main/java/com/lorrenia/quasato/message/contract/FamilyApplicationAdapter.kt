/*
 * Fixes the list presenter for family application messages to a FamilyMessageLoader and
 * SystemMessageView, so subclasses only supply the item transform through the constructor.
 */
package com.lorrenia.quasato.message.contract

import com.lorrenia.quasato.familylib.tabs.FamilyMessageLoader
import com.lorrenia.quasato.general.list.ListPresenter
import com.lorrenia.quasato.message.model.system.MessageFamilyApplicationModel

abstract class FamilyApplicationAdapter(transform: (MessageFamilyApplicationModel) -> Any) : ListPresenter<MessageFamilyApplicationModel, SystemMessageView>(FamilyMessageLoader(), transform, null) {
    override fun getViewClass(): Class<SystemMessageView> {
        return SystemMessageView::class.java
    }
}
