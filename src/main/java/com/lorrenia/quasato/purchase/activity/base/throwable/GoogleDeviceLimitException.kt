/*
 * Exception that holds an error code; only the message is passed to the Exception superclass.
 */
package com.lorrenia.quasato.purchase.activity.base.throwable

class GoogleDeviceLimitException(private val error: Int, private val msg: String) : Exception(msg) {
}
