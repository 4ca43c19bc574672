package com.lorrenia.common.utils.ninepatch

/** One stretchable span of a nine-patch, from start (inclusive) to stop (exclusive), in pixels. */
data class Div(var start: Int, var stop: Int)
