/*
 * Turns a prop-gift incremental sync message into the fields and the GiftPlayModel the room uses
 * to show a gift. handleIncrSyncData reads sender and receiver ids and names from the SeatInfo2
 * proto and parses the optional prop, lucky-box and experience sub-messages. It then calls
 * assembleGiftPlayModel, which combines those results with user entries from UserInfoCache. The
 * play model therefore depends on ids, names and sub-models being set first. log2File and toString
 * render the same field list.
 */
package com.lorrenia.quasato.online.smgateway.bean.incrsync

import com.lorrenia.log.AppLogger
import com.lorrenia.framework.smgateway.chat.SeatProtos
import com.lorrenia.live.model.ExpInfo
import com.lorrenia.live.model.GiftInfoModel
import com.lorrenia.live.model.GiftPlayModel
import com.lorrenia.live.model.GiftPropsInfo
import com.lorrenia.live.model.LuckyBoxInfo
import com.lorrenia.live.model.PropInfo
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache
import com.lorrenia.quasato.user.model.BaseUserModel

/** 赠送道具 增量同步协议 */
class IncrSyncRoomProp(data: ByteArray) : IncrSyncData<SeatProtos.SeatInfo2>(data) {

    var fromUid: Long = 0 // 赠送道具人ID
    var toUid: Long = 0 // 接受人ID
    var fromNickName: String? = null // 赠送人姓名
    var toNickName: String? = null // 接受人姓名
    var propInfo: PropInfo? = null // 道具信息
    var luckyBoxInfo: LuckyBoxInfo? = null // 幸运礼物信息，如果是则显示
    var expInfo: ExpInfo? = null // 体验或积分信息
    var playGift: GiftPlayModel? = null
    var fromUserInfo: UserInfo? = null
    var toUserInfo: UserInfo? = null
    override fun parseData(data: ByteArray): SeatProtos.SeatInfo2 {
        return SeatProtos.SeatInfo2.parseFrom(data)
    }

    override fun handleIncrSyncData(roomProp: SeatProtos.SeatInfo2) {
        fromUid = roomProp.id
        // The receiver id comes from the proto's timestamp field, and the two nicknames come from
        // title and tag.
        toUid = roomProp.timestamp

        fromNickName = roomProp.title
        toNickName = roomProp.tag

        // The prop payload travels in the user field. Without it propInfo stays null, and the play
        // model falls back to defaults.
        if (roomProp.hasUser()) {
            val prop = PropInfo()
            propInfo = prop.parseProto(roomProp.user)
        }
        if (roomProp.hasSeat()) {
            // Only a non-zero seat index produces a lucky box; otherwise luckyBoxInfo keeps its
            // current value.
            if (roomProp.seat.index != 0) {
                val luckyBox = LuckyBoxInfo()
                luckyBoxInfo = luckyBox.parseProto(roomProp.seat)
                if (luckyBoxInfo != null) {
                    // Lucky boxes parsed from this message are tagged with source type 2.
                    luckyBoxInfo!!.sourceType = 2
                }
            }
        }
        // Experience or points data travels in the songState field.
        if (roomProp.hasSongState()) {
            val exp = ExpInfo()
            expInfo = exp.parseProto(roomProp.songState)
        }
        assembleGiftPlayModel()
    }

    /**
     * Builds a fresh GiftPlayModel on each call. The prop icon URL fills both iconUrl and
     * playImageUrl, and the svga URL fills both downloadUrl and img_bag. With no propInfo, type
     * defaults to 0 and count to 1.
     */
    private fun assembleGiftPlayModel() {
        playGift = GiftPlayModel()
        playGift!!.gift = GiftInfoModel()
        playGift!!.gift.iconUrl = propInfo?.iconUrl
        playGift!!.gift.playImageUrl = propInfo?.iconUrl
        playGift!!.gift.downloadUrl = propInfo?.svgaUrl
        playGift!!.gift.img_bag = propInfo?.svgaUrl
        playGift!!.gift.type = propInfo?.type ?: 0
        playGift!!.count = propInfo?.count ?: 1
        playGift!!.toUserId = toUid

        // The cache is looked up by sender id and nickname. When it returns an entry, the sender
        // model copies its nickname and avatar, plus pendant and verification info if extraBean is
        // present.
        fromUserInfo = UserInfoCache.getInstance().getOrCreateUserInfo(fromUid, fromNickName)
        if (fromUserInfo != null) {
            playGift!!.fromUser = BaseUserModel().also {
                it.userID = fromUid.toString()
                it.stageName = fromUserInfo!!.nickName
                it.avatar = fromUserInfo!!.profile_image
                if (fromUserInfo!!.extraBean != null) {
                    it.portraitPendantInfo = fromUserInfo!!.extraBean.portraitPendantInfo
                    it.verifiedInfo = fromUserInfo!!.extraBean.verifiedInfo
                }
            }
        }

        toUserInfo = UserInfoCache.getInstance().getOrCreateUserInfo(toUid, toNickName)
        // Unlike the sender, the receiver is converted through UserInfo.parseFromUserInfo instead
        // of being built field by field.
        playGift!!.toUser = UserInfo.parseFromUserInfo(toUserInfo) as BaseUserModel

        playGift!!.luckyBoxInfo = luckyBoxInfo
        playGift!!.expInfo = expInfo

        // The props format is filled only when the message carried expInfo.
        if (expInfo != null) GiftPropsInfo.PropsFormat().run {
            // Play type and increment are read back from the expInfo just attached to playGift.
            play_type = playGift!!.expInfo.playType
            value_exp = playGift!!.expInfo.incr
            playGift!!.gift.propsFormat = this
        }
    }

    override fun log2File() {
        // Nothing is concatenated or written unless AppLogger is enabled.
        if (AppLogger.isEnabled()) {
            AppLogger.log(
                "IncrSync", "IncrSyncRoomProp{" +
                        ", fromUid=" + fromUid +
                        ", fromNickName='" + fromNickName + '\''.toString() +
                        ", toUid=" + toUid +
                        ", luckyBoxInfo=" + luckyBoxInfo?.toString() +
                        ", expInfo=" + expInfo?.toString() +
                        ", propInfo=" + propInfo?.toString() +
                        ", playGift=" + playGift?.toString() +
                        ", fromUserInfo=" + fromUserInfo?.toString() +
                        ", toUserInfo=" + toUserInfo?.toString() +
                        ", toNickName='" + toNickName + '\''.toString() +
                        '}'.toString()
            )
        }
    }

    override fun toString(): String {
        return super.toString() +
                "IncrSyncRoomProp{" +
                ", fromUid=" + fromUid +
                ", fromNickName='" + fromNickName + '\''.toString() +
                ", toUid=" + toUid +
                ", luckyBoxInfo=" + luckyBoxInfo?.toString() +
                ", expInfo=" + expInfo?.toString() +
                ", propInfo=" + propInfo?.toString() +
                ", playGift=" + playGift?.toString() +
                ", fromUserInfo=" + fromUserInfo?.toString() +
                ", toUserInfo=" + toUserInfo?.toString() +
                ", toNickName='" + toNickName + '\''.toString() +
                '}'.toString()
    }
}
