/*
 * Data class holding only the title text for an empty list.
 */
package com.lorrenia.livelib.bean

data class LiveListEmptyBean(var emptyTitle:String)
