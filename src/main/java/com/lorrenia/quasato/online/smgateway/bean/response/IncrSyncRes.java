/*
 * Decodes a CharProto.CacheSnapshot reply into a batch of incremental sync data: the version the
 * batch starts after, its source, a uuid, and a list of IncrSyncPacket objects. The header comes
 * from the header field. log2File is overridden so that the log line keeps the scalar values and
 * leaves out the packet list, while toString includes everything. The constructor passes the bytes
 * to SMGatewayResponse.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.log.AppLogger;
import com.lorrenia.framework.smgateway.chat.CharProto;
import com.lorrenia.framework.smgateway.chat.SeatProtos;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncPacket;

import java.util.ArrayList;
import java.util.List;

public class IncrSyncRes extends SMGatewayResponse<CharProto.CacheSnapshot> {

    public long reqDataAfterVersion;   //delta 中 从哪个版本开始的数据
    public String source;
    public long uuid;           //小房所在节点身份确认，数据包不能下发到别的小房
    public List<IncrSyncPacket> packetList;

    public IncrSyncRes(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }
    @Override
    protected CharProto.CacheSnapshot parseData(byte[] data) throws InvalidProtocolBufferException {
        return CharProto.CacheSnapshot.parseFrom(data);
    }
    @Override
    protected void handleResponseData(CharProto.CacheSnapshot resData) throws InvalidProtocolBufferException {
        reqDataAfterVersion = resData.getReqDataAfterVersion();
        source = resData.getSource();
        uuid = resData.getUuid();

        // A new list is made on every call, so an empty snapshot gives an empty list rather than
        // null.
        packetList = new ArrayList<>();

        List<SeatProtos.Payload> tempList = resData.getPacketList();
        if ( tempList != null && tempList.size() > 0){
            // Each payload is wrapped in its own IncrSyncPacket, and the list keeps the proto
            // order.
            for ( SeatProtos.Payload payload : tempList){
                packetList.add(new IncrSyncPacket(payload));
            }
        }

    }
    @Override
    protected CharProto.Header3 getBaseResponse(CharProto.CacheSnapshot resData) {
        return resData.getHeader();
    }
    /**
     * Writes only retCode and the three scalar fields, so large packet lists never reach the log.
     */
    @Override
    protected void log2File() {

        // The string is built only when logging is enabled, so a disabled logger costs no
        // concatenation.
        if ( AppLogger.isEnabled() ) {
            String response = "SMGatewayResponse{" +
                    "retCode=" + retCode +
                    '}' +
                    "IncrSyncRes{" +
                    "reqDataAfterVersion=" + reqDataAfterVersion +
                    ", source='" + source + '\'' +
                    ", mUuid=" + uuid +
                    '}';
            AppLogger.log("IncrSync", "parse response proto: " + response);
        }
    }
    @Override
    public String toString() {
        // Prints the uuid field under the label mUuid, the same label log2File uses.
        return super.toString() +
                "IncrSyncRes{" +
                "reqDataAfterVersion=" + reqDataAfterVersion +
                ", source='" + source + '\'' +
                ", mUuid=" + uuid +
                ", packetList=" + packetList +
                '}';
    }


}
