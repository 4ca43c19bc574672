/*
 * Keeps a queue of rooms built from successive page loads, along with the last list received, a
 * current index into the queue and the insert position. updateRoomList with null resets the state.
 * Otherwise a page is either prepended or appended, and currentIndex is moved to the first room of
 * that page.
 */
package com.lorrenia.ktvlib.room

import com.lorrenia.quasato.ktv.bean.RoomBean
import java.util.LinkedList

object RoomListCache {

    private var roomQueue = LinkedList<RoomBean>()
    private var roomListSource: List<RoomBean>? = null
    private var currentIndex: Int = 0
    private var insertPosition: Int = 0

    fun setCurrentIndex(index: Int) {
        this.currentIndex = index
    }

    fun updateRoomList(
        roomList: List<RoomBean>?,
        insertPosition: Int
    ) {
        if (roomList == null) {
            roomListSource = null
            roomQueue.clear()
            currentIndex = 0
            return
        }

        this.roomListSource = roomList
        this.insertPosition = insertPosition
        // A non-null empty list still replaces roomListSource and insertPosition but leaves the
        // queue and index unchanged.
        if (roomList.isNotEmpty()) {
            // The first page fills the queue in order and keeps currentIndex as it was.
            if (roomQueue.isEmpty()) {
                roomQueue.addAll(roomList)
            } else if (insertPosition == 0) {
                // addFirst per item reverses the page: prepending [a,b,c] to [x] gives [c,b,a,x],
                // and currentIndex 2 then points at a. The loop runs over a copy made by toList.
                roomList.toList().forEachIndexed { _, room ->
                    roomQueue.addFirst(room)
                }
                currentIndex = roomList.size - 1
            } else {
                // Appending keeps page order; with queue [x,y] and page [a,b], currentIndex
                // becomes 2, pointing at a.
                val lastPosition = roomQueue.size
                roomList.forEach {
                    roomQueue.add(it)
                }
                currentIndex = lastPosition
            }
        }
    }
}
