/*
 * IOException subclass carrying only a nullable message and no cause.
 */
package com.lorrenia.chatlib.exception

import java.io.IOException

class IMMigRongConetException(message: String?): IOException(message)
