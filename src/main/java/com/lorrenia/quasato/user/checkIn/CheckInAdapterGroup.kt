/*
 * Builds the check-in list's adapters: the award count, the clickable check-in card, and the
 * section and text binders.
 */
package com.lorrenia.quasato.user.checkIn

import android.view.View
import com.quavarex.lego.d
import com.lorrenia.common.items.SectionItemBinder
import com.lorrenia.common.items.TextItemBinder
import com.lorrenia.common.view.QuasaToButton

class CheckInAdapterGroup : d() {

    var listener: OnCheckInClickListener? = null

    init {
        f(true)
        c(false)
        val inAdapter = CheckInViewAdapter().apply {
            setCheckInListener2(object : QuasaToButton.OnClickListener {
                override fun onClick(view: View) {
                    // The listener is read at click time, so it can be assigned after this group
                    // is built.
                    listener?.onCheckIn()
                }
            })
        }
        f(AwardCountAdapter())
        f(inAdapter)
        f(SectionItemBinder())
        f(TextItemBinder())
    }


    interface OnCheckInClickListener {
        fun onCheckIn()
    }
}
