/*
 * Holds one song round's details as a mutable bean: lyrics, song metadata, media links and the
 * leading user. Instances are normally built by the companion covert function from an
 * ItemMessages.ItemEntry, and toString prints every field for logging.
 */
package com.lorrenia.quasato.online.smgateway.bean.vocal

import com.lorrenia.framework.smgateway.chat.ItemMessages

class VocalInfo {

    /**
     * The id fields start at 0 and both lists start empty, so a bean built without covert holds
     * these defaults rather than nulls.
     */
    var vocalId: Long? = 0
    var lyricList: List<String>? = mutableListOf<String>()
    var followLyric: List<String>? = mutableListOf<String>()
    var songId: Long? = 0
    var songTitle: String? = null
    var artistName: String? = null
    var language: String? = null
    var mediaUrl: String? = null
    var midiUrl: String? = null
    var leaderUserId: Long? = 0
    var leaderName: String? = null
    var leaderStageName: String? = null
    var leaderProfileImage: String? = null

    override fun toString(): String {
        return "VocalInfo(vocalId=$vocalId, lyricList=$lyricList, followLyric=$followLyric, songId=$songId, songTitle=$songTitle, artistName=$artistName, language=$language, mediaUrl=$mediaUrl, midiUrl=$midiUrl, leaderUserId=$leaderUserId, leaderName=$leaderName, leaderStageName=$leaderStageName, leaderProfileImage=$leaderProfileImage)"
    }
    companion object {
        /**
         * Copies each field of the entry by name into a new bean, except that followLyric takes
         * the entry's followLyricList. Both lists are assigned as the entry returns them, and no
         * copy is made here.
         */
        fun covert(vocalInfo: ItemMessages.ItemEntry) : VocalInfo {
            return VocalInfo().apply {
                vocalId = vocalInfo.vocalId
                lyricList = vocalInfo.lyricList
                followLyric = vocalInfo.followLyricList
                songId = vocalInfo.songId
                songTitle = vocalInfo.songTitle
                artistName = vocalInfo.artistName
                language = vocalInfo.language
                mediaUrl = vocalInfo.mediaUrl
                midiUrl = vocalInfo.midiUrl
                leaderUserId = vocalInfo.leaderUserId
                leaderName = vocalInfo.leaderName
                leaderStageName = vocalInfo.leaderStageName
                leaderProfileImage = vocalInfo.leaderProfileImage
            }
        }
    }
}
