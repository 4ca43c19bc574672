/*
 * Decodes a room mode switch from a SyncRequest protobuf during construction and keeps only its
 * type field as roomMode. The base class then logs it via toString.
 */
package com.lorrenia.quasato.online.smgateway.bean.incrsync;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.chat.SeatProtos;

/**
 * 房间模式切换类
 */
public class IncrSyncRoomModeChange extends IncrSyncData<SeatProtos.SyncRequest> {

    /**
     * 房间模式
     */
    public int      roomMode;

    public IncrSyncRoomModeChange(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    @Override
    protected SeatProtos.SyncRequest parseData(byte[] data) throws InvalidProtocolBufferException {
        return SeatProtos.SyncRequest.parseFrom(data);
    }

    @Override
    protected void handleIncrSyncData(SeatProtos.SyncRequest data) throws InvalidProtocolBufferException {
        // Other SyncRequest fields are ignored, and an unset type yields 0.
        roomMode = data.getType();
    }

    @Override
    public String toString() {
        return super.toString() + "IncrSyncRoomModeChange{" +
               "roomMode=" + roomMode +
               '}';
    }
}
