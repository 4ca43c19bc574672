package com.lorrenia.livelib.bean

/**
 * The size of the canvas that the SEI layout of a mixed live stream is drawn on.
 */
class TTTCanvas {
    var w: Int = 0
    var h: Int = 0
}
