package com.lorrenia.framework.utils.time

import java.util.concurrent.TimeUnit

/** Milliseconds as the whole seconds that a time label shows. */
fun Long.toDisplayTime(): Long = TimeUnit.MILLISECONDS.toSeconds(this)
