/*
 * Carries one PK notification between two live hosts, the inviter and the invitee, with their user
 * info, room and live ids, star values, timings, result and error fields. Gson fills an instance
 * from JSON using the SerializedName keys, and a key absent from the JSON leaves its field at the
 * initial value, such as -1 for the times or pk_status_not_in_pk for the status.
 * transformerPkStatus instead copies a GetPkStatusRes into an existing instance and returns that
 * same instance, so both sources can feed one object.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.bean.response.GetPkStatusRes
import com.lorrenia.quasato.live.model.LiveUserModel

/**
 * Every property is a mutable var with an initial value, so the class has a no-argument
 * constructor and can be created empty and then filled field by field.
 */
class PkNotifyBean {
    /**
     * 消息类型
     */
    var type = -1

    /**
     * PK状态
     */
    var pkStatus = "pk_status_not_in_pk"

    /**
     * Empty until a pk_id is read from JSON or copied from a status response.
     */
    @field:SerializedName("pk_id")
    var pkId = ""

    /**
     * 邀请主播
     */
    @field:SerializedName("invite_user_info")
    var inviteUserInfo: UserInfo? = null

    /**
     * Live id of the inviting side, paired with inviteUserId and inviteUserInfo; it stays 0 until
     * set.
     */
    @field:SerializedName("invite_live_id")
    var inviteLiveId: Long = 0


    /**
     * 邀请主播ID
     */
    @field:SerializedName("invite_live_uid")
    var inviteUserId: Long = 0

    /**
     * 被邀请主播
     */
    @field:SerializedName("beinvite_user_info")
    var beinviteUserInfo: UserInfo? = null


    @field:SerializedName("beinvite_live_id")
    var beinviteLiveId: Long = 0

    /**
     * 被邀请主播ID
     */
    @field:SerializedName("beinvite_live_uid")
    var beinviteUserId: Long = 0

    /**
     * 加礼物的星光值。
     */
    @field:SerializedName("add_gift_star")
    var addGiftStar: Long = 0

    /**
     * 收礼物的人
     */
    @field:SerializedName("gift_receiver_uid")
    var giftReceiverUid: Long = 0

    /**
     * 邀请用户当前星光值
     */
    @field:SerializedName("invite_user_stars")
    var inviteuUserStars: Long = 0

    /**
     * 被邀请用户当前星光值
     */
    @field:SerializedName("beinvite_user_stars")
    var beinviteUserStars: Long = 0

    /**
     * 胜利的UID
     */
    @field:SerializedName("win_uid")
    var winUid = -1L

    /**
     * 排行数据
     */
    @field:SerializedName("rank_data")
    var topRankData: String? = null

    /**
     * 平局
     */
    @field:SerializedName("is_tie")
    var isTie = false

    /**
     * PK流模式
     */
    @field:SerializedName("pk_stream_type")
    var pkStreamType = ""

    /**
     * 主PK直播间ID
     */
    @field:SerializedName("from_room_id")
    var fromRoomId = 0L

    /**
     * PK直播间ID
     */
    @field:SerializedName("to_room_id")
    var toRoomId = 0L

    /**
     * 错误的点
     */
    @field:SerializedName("err_point")
    var errPoint: String? = null

    /**
     * PK的持续时间
     */
    @field:SerializedName("pk_duration")
    var pkDuration: Long = -1

    /**
     * 惩罚持续时间
     */
    @field:SerializedName("punish_duration")
    var punishDuration = -1L

    /**
     * PK 类型
     */
    @field:SerializedName("pk_type")
    var pkType = 0

    /**
     * PK结束积分
     */
    @SerializedName("point")
    var point = ""

    /**
     * servertime
     */
    @field:SerializedName("current_time")
    var currenTime = -1L

    /**
     * PK开始的直播时间
     */
    @field:SerializedName("start_time")
    var startTime = -1L

    /**
     * PK的惩罚开始的直播时间
     */
    @field:SerializedName("punish_time")
    var punishTime = -1L

    /**
     * PK的停止的直播时间
     */
    @SerializedName("stop_time")
    var stopTime = -1L

    /**
     * 错误码
     */
    @field:SerializedName("err_code")
    var errorCode = -1

    /**
     * 邀请者状态
     */
    @field:SerializedName("invite_user_state")
    var inviteUserState = -1


    /**
     * 被邀请者状态
     */
    @field:SerializedName("beinvite_user_state")
    var beinviteUserState = -1

    /**
     * 关闭PK原因
     */
    @field:SerializedName("stop_type")
    var stopType = 0

    /**
     * 是否中断链接断开
     */
    @field:SerializedName("stream_switch")
    var streamSwitch = 0

    /**
     * Kept as the raw string received; transformerPkStatus copies it over unchanged.
     */
    @field:SerializedName("division_data")
    var divisionData: String? = null

    /**
     * 规则开关
     */
    @SerializedName("sticker_status")
    var stickerStatus: Boolean = false

    /**
     * 规则数据
     */
    @SerializedName("sticker_data")
    var stickerData: String? = null

    /**
     * Nested shape for ranking data: a live id, a star-value ranking list of LiveUserModel and a
     * count. The list and the count are vals, so code can only read them once a deserializer has
     * set them.
     */
    class TopRank {
        @field:SerializedName("live_id")
        var liveId = 0L

        //星光值排名
        @field:SerializedName("rank")
        val rankDatas: List<LiveUserModel>? = null

        @field:SerializedName("rankCount")
        val rankCount: Int = 0
    }

    /**
     * Overwrites this instance's fields from a status response and returns this, so it can be
     * chained, as in PkNotifyBean().transformerPkStatus(res). The fields it leaves alone (type,
     * addGiftStar, giftReceiverUid, pkStreamType, fromRoomId, toRoomId, errPoint, pkDuration,
     * point, errorCode and both user states) keep whatever they held before the call.
     */
    fun transformerPkStatus(pkStatus: GetPkStatusRes): PkNotifyBean {
        this.inviteUserInfo = pkStatus.invite_user_info
        // Each user id comes from the uid inside that side's user info, so here it always matches
        // the info object just stored.
        this.inviteUserId = pkStatus.invite_user_info.uid
        this.inviteLiveId = pkStatus.invite_live_id
        this.beinviteUserInfo = pkStatus.beinvite_user_info
        this.beinviteUserId = pkStatus.beinvite_user_info.uid
        this.beinviteLiveId = pkStatus.beinvite_live_id
        this.topRankData = pkStatus.rank_data

        this.pkId = pkStatus.pk_id
        this.pkStatus = pkStatus.pk_status
        // The server time and the start, punish and stop times are copied as they are, with no
        // conversion.
        this.currenTime = pkStatus.current_time
        this.startTime = pkStatus.start_time
        this.punishTime = pkStatus.punish_time
        this.stopTime = pkStatus.stop_time
        this.punishDuration = pkStatus.punish_time

        // The response's starlight values become the current star totals of each side.
        this.inviteuUserStars = pkStatus.invite_starlight
        this.beinviteUserStars = pkStatus.beinvite_starlight

        this.winUid = pkStatus.win_uid

        this.pkType = pkStatus.pk_type
        this.isTie = pkStatus.isTie
        this.stopType = pkStatus.stopType
        this.streamSwitch = pkStatus.streamSwitch
        this.divisionData = pkStatus.divisionData

        this.stickerStatus = pkStatus.stickerStatus
        this.stickerData = pkStatus.stickerData

        return this
    }

    /**
     * Lists every property for logging; nested user info appears through its own toString.
     */
    override fun toString(): String {
        return "PkNotifyBean(type=$type, pkId='$pkId', inviteUserInfo=$inviteUserInfo, " +
                "inviteLiveId=$inviteLiveId, inviteUserId=$inviteUserId, beinviteLiveId=$beinviteLiveId, " +
                "beinviteUserInfo=$beinviteUserInfo" +
                ", beinviteUserId=$beinviteUserId, addGiftStar=$addGiftStar, giftReceiverUid=$giftReceiverUid, " +
                "inviteuUserStars=$inviteuUserStars, " +
                "beinviteUserStars=$beinviteUserStars, winUid=$winUid, topRankData=$topRankData, isTie=$isTie, " +
                "pkStreamType='$pkStreamType', fromRoomId=$fromRoomId, toRoomId=$toRoomId, errPoint=$errPoint, " +
                "pkDuration=$pkDuration, punishDuration=$punishDuration, pkType=$pkType, point='$point', " +
                "currenTime=$currenTime, startTime=$startTime, punishTime=$punishTime, stopTime=$stopTime, " +
                "errorCode=$errorCode, inviteUserState=$inviteUserState, beinviteUserState=$beinviteUserState, " +
                "stopType=$stopType, streamSwitch=$streamSwitch, divisionData=$divisionData, stickerStatus=$stickerStatus, " +
                "stickerData=$stickerData, pkStatus='$pkStatus')"
    }
}
