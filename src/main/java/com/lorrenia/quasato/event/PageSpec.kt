/*
 * Holds a nullable key and name plus a count, with the key kept private.
 */
package com.lorrenia.quasato.event

class PageSpec(
        private val key: String?,
        val name: String?,
        val count: Int
) {
    companion object
}
