/*
 * Sealed base for a set of three color resource ids: background, title and subtitle.
 */
package com.lorrenia.quasato.recommendnotification

sealed class ColorScheme {
    abstract val backgroundColor: Int
    abstract val titleColor: Int
    abstract val subtitleColor: Int
}
