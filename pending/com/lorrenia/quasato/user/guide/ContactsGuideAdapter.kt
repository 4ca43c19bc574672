package com.lorrenia.quasato.user.guide

import com.lorrenia.common.view.recyclerview.helper.VisibilityLegoAdapter
import com.lorrenia.quasato.user.adapter.FamilyListAdapter
import com.lorrenia.quasato.user.adapter.SelectableUserAdapter
import com.lorrenia.quasato.user.adapter.SelectableUserAdapter.SelectableUserModel

/**
 * Adapter for the contacts guide list. Visibility tracking is on and preloading is off.
 */
class ContactsGuideAdapter: VisibilityLegoAdapter() {

    @JvmField
    var listener: ContactSelectListener? = null

    init {
        f(true)
        c(false)
        val selectableUserAdapter = SelectableUserAdapter()
        // Forwards check changes to the outer listener. When that listener is null, selections are
        // dropped.
        selectableUserAdapter.listener = object : SelectableUserAdapter.UserCheckListener{
            override fun onCheckChanged(model: SelectableUserModel, isCheck: Boolean) {
                listener?.onContactSelected(model, isCheck)
            }

        }
        // Components are registered in this order.
        f(FamilyListAdapter())
        f(selectableUserAdapter)
    }
    interface ContactSelectListener{
        fun onContactSelected(model: SelectableUserModel, isCheck: Boolean)
    }
}
