/*
 * Event data carrying the new nvType integer after it changes.
 */
package com.lorrenia.quasato.user.model

data class NvTypeChangedEvent(
        val nvType: Int
)
