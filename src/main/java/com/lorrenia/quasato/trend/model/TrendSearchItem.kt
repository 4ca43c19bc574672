/*
 * Describes one search entry: nullable title and link, an enabled state and a private sort order.
 */
package com.lorrenia.quasato.trend.model

class TrendSearchItem (
    val title: String?,
    val enabled: Boolean,
    private val sortOrder: Int,
    val link: String?
    )
