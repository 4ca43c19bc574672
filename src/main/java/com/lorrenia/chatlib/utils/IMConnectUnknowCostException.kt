/*
 * Plain exception type carrying only a message.
 */
package com.lorrenia.chatlib.utils

internal class IMConnectUnknowCostException(msg: String) : Exception(msg)
