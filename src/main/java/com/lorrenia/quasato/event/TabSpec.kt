/*
 * Holds a nullable key and name plus a count, all private to each instance.
 */
package com.lorrenia.quasato.event

class TabSpec(
        private val key: String?,
        private val name: String?,
        private val count: Int
) {
    companion object
}
