/*
 * Boolean property delegate that writes a debug log line with the old and new value after each
 * assignment.
 */
package com.lorrenia.imsdk.internal

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ConnectEnabledObserver(val owner: Any, initial: Boolean) : ObservableProperty<Boolean>(initial) {
    override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
        IMLog.debug("imsdk-IMStub", "connectEnabled, state changed from $oldValue to $newValue")
    }
}
