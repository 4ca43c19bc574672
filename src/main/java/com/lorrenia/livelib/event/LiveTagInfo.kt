/*
 * Pairs a nullable tag with a count. The one-argument constructor sets the count to 0.
 */
package com.lorrenia.livelib.event

class LiveTagInfo(val tag: String?, val count: Int) {

    constructor(tag: String?) : this(tag, 0)
}
