package com.lorrenia.imsdk.internal

/**
 * An IM failure with its code, e.g. 10030000 for a failed transmit; IMErrorReporter maps codes
 * to report codes.
 */
class IMException(val code: Int, message: String? = null, cause: Throwable? = null) : Exception(message, cause) {
    override fun toString(): String = "IMException(code=$code, message=$message, cause=$cause)"
}
