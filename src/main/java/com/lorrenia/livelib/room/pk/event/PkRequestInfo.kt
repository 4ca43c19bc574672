/*
 * Carries a source string and a page type for a PK request.
 */
package com.lorrenia.livelib.room.pk.event

class PkRequestInfo(val source: String, val pageType: Int) {

    companion object
}
