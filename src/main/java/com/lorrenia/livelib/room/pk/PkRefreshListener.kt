/*
 * Callback contract for components that must be told to refresh.
 */
package com.lorrenia.livelib.room.pk

interface PkRefreshListener {
    fun refresh()
}
