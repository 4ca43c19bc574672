/*
 * Supplies the locker's KTV entry as a one-value Rx result, built from the party room state that
 * KtvRoomRouter exposes, or as an error when there is no room to show.
 */
package com.lorrenia.quasato.locker.suggest

import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.ktvinterfacelib.KtvRoomRouter
import com.lorrenia.quasato.locker.LockerScene
import com.lorrenia.quasato.locker.domain.model.LockerKtv
import com.lorrenia.quasato.locker.domain.repository.KtvRepository
import io.reactivex.Single

class KtvLockerSource : KtvRepository {
    override fun getKtv(): Single<LockerKtv> {
        return if (KtvRoomRouter.isLoginPartyRoom()) {
            // The subtitle fills the online-count string resource with the room's current people
            // count.
            val subTitle = ResourceUtils.getFormattedString(R.string.locker_item_online_count, KtvRoomRouter.getRoomPeopleCount())
            // A room id of -1 or lower counts as no room, so even a logged-in party room yields
            // the error.
            if (KtvRoomRouter.getRoomId() > -1) {
                return Single.just(LockerKtv(KtvRoomRouter.getRoomName(), subTitle, KtvRoomRouter.getRoomCoverImage(), LockerScene.partyRoomUrl))
            } else {
                Single.error(Exception("Not in ktv room"))
            }
        } else {
            Single.error(Exception("Not in ktv room"))
        }
    }

}
