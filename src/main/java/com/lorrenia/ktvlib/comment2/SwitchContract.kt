/*
 * Contract where the view holds a SwitchPresenter, calls requestSwitch, and receives the open or
 * closed state back through onSwitchChanged.
 */
package com.lorrenia.ktvlib.comment2

import com.lorrenia.framework.base.PresenterHolder
import com.lorrenia.framework.base.PresenterOwner

interface SwitchContract {
    interface SwitchPresenter : PresenterOwner {
        fun requestSwitch()
    }

    interface SwitchView : PresenterHolder<SwitchPresenter> {
        fun onSwitchChanged(isOpen: Boolean)
    }
}
