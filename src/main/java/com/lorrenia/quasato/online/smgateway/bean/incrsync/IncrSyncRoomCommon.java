/*
 * Decodes a room comment from a TextMessage2 protobuf during construction. Its name becomes type
 * and its value becomes content, and the base class then logs the pair through toString.
 */
package com.lorrenia.quasato.online.smgateway.bean.incrsync;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.chat.SeatProtos;

/**
 * 房间评论类
 */
public class IncrSyncRoomCommon extends IncrSyncData<SeatProtos.TextMessage2> {
    public String type;/**类型*/
    public String content;/**内容*/

    public IncrSyncRoomCommon(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    @Override
    protected SeatProtos.TextMessage2 parseData(byte[] data) throws InvalidProtocolBufferException {
        return SeatProtos.TextMessage2.parseFrom(data);
    }

    @Override
    protected void handleIncrSyncData(SeatProtos.TextMessage2 data) throws InvalidProtocolBufferException {
        // Both strings come straight from protobuf getters, so an unset field yields an empty
        // string rather than null.
        type = data.getName();
        content = data.getValue();
    }

    @Override
    public String toString() {
        return super.toString() + "IncrSyncRoomCommon{" +
               "type='" + type + '\'' +
               ", content='" + content + '\'' +
               '}';
    }
}
