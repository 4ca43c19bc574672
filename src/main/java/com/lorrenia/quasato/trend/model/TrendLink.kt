/*
 * Holds a named link with an optional flag and URL, all nullable.
 */
package com.lorrenia.quasato.trend.model

class TrendLink (
    val name: String?,
    val flag: Boolean?,
    val url: String?
)
