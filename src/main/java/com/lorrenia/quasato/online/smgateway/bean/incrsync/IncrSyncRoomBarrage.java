/*
 * Decodes a room barrage message from a SeatRecord protobuf into public fields. It reads the
 * sender's decoration info when present and looks up a cached UserInfo for the sender. All of this
 * happens during construction, through the IncrSyncData parse, handle and log sequence.
 */
package com.lorrenia.quasato.online.smgateway.bean.incrsync;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.chat.SeatProtos;
import com.lorrenia.quasato.online.smgateway.bean.DecoInfo;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;

/**
 * 房间弹幕类
 */
public class IncrSyncRoomBarrage extends IncrSyncData<SeatProtos.SeatRecord> {

    public long      fromUid;
    public long      fromRoomId;/**房间ID*/
    public int       barrageType; ///1 - 系统消息, 2 - 小喇叭消息, 0 - 普通消息
    public int       giftId;   // /礼物ID
    public String    msg;///弹幕内容
    public int       msgType;///消息类型
    public String    fromNickName;///昵称
    public DecoInfo  decoInfo;///装扮信息
    public UserInfo  userInfo;

    public IncrSyncRoomBarrage(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    @Override
    protected SeatProtos.SeatRecord parseData(byte[] data) throws InvalidProtocolBufferException {
        return SeatProtos.SeatRecord.parseFrom(data);
    }

    @Override
    protected void handleIncrSyncData(SeatProtos.SeatRecord data) throws InvalidProtocolBufferException {
        // Protobuf fields map by position, not by name: time holds the sender uid, duration the
        // room id, scope the barrage type, count the gift id, title the text, index the message
        // type and subtitle the nickname.
        fromUid = data.getTime();
        fromRoomId = data.getDuration();
        barrageType = data.getScope();
        giftId = data.getCount();
        msg = data.getTitle();
        msgType = data.getIndex();
        fromNickName = data.getSubtitle();

        // Without a player sub-message, decoInfo stays null.
        if (data.hasPlayer()) {
            decoInfo = new DecoInfo().parseProto(data.getPlayer());
        }
        // Runs after fromUid and fromNickName are set, because the cache lookup is keyed on them.
        userInfo = UserInfoCache.getInstance().getOrCreateUserInfo(fromUid, fromNickName);
    }


    /**
     * Values expected in barrageType.
     */
    public interface BarrageType {
        int NORMAL = 0;
        int SYSTEM = 1;//系统消息
        int GLOBAL_SYSTEM = 2;//小喇叭消息
    }

    public interface MsgType {
        int NORMAL = 1;//普通消息
    }

    @Override
    public String toString() {
        return super.toString() + "IncrSyncRoomBarrage{" +
               "fromUid=" + fromUid +
               ", fromRoomId=" + fromRoomId +
               ", barrageType=" + barrageType +
               ", giftId=" + giftId +
               ", msg='" + msg + '\'' +
               ", msgType=" + msgType +
               ", fromNickName='" + fromNickName + '\'' +
               ", decoInfo=" + decoInfo +
               ", userInfo=" + userInfo +
               '}';
    }
}
