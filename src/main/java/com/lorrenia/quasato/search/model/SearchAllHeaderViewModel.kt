/*
 * Holds a header's type code, title and nullable action string; the companion defines type codes 1
 * through 6.
 */
package com.lorrenia.quasato.search.model

class SearchAllHeaderViewModel(
    val type: Int,
    val title: CharSequence,
    val action: String?
) {
    companion object {
        const val HEAD_TYPE_SONG = 1
        const val HEAD_TYPE_USER = 2
        const val HEAD_TYPE_TOPIC = 3
        const val HEAD_TYPE_ARTIST = 4
        const val HEAD_TYPE_POST = 5
        const val HEAD_TYPE_TAGS = 6
    }
}
