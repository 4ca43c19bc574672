/*
 * Plain Exception carrying only a nullable message and no cause.
 */
package com.lorrenia.chatlib.exception

class IMSharePostException(message: String?) : Exception(message)
