/*
 * Receives the comment total and the open flag; either value may be null.
 */
package com.lorrenia.quasato.newdetail

interface CommentCountReceiver {
    fun onCountUpdated(count: Int?, commentOpen: Boolean?)
}
