/*
 * Adapter group that holds only the per-day reward cards, CheckInAwardAdapter.
 */
package com.lorrenia.quasato.user.checkIn

import com.quavarex.lego.d

class CheckInGroup : d() {

    init {
        f(true)
        c(false)
        f(CheckInAwardAdapter())
    }
}
