package com.lorrenia.framework.utils

import android.content.Intent
import com.lorrenia.framework.prefs.AppPreferences2

/**
 * SmLinks has no members of its own; every builder lives in the companion object, so calls such as
 * SmLinks.recharge() resolve through it.
 */
class SmLinks {

    companion object Builder {

        /** Callers also reach the links as SmLinks.builder.x() and SmLinks.Builder.x(). */
        @get:JvmName("builder")
        val builder: Builder get() = this

        fun getBuilder(): Builder = this

        /**
         * Paths that already contain "?" make appendParams skip adding one, and paths without it
         * get "?" added before the parameters; paths appended directly, without appendParams, keep
         * their trailing "?" in the link.
         */
        private val PAGE_NAME_RECHARGE = "recharge/?"
        private val PAGE_NAME_VIP_RECHARGE = "vip/recharge/?"
        private val PAGE_NAME_FOLLOWEES = "followees"
        private val PAGE_NAME_FOLLOWERS = "followers"
        private val PAGE_NAME_FAMILY_SQUARE = "family/square/?"
        private val PAGE_NAME_FAMILY_HOME = "family/home/?"
        private val PAGE_NAME_SPLASH = "splash"
        private val PAGE_NAME_ME = "me"
        private val PAGE_NAME_PROFILE_MEDAL = "profilemedal/?"
        private val PAGE_NAME_FIND_FRIEND = "findfriend/?"
        private val PAGE_NAME_PROFILE_INFO = "profileinfo/?"
        private val PAGE_NAME_THIRD_PARTY = "thirdparty/?"
        private val PAGE_NAME_MY_LEVEL = "mylevel/?"
        private val PAGE_NAME_MY_SONG = "sing_mysong"
        private val PAGE_NAME_LIBRARY = "library"
        private val PAGE_NAME_LIBRARY_TAB = "library/?"
        private val PAGE_NAME_PLAY_RECORDING = "playrecording/?"
        private val PAGE_NAME_RECORD_RANK_DETAIL = "recordrankdetail/?"
        private val PAGE_NAME_SINGER_SONG = "singersong/?"
        private val PAGE_NAME_PLAYLIST_SONG = "playlistsong/?"
        private val PAGE_NAME_HOME = "home"
        private val PAGE_NAME_ME_MEDAL = "detailmedal/?"
        private val PAGE_SONG_DETAIL = "songdetail/?"
        private val PATH_FAMILY_HOME = "family/home"
        private val PATH_FAMILY_INFO = "family/info/?"
        private val PATH_FAMILY_MEMBERS = "family/members/?"
        private val PATH_FAMILY_TITLE = "family/title?"
        private val PATH_FAMILY_REPORT = "family_report"
        private val PAGE_PLAY_LIVE = "playlive/?"
        private val PAGE_JOIN_COLLAB = "joincollab/?"
        private val PAGE_PLAY_LIVE_OLD = "playrecordingold/?"
        private val PAGE_PLAY_VIDEO = "playvideo?"
        private val PAGE_BGM_VIDEO = "bgm/video/?"
        private val PAGE_IMAGE_CREATION = "image/creation/?"
        private val PAGE_PLAYER_DETAIL = "playerDetail?"
        private val PAGE_CAPTURE = "publish/capture/?"
        private val PAGE_PUBLISH_LIBRARY = "publish/library/?"
        private val PAGE_MULTI_VOICE_LIST = "parties/multivoice?"
        private val PAGE_CREATE_CHAT = "chat/create/conversation/?"
        private val PAGE_CHAT = "chat/?"
        private val PAGE_MESSAGES = "chatinbox/?"
        private val PAGE_PLATFORM_TASKS = "platformtasks/?"
        private val PAGE_CONTESTS = "contests/?"
        private val PAGE_SING_COLLAB = "sing_collab"
        private val PAGE_SING_CATEGORIES = "singcategories/?"
        private val PAGE_ARTISTS = "artists/?"

        private val PAGE_PROP_SQUARE = "propsquare?"

        private val PAGE_PARTY_ROOM = "party_room?"

        @JvmStatic
        fun recordRankDetail(recordingId: String?, rankType: Int, source: Int) = StringBuilder("sm://").append(
                appendParams(
                        PAGE_NAME_RECORD_RANK_DETAIL,
                        mapOf("recordingId" to recordingId, "rankType" to rankType.toString(), "source" to source.toString())
                )
        ).toString()

        @JvmStatic
        fun mySong() = mySongs()

        /**
         * With the default from, the link ends in "from=" with an empty value.
         */
        fun imageCreation(from: String = "") = StringBuilder("sm://").append(appendParams(PAGE_IMAGE_CREATION, mapOf("from" to from))).toString()

        fun playerDetail(imageId: String?) = StringBuilder("sm://").append(appendParams(PAGE_PLAYER_DETAIL, mapOf("imageId" to imageId))).toString()

        fun publishCapture(mode: Int, album: Boolean) = StringBuilder("sm://").append(appendParams(PAGE_CAPTURE, mapOf("mediaType" to 1, "mode" to mode, "album" to album))).toString()

        /**
         * Mode 0 is used here; captureVideo uses mode 1 and captureAlbum uses mode 2, each through
         * publishCapture.
         */
        fun capture(showAlbum: Boolean = true) = publishCapture(0, showAlbum)

        /** The moment (image post) creation page, opened with the page it comes from. */
        fun createMoment(source: String?) = StringBuilder("sm://").append(appendParams("image/creation/?", mapOf("source" to source))).toString()

        fun captureVideo(showAlbum: Boolean) = publishCapture(1, showAlbum)

        /**
         * The showCapture argument is what ends up under the "album" key.
         */
        fun captureAlbum(showCapture: Boolean = true) = publishCapture(2, showCapture)

        /**
         * Uses the same "mediaType" key as publishCapture but with the value 2 and no mode.
         */
        fun publishLibrary() = StringBuilder("sm://").append(appendParams(PAGE_PUBLISH_LIBRARY, mapOf("mediaType" to 2))).toString()

        @JvmStatic
        fun libraryTab(tabName: String?) = StringBuilder("sm://").append(appendParams(PAGE_NAME_LIBRARY_TAB, mapOf("tabName" to tabName))).toString()

        fun meChannel(channelId: Int?) = StringBuilder("sm://").append(appendParams(PAGE_NAME_ME, mapOf("channel_id" to channelId))).toString()

        fun splash(smID: String) = StringBuilder("sm://").append(appendParams(PAGE_NAME_SPLASH, mapOf("sm_id" to smID))).toString()

        /**
         * homeFeed, homeChannel5 and homeGuide differ only in channel_id (1, 5, 2); homeGuide with
         * its default writes "show_guide=" with an empty value.
         */
        fun homeFeed() = StringBuilder("sm://").append(appendParams(PAGE_NAME_HOME, mapOf("channel_id" to 1))).toString()

        fun homeChannel5() = StringBuilder("sm://").append(appendParams(PAGE_NAME_HOME, mapOf("channel_id" to 5))).toString()

        fun homeGuide(showGuide: String = "") = StringBuilder("sm://").append(appendParams(PAGE_NAME_HOME, mapOf("channel_id" to 2, "show_guide" to showGuide))).toString()

        /**
         * intent_flag is written as the integer value of Intent.FLAG_ACTIVITY_REORDER_TO_FRONT,
         * and null arguments are written as the text "null".
         */
        fun playRecordingOld(recordingId: String? = "", action: String? = "", fromPageSource: String? = "", show_guide: String? = "") = StringBuilder("sm://").append(appendParams(PAGE_PLAY_LIVE_OLD, mapOf("recordingId" to recordingId, "action" to action, "intent_flag" to Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, "from_page_source" to fromPageSource, "show_guide" to show_guide))).toString()

        @JvmStatic
        fun playRecording(recordingId: String? = "", smId: String? = "", addComment: Boolean = false) = StringBuilder("sm://").append(appendParams(PAGE_NAME_PLAY_RECORDING, mapOf("recordingId" to recordingId, "sm_id" to (smId ?: ""), "add_comment" to addComment))).toString()

        /**
         * Kotlin resolves a two-argument call to this overload rather than to the one above,
         * because it prefers the candidate that needs no default values.
         */
        @JvmStatic
        fun playRecording(smId: String?, fromPageSource: String?) = StringBuilder("sm://").append(appendParams(PAGE_NAME_PLAY_RECORDING, mapOf(
                "sm_id" to (smId
                        ?: ""),
                "from_page_source" to fromPageSource))).toString()

        fun joinCollab(recordingId: String) = StringBuilder("sm://").append(appendParams(PAGE_JOIN_COLLAB, mapOf("recordingId" to recordingId))).toString()

        /**
         * from is converted with toString(), so the default gives "from=0".
         */
        fun songDetail(songId: String?,songName: String?,from: Int = 0) = StringBuilder("sm://").append(appendParams(PAGE_SONG_DETAIL, mapOf("songId" to songId,"songName" to songName, "from" to from.toString()))).toString()

        @JvmStatic
        fun playlistSong(actionTitle: String?, actionUrl: String?, id: String?) = StringBuilder("sm://").append(appendParams(PAGE_NAME_PLAYLIST_SONG, mapOf("actionTitle" to actionTitle, "id" to id, "actionUrl" to actionUrl))).toString()

        @JvmStatic
        fun profileMedal(userId: String?) = StringBuilder("sm://").append(appendParams(PAGE_NAME_PROFILE_MEDAL, mapOf("user_id" to (userId
                ?: "")))).toString()

        fun medalDetail(medalImageUrl: String?, medalName: String?, medalDesc: String?) = StringBuilder("sm://").append(appendParams(PAGE_NAME_ME_MEDAL, mapOf("medal_image_url" to medalImageUrl, "medal_name" to medalName, "medal_desc" to medalDesc))).toString()

        @JvmStatic
        fun profileInfo(userId: String?) = StringBuilder("sm://").append(appendParams(PAGE_NAME_PROFILE_INFO, mapOf("userId" to (userId ?: "")))).toString()

        @JvmStatic
        fun followers(userId: String?) = "sm://${PAGE_NAME_FOLLOWERS}/$userId"

        @JvmStatic
        fun followees(userId: String?) = "sm://${PAGE_NAME_FOLLOWEES}/$userId"

        /**
         * A null from is written as "from=null"; the keys come out in map order: singerId, name,
         * from, isNewData.
         */
        @JvmStatic
        fun singerSong(singerName: String, singerId: String, from: Int?, isNewData: Boolean) = StringBuilder("sm://").append(
                appendParams(
                        PAGE_NAME_SINGER_SONG,
                        mapOf("singerId" to singerId, "name" to singerName, "from" to from, "isNewData" to isNewData)
                )
        ).toString()

        fun vipRecharge(source: String = "") = StringBuilder("sm://").append(
                appendParams(
                        PAGE_NAME_VIP_RECHARGE,
                        mapOf("source" to source)
                )
        ).toString()

        fun vipRechargeDefault() = vipRecharge()

        /**
         * Opens the same page as vipRecharge, but passes the value under "recharge_type" instead
         * of "source".
         */
        fun vipRechargeType(type: String) = StringBuilder("sm://").append(
                appendParams(
                        PAGE_NAME_VIP_RECHARGE,
                        mapOf("recharge_type" to type)
                )
        ).toString()

        /**
         * senderId is sent under the key "targetId"; chatWithFamily adds familyId as a third
         * parameter.
         */
        fun chat(chatType: Int, senderId: String) = StringBuilder("sm://").append(appendParams(PAGE_CHAT, mapOf("chatType" to chatType, "targetId" to senderId))).toString()

        fun chatWithFamily(chatType: Int, senderId: String, familyId: String) = StringBuilder("sm://").append(appendParams(PAGE_CHAT, mapOf("chatType" to chatType, "targetId" to senderId, "familyId" to familyId))).toString()

        /**
         * Returns the link with params added as a query, in map iteration order. ("chat/?",
         * chatType=1, targetId="x") gives "chat/?chatType=1&targetId=x". Values pass through
         * StringBuilder.append, so null becomes "null" and nothing is URL-encoded.
         */
        fun appendParams(originLink: String?, params: Map<String, Any?>?): String {
            val result = StringBuilder(originLink ?: "")
            // A null originLink is treated as empty, so the result then starts with "?". A link
            // that contains "?" only in the middle, such as "a?b=1", keeps that "?" and gets "&"
            // before the new pairs.
            if (originLink?.contains("?") != true)
                result.append("?")
            // When params is null the block is skipped, and the link is returned with its "?"
            // still in place.
            params?.run {
                if (!result.endsWith("?"))
                    result.append("&")
                for ((key, value) in this) {
                    result.append(key).append("=").append(value).append("&")
                }
                // Each pair was followed by "&", so the last character is dropped. With an empty
                // map that character is the "?" itself, so "splash" comes back as "splash".
                return result.substring(0, result.length - 1)
            }
            return result.toString()
        }

        fun partiesMultivoice(page: String?) = StringBuilder("sm://").append(appendParams(PAGE_MULTI_VOICE_LIST, mapOf("page" to page))).toString()

        fun parseContentLanguage(smUri: String?): String? {
            // The return statements inside apply leave parseContentLanguage itself, because apply
            // is inline.
            smUri?.trim()?.apply {
                if (startsWith("sm://set_content_language")) {
                    var language = ""
                    val list = replace("sm://set_content_language", "").split("/")
                    if (list.size >= 2)
                        language = list[1]
                    if (list.size >= 3) {
                        // The third and fourth segments are stored in AppPreferences2 only when
                        // present and not empty, so earlier stored values are otherwise kept.
                        if (!StringUtils.isEmpty(list[2]))
                            AppPreferences2.adContentId = list[2]
                    }
                    if (list.size >= 4) {
                        if (!StringUtils.isEmpty(list[3]))
                            AppPreferences2.adContentType = list[3]
                    }

                    // A link that is only the prefix splits to a single empty entry, so "" is
                    // returned instead of null.
                    return language
                }
            }
            return null
        }

        /**
         * The url comes back unchanged when either argument is empty or the source is null;
         * otherwise adding the parameter is left to StringUtils.appendParam.
         */
        fun appendFromPageSource(url: String, playDatasource: String?): String {
            return if (playDatasource.isNullOrEmpty() || url.isEmpty()) {
                url
            } else {
                StringUtils.appendParam(url, "from_page_source", playDatasource)
            }
        }

        /**
         * The path is appended without appendParams, so the link ends in "family/square/?".
         */
        @JvmStatic
        fun familySquare() = StringBuilder("sm://").append(PAGE_NAME_FAMILY_SQUARE).toString()

        fun familyHomePage() = StringBuilder("sm://").append(appendParams(PATH_FAMILY_HOME, mapOf())).toString()

        @JvmStatic
        fun familyHome(familyId: String?) =
                StringBuilder("sm://").append(appendParams(PAGE_NAME_FAMILY_HOME, mapOf("id" to familyId))).toString()

        fun familyInfo(familyID: String?) =
                StringBuilder("sm://").append(appendParams(PATH_FAMILY_INFO, mapOf("id" to familyID))).toString()

        fun familyMembers(familyID: String?, from: Int = 0, taskId: String? = null, familyDt: String? = null) =
                StringBuilder("sm://").append(appendParams(PATH_FAMILY_MEMBERS, mapOf("id" to familyID, "from" to from, "task_id" to taskId, "family_dt" to familyDt))).toString()

        fun familyTitle(familyId: String, subPage: Int = 0): String {
            return "sm://" + appendParams(
                    PATH_FAMILY_TITLE, mapOf(
                    "familyId" to familyId,
                    "sub_page" to subPage
            )
            )
        }

        @JvmStatic
        fun splashPage() = StringBuilder("sm://").append(appendParams(PAGE_NAME_SPLASH, mapOf())).toString()

        /**
         * When liveId is left null, it is written as "liveId=null".
         */
        fun playLive(uid: String?, liveId: String? = null) = StringBuilder("sm://").append(appendParams(PAGE_PLAY_LIVE, mapOf("uid" to uid, "liveId" to liveId))).toString()

        fun bgmVideo(recordingId: String?) = StringBuilder("sm://").append(appendParams(PAGE_BGM_VIDEO, mapOf("recordingId" to recordingId))).toString()

        fun playVideo(smId: String?) = StringBuilder("sm://").append(appendParams(PAGE_PLAY_VIDEO, mapOf("sm_id" to smId))).toString()

        fun createChat() = StringBuilder("sm://").append(PAGE_CREATE_CHAT).toString()

        @JvmStatic
        fun recharge() = StringBuilder("sm://").append(PAGE_NAME_RECHARGE).toString()

        @JvmStatic
        fun thirdParty() = StringBuilder("sm://").append(PAGE_NAME_THIRD_PARTY).toString()

        fun myLevel() = StringBuilder("sm://").append(PAGE_NAME_MY_LEVEL).toString()

        @JvmStatic
        fun findFriend() = StringBuilder("sm://").append(PAGE_NAME_FIND_FRIEND).toString()

        fun library() = StringBuilder("sm://").append(PAGE_NAME_LIBRARY).toString()

        /**
         * String concatenation gives the same text as the StringBuilder form used elsewhere.
         */
        fun chatInbox() = "sm://" + PAGE_MESSAGES


        fun platformTasks() = StringBuilder("sm://").append(PAGE_PLATFORM_TASKS).toString()

        fun familyReport(familyId: String?) = StringBuilder("sm://").append(appendParams(PATH_FAMILY_REPORT, mapOf("familyId" to familyId))).toString()

        fun mySongs() = StringBuilder("sm://").append(PAGE_NAME_MY_SONG).toString()

        fun singCategories() = StringBuilder("sm://").append(PAGE_SING_CATEGORIES).toString()

        /* The same links under the names that callers use. */
        fun getPopularUrl() = StringBuilder("sm://").append(appendParams(PAGE_NAME_HOME, mapOf("channel_id" to 2))).toString()
        /**
         * These aliases return exactly what the builders they call return.
         */
        fun dailyTaskUrl() = platformTasks()
        fun categoryUrl() = singCategories()
        fun artistUrl() = artists()
        fun mySongsUrl() = mySongs()
        fun buildChatUrl(chatType: Int, targetId: String, familyId: String) = chatWithFamily(chatType, targetId, familyId)

        fun singCollab() = StringBuilder("sm://").append(PAGE_SING_COLLAB).toString()

        fun artists() = StringBuilder("sm://").append(PAGE_ARTISTS).toString()

        fun home() = StringBuilder("sm://").append(PAGE_NAME_HOME).toString()

        fun contests() = StringBuilder("sm://").append(PAGE_CONTESTS).toString()

        fun propSquare(propsId: String) = StringBuilder("sm://").append(appendParams(PAGE_PROP_SQUARE, mapOf("id" to propsId))).toString()

        /**
         * The path is written inline here instead of in a constant.
         */
        fun live() = StringBuilder("sm://").append("live/?").toString()

        fun partyRoom(roomId: String) = StringBuilder("sm://").append(appendParams(PAGE_PARTY_ROOM, mapOf("roomId" to roomId))).toString()

    }
}
