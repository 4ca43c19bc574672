/*
 * Judges a response by its code and message, returning a boolean.
 */
package com.lorrenia.framework.network.kit

interface ResponseChecker {
    fun check(code: Int, message: String?): Boolean
}
