/*
 * Mutable holder of an id, a version, a position list, an extra-info string, a timestamp and an
 * eagerly created canvas.
 */
package com.lorrenia.livelib.bean

class TTTSEIBean {
    var mid: String = ""
    var ver: String = ""
    var pos: java.util.ArrayList<TTTSEIPosBean>? = null
    var mExtInfos: String? = null
    var ts: Long = 0
    var canvas: TTTCanvas? = TTTCanvas()
}
