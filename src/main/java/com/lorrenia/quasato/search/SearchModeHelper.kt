package com.lorrenia.quasato.search

/**
 * The search modes ("search_type") that SearchActivity gives its result pages, by where the search
 * was opened: 1 the app's search, 2 a party room's jukebox (songs are queued), 3 a party room's
 * song list being edited, 4 a live or party room's song list (songs are added at once), 5 home
 * with a topic.
 */
object SearchModeHelper {
    const val MODE_NORMAL = 1
    const val MODE_PARTY_QUEUE = 2
    const val MODE_ROOM_EDIT = 3
    const val MODE_ROOM_LIST = 4
    const val MODE_HOME = 5

    /** Songs found for a party (KTV) room: only the song pages are shown. */
    @JvmStatic
    fun isKtvMode(mode: Int) = mode == MODE_PARTY_QUEUE

    /** A found song is queued in the party room instead of sung. */
    @JvmStatic
    fun isPartyMode(mode: Int) = mode == MODE_PARTY_QUEUE

    @JvmStatic
    fun isQueueMode(mode: Int) = mode == MODE_PARTY_QUEUE

    /** A found song is added to the room's song list at once. */
    @JvmStatic
    fun isDirectAddMode(mode: Int) = mode == MODE_ROOM_LIST

    @JvmStatic
    fun isLiveMode(mode: Int) = mode == MODE_ROOM_LIST

    /** The app's own search, where the entry source may pick the first tab. */
    @JvmStatic
    fun isTabSwitchMode(mode: Int) = mode == MODE_NORMAL

    /** Whether songs found in this mode are marked as found for a party room. */
    @JvmStatic
    fun getKtvFrom(mode: Int) = isKtvMode(mode)
}
