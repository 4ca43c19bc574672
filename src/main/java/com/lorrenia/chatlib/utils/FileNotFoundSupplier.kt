/*
 * Supplies a fresh FileNotFoundException with the message "file not found" on each call. It serves
 * as the error source for Observable.error.
 */
package com.lorrenia.chatlib.utils

import java.io.FileNotFoundException
import java.util.concurrent.Callable

internal object FileNotFoundSupplier : Callable<FileNotFoundException> {
    override fun call(): FileNotFoundException {
        return createFileNotFoundError()
    }

    fun createFileNotFoundError(): FileNotFoundException {
        return FileNotFoundException("file not found")
    }
}
