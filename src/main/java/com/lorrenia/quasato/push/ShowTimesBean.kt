/*
 * Show count and last show time in milliseconds for one key.
 */
package com.lorrenia.quasato.push

class ShowTimesBean(var timestamp: Long = 0, var count: Int = 0)
