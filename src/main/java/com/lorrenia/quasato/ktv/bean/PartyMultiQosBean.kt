/*
 * Plain mutable holder of a count, a delay, a uid and a duration, with no logic.
 */
package com.lorrenia.quasato.ktv.bean

class PartyMultiQosBean {
    @JvmField
    var count = 0
    @JvmField
    var delay = 0f
    @JvmField
    var uid = 0L
    @JvmField
    var duration = 0f
}
