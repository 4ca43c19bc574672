/*
 * Callback that receives one selected user id as a non-null String.
 */
package com.lorrenia.chatlib.create

interface UserIdCallback {

    fun onUserIdSelected(userId: String)
}
