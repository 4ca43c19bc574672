/*
 * Decodes a personal gift event from a RoomSeatDetail protobuf. For gifts the local catalog marks
 * as normal or full-screen, it builds a GiftPlayModel carrying the gift, count, starlight, sender,
 * receiver and any lucky-box info. Sender and receiver details come from UserInfoCache, keyed by
 * uid with the nickname from the message. Parsing and field filling run inside the IncrSyncData
 * constructor, after which log2File writes a shorter summary than toString.
 */
package com.lorrenia.quasato.online.smgateway.bean.incrsync;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.log.AppLogger;
import com.lorrenia.framework.smgateway.chat.SeatProtos;
import com.lorrenia.live.GiftManager;
import com.lorrenia.live.LiveInitializer;
import com.lorrenia.live.model.GiftInfoModel;
import com.lorrenia.live.model.GiftPlayModel;
import com.lorrenia.live.model.LuckyBoxInfo;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;
import com.lorrenia.quasato.user.model.BaseUserModel;

/**
 * 房间个人礼物类
 */
public class IncrSyncRoomGift extends IncrSyncData<SeatProtos.RoomSeatDetail> {

    /** 礼物唯一id */
    public long       transactionId;
    /** 发送人uid */
    public long       fromUid;
    /** 发送人昵称 */
    public String     fromNickName;
    /** 接收人uid */
    public long       toUid;
    /** 接收人昵称 */
    public String     toNickName;
    /** 礼物id */
    public int        giftId;
    /** 礼物数量 */
    public int        count;
    /**
     * Set only when the gift is found in GiftManager.gifts and is normal or full-screen; otherwise
     * it stays null.
     */
    public GiftPlayModel playGift;

    /**
     * fromUser and toUser are filled only on the same path as playGift.
     */
    public UserInfo   fromUser;
    public UserInfo   toUser;

    /** 座位的星光值 */
    public int        seatStarlight;
    /** 连发礼物类型 */
    public int           batchType;
    /** 礼物接收者uid列表 */
    public String        batchToUids;
    /** 每个接收者对应的星光 */
    public String        batchStarlight;

    public IncrSyncRoomGift(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    @Override
    protected SeatProtos.RoomSeatDetail parseData(byte[] data) throws InvalidProtocolBufferException {
        return SeatProtos.RoomSeatDetail.parseFrom(data);
    }

    public IncrSyncRoomGift covertPropMsg(IncrSyncRoomProp prop) {
        return null;
    }

    @Override
    protected void handleIncrSyncData(SeatProtos.RoomSeatDetail data) throws InvalidProtocolBufferException {
        //过滤掉连发类型为1且接收者列表为空的礼物
        if (data.getCount() == 1 && TextUtils.isEmpty(data.getDescription())) {
            return;
        }

        // Field mapping is positional: seatId is the sender, userId the receiver, state the gift
        // id, level the count, name and avatar the two nicknames, rank the seat starlight, and
        // count, description and extra the batch fields.
        transactionId = data.getId();
        fromUid = data.getSeatId();
        toUid = data.getUserId();
        giftId = data.getState();
        count = data.getLevel();
        fromNickName = data.getName();
        toNickName = data.getAvatar();
        seatStarlight = data.getRank();
        batchType = data.getCount();
        batchToUids = data.getDescription();
        batchStarlight = data.getExtra();

        GiftInfoModel gift = null;
        // Linear search by gift_id, where the first match wins. If the catalog is not loaded, init
        // is triggered, and this message gets no playGift because gift stays null.
        if (GiftManager.gifts != null) {
            for (GiftInfoModel mgift : GiftManager.gifts) {
                if (mgift.gift_id == giftId) {
                    gift = mgift;
                    break;
                }
            }
        } else {
            LiveInitializer.init();
        }

        //处理普通及全屏礼物
        if (gift != null && (gift.isNormalGift() || gift.isFullScreenGift())) {
            playGift = new GiftPlayModel();
            playGift.gift = gift;
            playGift.count = count;
            playGift.seatStarlight = seatStarlight;
            playGift.toUserId = toUid;
            fromUser = UserInfoCache.getInstance().getOrCreateUserInfo(fromUid, fromNickName);
            //新建个人信息
            BaseUserModel fromBaseUser = new BaseUserModel();
            // The sender model is built field by field from the cached UserInfo. Pendant and
            // verification info are copied only when extraBean exists.
            fromBaseUser.userID = String.valueOf(fromUid);
            fromBaseUser.stageName = fromUser.nickName;
            fromBaseUser.avatar = fromUser.profile_image;
            if (fromUser.extraBean != null) {
                fromBaseUser.portraitPendantInfo = fromUser.extraBean.portraitPendantInfo;
                fromBaseUser.verifiedInfo = fromUser.extraBean.verifiedInfo;
            }
            playGift.fromUser = fromBaseUser;

            toUser = UserInfoCache.getInstance().getOrCreateUserInfo(toUid, toNickName);
            //新建聊天对象信息
            playGift.toUser = UserInfo.parseFromUserInfo(toUser);

            // A lucky box is attached only when the seat sub-message exists with a nonzero index,
            // and it is tagged with source type 1.
            if (data.hasSeat() && data.getSeat().getIndex() != 0) {
                playGift.luckyBoxInfo = new LuckyBoxInfo().parseProto(data.getSeat());
                playGift.luckyBoxInfo.setSourceType(1);
            }
        }
    }

    /**
     * Logs only identity and amount fields, leaving out playGift, users, starlight and batch data,
     * and drops the base class prefix.
     */
    @Override
    protected void log2File() {
        if (AppLogger.isReady()) {
            AppLogger.log("IncrSync", "IncrSyncRoomGift{" +
                    "transactionId=" + transactionId +
                    ", fromUid=" + fromUid +
                    ", fromNickName='" + fromNickName + '\'' +
                    ", toUid=" + toUid +
                    ", toNickName='" + toNickName + '\'' +
                    ", giftId=" + giftId +
                    ", count=" + count +
                    '}');
        }
    }

    @Override
    public String toString() {
        return super.toString() + "IncrSyncRoomGift{" +
                "transactionId=" + transactionId +
                ", fromUid=" + fromUid +
                ", fromNickName='" + fromNickName + '\'' +
                ", toUid=" + toUid +
                ", toNickName='" + toNickName + '\'' +
                ", giftId=" + giftId +
                ", count=" + count +
                ", playGift=" + playGift +
                ", fromUser=" + fromUser +
                ", toUser=" + toUser +
                ", seatStarlight=" + seatStarlight +
                ", batchType=" + batchType +
                ", batchToUids='" + batchToUids + '\'' +
                ", batchStarlight='" + batchStarlight + '\'' +
                '}';
    }
}
