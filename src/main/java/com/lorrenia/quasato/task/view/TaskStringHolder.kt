@file:JvmName("TaskStringHolder")

package com.lorrenia.quasato.task.view

/**
 * Top-level mutable string exposed to Java as a static on TaskStringHolder; it starts empty.
 */
var value = ""
