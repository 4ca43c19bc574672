/*
 * Holds one footer type code; from 5 up the codes differ from SearchAllHeaderViewModel's, e.g. 5
 * is TOP_SPACE here.
 */
package com.lorrenia.quasato.search.model

class SearchFooterViewModel(val type: Int) {
    companion object {
        const val HEAD_TYPE_SONG = 1
        const val HEAD_TYPE_USER = 2
        const val HEAD_TYPE_TOPIC = 3
        const val HEAD_TYPE_ARTIST = 4
        const val HEAD_TYPE_TOP_SPACE = 5
        const val HEAD_TYPE_BEST = 6
        const val HEAD_TYPE_TAGS = 7
    }
}
