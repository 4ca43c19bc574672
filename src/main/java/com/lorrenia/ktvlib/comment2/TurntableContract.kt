/*
 * Contract where the view holds a TurntablePresenter, asks it for the turntable switch with
 * requestTurntableSwitch, and is given the resulting TurntableSwitch to display.
 */
package com.lorrenia.ktvlib.comment2

import com.lorrenia.framework.base.PresenterHolder
import com.lorrenia.framework.base.PresenterOwner
import com.lorrenia.quasato.online.bean.TurntableSwitch

interface TurntableContract {
    interface TurntablePresenter : PresenterOwner {
        fun requestTurntableSwitch()
    }

    interface TurntableView : PresenterHolder<TurntablePresenter> {
        fun showTurntableSwitch(switch: TurntableSwitch)
    }
}
