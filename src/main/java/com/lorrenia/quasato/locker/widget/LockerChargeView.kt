/*
 * A lock-screen text view that shows the battery level while charging. It subscribes to
 * BatteryNotifier when attached and unsubscribes when detached, and each notification carrying a
 * BatteryInfo sets its visibility and text.
 */
package com.lorrenia.quasato.locker.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.locker.int_.BatteryInfo
import com.lorrenia.quasato.locker.int_.BatteryNotifier
import java.util.Observable
import java.util.Observer

class LockerChargeView : AppCompatTextView, Observer {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        BatteryNotifier.addObserver(this)
    }

    override fun onDetachedFromWindow() {
        // Removing the observer before leaving the window keeps the notifier from holding and
        // updating a detached view.
        BatteryNotifier.deleteObserver(this)
        super.onDetachedFromWindow()
    }

    override fun update(o: Observable?, arg: Any?) {
        LogUtils.debug("battery changed")
        // Notifications without a BatteryInfo argument are ignored, so the view keeps its current
        // visibility and text.
        if (arg is BatteryInfo) {
            // Shown only while the device is charging
            if (arg.isPlugged()) {
                visibility = View.VISIBLE
                text = ResourceUtils.getFormattedString(
                    R.string.locker_charge_item_text,
                    arg.getLevel()
                )
            } else {
                visibility = View.GONE
            }
        }
    }
}
