/*
 * Process-wide singleton holding one mutable string, exposed to Java through static accessors.
 */
package com.lorrenia.quasato.task.view

object TaskStringHolder {
    @JvmStatic
    var value = ""
}
