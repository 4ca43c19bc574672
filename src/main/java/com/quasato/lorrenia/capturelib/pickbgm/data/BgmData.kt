package com.quasato.lorrenia.capturelib.pickbgm.data

/**
 * The background music picker's data.
 */
class BgmData {

    /**
     * A chosen track, as the capture lego factory keys and compares it: the song is its key; when
     * it was chosen, its title and its artist are its content.
     */
    class BgmSelection {
        @JvmField var song: String? = null
        @JvmField var timestamp: Long = 0
        @JvmField var title: String? = null
        @JvmField var artist: String? = null
    }
}
