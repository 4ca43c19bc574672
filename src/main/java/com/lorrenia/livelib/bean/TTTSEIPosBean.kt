package com.lorrenia.livelib.bean

/**
 * One stream's place in the SEI layout of a mixed live stream: its id, its slot and whether it
 * carries video.
 */
class TTTSEIPosBean {
    var id: String = ""
    var slotIndex: Int = 0
    var video: Boolean = true
}
