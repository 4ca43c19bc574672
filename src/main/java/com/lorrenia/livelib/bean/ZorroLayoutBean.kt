/*
 * Mutable layout entry: a video flag, a slot that is -1 until set, and a user string.
 */
package com.lorrenia.livelib.bean

class ZorroLayoutBean {
    var video: Boolean = false
    var slot: Int = -1
    var user: String = ""
}
