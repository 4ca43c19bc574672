/*
 * Builds a quick-send gift dialog whose presenter is a RoomOnlineTask wrapping the
 * QuickSendGiftPresenter given at construction. It reports "live_entertainment" as its page name
 * and empties its view map once the view is destroyed.
 */
package com.lorrenia.livelib.room.dialog

import com.lorrenia.live.model.GiftInfoModel
import com.lorrenia.quasato.online.gift.QuickSendGiftPresenter
import com.lorrenia.quasato.online.ktvfamilyroom.FamilyRoomBasePresenter
import com.lorrenia.quasato.online.userlist.RoomOnlineTask
import com.lorrenia.quasato.online.userlist2.QuickSendGiftDialog

class GiftDialog(model: GiftInfoModel, private val repository: QuickSendGiftPresenter) :
    QuickSendGiftDialog(model) {
    private var viewCache: HashMap<*, *>? = null

    /**
     * Delegates to disposeAll, so each call builds a new RoomOnlineTask around the same repository
     * instance.
     */
    override fun createPresenter(): FamilyRoomBasePresenter = disposeAll()

    fun disposeAll(): FamilyRoomBasePresenter {
        return RoomOnlineTask(repository)
    }

    override fun getPageName(): String = "live_entertainment"

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super.onDestroyView, so the base class finishes its teardown before the map
        // is emptied.
        clearCache()
    }

    override fun clearCache() {
        viewCache?.clear()
    }
}
