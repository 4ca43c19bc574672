/*
 * Carries a type and an id, both reassignable, for marking a request message read.
 */
package com.lorrenia.chatlib.event

data class MarkRequestMessageReadEvent(var type: String, var id: String) {

}
