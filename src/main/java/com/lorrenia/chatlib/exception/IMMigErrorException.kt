/*
 * Exception whose only stored detail is the optional cause passed to Exception(e).
 */
package com.lorrenia.chatlib.exception

class IMMigErrorException(message: String, e: Throwable?) : Exception(e)
