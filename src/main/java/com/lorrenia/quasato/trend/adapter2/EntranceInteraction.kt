/*
 * Receives the event parameter maps that PublishEntranceBinder builds for a topic entrance card.
 */
package com.lorrenia.quasato.trend.adapter2

interface EntranceInteraction {
    fun onExposed(params: MutableMap<String, Any?>)
    fun onClicked(params: MutableMap<String, Any?>)
}
