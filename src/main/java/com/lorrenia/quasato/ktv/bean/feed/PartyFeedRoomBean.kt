/*
 * Describes one room card in the party feed, filled by Gson from the room's JSON, plus two
 * unannotated paging fields. toRoomBean copies the room identity, display and connection fields
 * (gateway, streams, chat stream type) into a RoomBean. Labels, the user list, the visited record,
 * the queue count, turntable data and paging are left out. getRoomLevelImg maps the level to a
 * small badge drawable, and VisitedRecord reports whether both of its texts are present.
 */
package com.lorrenia.quasato.ktv.bean.feed

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.ktv.bean.GatewayBean
import com.lorrenia.quasato.ktv.bean.RoomBean
import com.lorrenia.quasato.ktv.bean.StreamInfoBean
import com.lorrenia.quasato.onlinelib.R

/**
 * party feed中上报到房间流
 */
class PartyFeedRoomBean : BasePartyFeedBean() {

    @JvmField
    @SerializedName("room_id")
    var roomId: Long = 0

    @JvmField
    @SerializedName("index")
    var index: Int = 0

    @JvmField
    @SerializedName("room_name")
    var roomName: String? = null

    @JvmField
    @SerializedName("level")
    var level: Int = 0

    @JvmField
    @SerializedName("level_image_url")
    var levelImageUrl: String? = null

    @JvmField
    @SerializedName("group")
    var group: Int = 0

    @JvmField
    @SerializedName("room_mode")
    var roomMode: Int = 0


    @JvmField
    @SerializedName("cover_image_url")
    var coverImageUrl: String? = null

    @JvmField
    @SerializedName("border_image_url")
    var borderImageUrl: String? = null

    @JvmField
    @SerializedName("online_people_count")
    var onlinePeopleCount: Int = 0

    @JvmField
    @SerializedName("gateway")
    var gateway: GatewayBean? = null

    @JvmField
    @SerializedName("stream_info")
    var streams: List<StreamInfoBean>? = null

    @JvmField
    @SerializedName("chat_stream_type")
    var chatStreamType: Int = 0

    @JvmField
    @SerializedName("label")
    var label: String? = null

    @JvmField
    @SerializedName("label_img")
    var labelImg: String? = null

    @JvmField
    @SerializedName("label_img_mirror")
    var labelImgMirror: String? = null

    @JvmField
    @SerializedName("user_list")
    var userList: MutableList<PartyFeedUserBean>? = null

    @JvmField
    @SerializedName("visited_record")
    var visitedRecord: VisitedRecord? = null

    @JvmField
    @SerializedName("queue_count")
    var queueCount: Int = 0

    @JvmField
    @SerializedName("is_playing_turntable")
    var isPlayingTurntable: Boolean = false

    @JvmField
    @SerializedName("turntable_icon")
    var turntableIcon: String? = null

    /**
     * Position of the card within its page; like pageNumber, it has no SerializedName annotation,
     * unlike the JSON-mapped fields above.
     */
    @JvmField
    var indexInPage: Int = 0

    @JvmField
    var pageNumber: Int = 0


    /**
     * Builds a new RoomBean on each call; roomId becomes id, and each *Url field goes to the
     * same-named field without the suffix, for example coverImageUrl to coverImage.
     */
    fun toRoomBean(): RoomBean {
        return RoomBean().also {
            it.id = roomId
            it.index = index
            it.name = roomName
            it.level = level
            it.levelImage = levelImageUrl
            it.roomMode = roomMode
            it.coverImage = coverImageUrl
            it.borderImage = borderImageUrl
            it.onlineCount = onlinePeopleCount
            it.gateway = gateway
            it.streams = streams
            it.group = group
            it.chatStreamType = chatStreamType
        }
    }

    /**
     * Title and icon pair parsed from visited_record.
     */
    class VisitedRecord {
        @JvmField
        @SerializedName("title")
        var title: String? = null

        @JvmField
        @SerializedName("icon")
        var icon: String? = null

        /**
         * True only when both icon and title are non-null and non-empty; a record with a title but
         * an empty icon counts as empty.
         */
        fun isNotEmpty(): Boolean {
            return icon.isNullOrEmpty().not() && title.isNullOrEmpty().not()
        }
    }

    /**
     * Maps level 1 to 9 onto the matching icon_smaller_level drawable; any other level, including
     * the default 0, yields 0, which is never a valid resource id, so a result of 0 means no badge
     * image.
     */
    fun getRoomLevelImg(): Int {
        return when (level) {
            1 -> R.drawable.icon_smaller_level1
            2 -> R.drawable.icon_smaller_level2
            3 -> R.drawable.icon_smaller_level3
            4 -> R.drawable.icon_smaller_level4
            5 -> R.drawable.icon_smaller_level5
            6 -> R.drawable.icon_smaller_level6
            7 -> R.drawable.icon_smaller_level7
            8 -> R.drawable.icon_smaller_level8
            9 -> R.drawable.icon_smaller_level9
            else -> 0
        }
    }
}
