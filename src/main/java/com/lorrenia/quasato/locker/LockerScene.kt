/*
 * Holds the scene codes passed to LockScreenActivity, from 0 for none to 4 for live, plus three
 * local route strings. They are exposed as getter properties on a named companion object, and each
 * getter returns the same constant on every read.
 */
package com.lorrenia.quasato.locker

class LockerScene {
    companion object LockerSceneAccessor {
        val typeNone: Int
            get() = 0x00
        val typePlay: Int
            get() = 0x01
        val typeRecommend: Int
            get() = 0x02
        val typeKtv: Int
            get() = 0x03
        val typeLive: Int
            get() = 0x04

        val playLiveUrl: String
            get() = "local://playlive"
        val playDetailUrl: String
            get() = "local://play_detail"
        val partyRoomUrl: String
            get() = "local://party_room"
    }
}
