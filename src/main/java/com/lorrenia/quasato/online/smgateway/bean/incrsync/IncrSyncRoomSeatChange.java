/*
 * Decodes a seat change event from a SeatEvent protobuf during construction into the action type,
 * seat index, operator and target uids and names, and a starlight value. Instances can be copied
 * with clone, which bypasses the constructor, so nothing is parsed or logged again.
 */
package com.lorrenia.quasato.online.smgateway.bean.incrsync;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.chat.SeatProtos;

/**
 * 房间座位变化类
 */
public class IncrSyncRoomSeatChange extends IncrSyncData<SeatProtos.SeatEvent> implements Cloneable{
    /** 变化类型 */
    public int       type;
    /** 座位ID **/
    public int       seatId;
    /** 操作人uid */
    public long      opUid;
    /** 被操作人uid */
    public long      targetUid;
    /** 星光值 */
    public long      startLight;
    /** 操作人名字 */
    public String    opUserName;
    /** 被操作人名字 */
    public String    targetUserName;

    public IncrSyncRoomSeatChange(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    @Override
    protected SeatProtos.SeatEvent parseData(byte[] data) throws InvalidProtocolBufferException {
        return SeatProtos.SeatEvent.parseFrom(data);
    }

    @Override
    protected void handleIncrSyncData(SeatProtos.SeatEvent data) throws InvalidProtocolBufferException {
        // Mapping is positional: startTime holds the operator uid, endTime the target uid,
        // timestamp the starlight, and content and detail the two names.
        seatId = data.getIndex();
        opUid = data.getStartTime();
        targetUid = data.getEndTime();
        startLight = data.getTimestamp();
        type = data.getAction();
        opUserName = data.getContent();
        targetUserName = data.getDetail();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A field-by-field copy is enough because every field is a primitive or an immutable
        // String.
        IncrSyncRoomSeatChange incrSyncRoomSeatChange = (IncrSyncRoomSeatChange)super.clone();
        return incrSyncRoomSeatChange;
    }

    /**
     * Leaves out the IncrSyncData prefix, so logged lines begin with this class name.
     */
    @Override
    public String toString() {
        return "IncrSyncRoomSeatChange{" +
                "type=" + type +
                ", seatId=" + seatId +
                ", opUid=" + opUid +
                ", targetUid=" + targetUid +
                ", startLight=" + startLight +
                ", opUserName=" + opUserName +
                ", targetUserName=" + targetUserName +
                '}';
    }
}
