/*
 * Callback contract with two outcomes: one method for success, one for failure.
 */
package com.lorrenia.common.utils

interface VerifyCallback {
    fun onSuccess()
    fun onFailure()
}
