/*
 * Unpacks a gateway Payload into plain fields: its id becomes version, its type string is kept,
 * and its byte content is copied into a new array of matching size that IncrSyncData subclasses
 * can parse.
 */
package com.lorrenia.quasato.online.smgateway.bean.incrsync;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.log.AppLogger;
import com.lorrenia.framework.smgateway.chat.SeatProtos;

public class IncrSyncPacket {

    /** 序号 */
    public long    version;
    /** 类型 */
    public String  type;
    /** 消息 */
    public byte[]  data;

    public IncrSyncPacket(SeatProtos.Payload payloadContent) throws InvalidProtocolBufferException {
        version = payloadContent.getId();
        type = payloadContent.getType();
        data = new byte[payloadContent.getData().size()];
        payloadContent.getData().copyTo(data, 0);

        // Logs on every construction, without the AppLogger.isReady check that log2File uses.
        AppLogger.log("IncrSync", "IncrSyncPacket: version[%d], type[%s]", version, type);
    }

    @Override
    public String toString() {
        return "IncrSyncPacket{" +
               "version=" + version +
               ", type='" + type + '}';
    }
}
