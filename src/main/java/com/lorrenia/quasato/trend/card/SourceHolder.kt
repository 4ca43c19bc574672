package com.lorrenia.quasato.trend.card

/**
 * Wraps a data source name.
 */
class SourceHolder(val source: String?) {
}
