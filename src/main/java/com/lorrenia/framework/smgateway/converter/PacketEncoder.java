/*
 * Wraps an outgoing GatewayPacket in a request protocol stamped with this encoder's session id and
 * a checksum, then in a PacketHeader with code 1 that SocketThread.send can queue.
 */
package com.lorrenia.framework.smgateway.converter;

import com.lorrenia.framework.smgateway.protocol.GatewayPacket;
import com.lorrenia.framework.smgateway.protocol.PacketHeader;
import com.lorrenia.framework.smgateway.protocol.RequestProtocol;

public class PacketEncoder {


    /**
     * Written into every request as uid and fixed for the encoder's lifetime.
     */
    private long sessionId;

    public PacketEncoder(long sessionId) {
        this.sessionId = sessionId;
    }


    /**
     * 将    GatewayPacket 封装到 PacketHeader 里面(业务协议类型)
     *
     * @param packet 数据包
     * @return PacketHeader
     */
    public PacketHeader encode(GatewayPacket packet) {
        RequestProtocol request = new RequestProtocol();
        request.methodId = packet.flags;
        request.sequence = packet.reserved;
        request.messageBody = packet.encode();
        request.length = request.messageBody.length;
        request.uid = sessionId;
        request.checksum = request.calculateChecksum();
        PacketHeader payload = PacketHeader.createHeader();
        payload.code = 1;
        payload.payload = request.encode();
        // size comes from the encoded request bytes, so it counts the whole request and not just
        // the message body.
        payload.size = payload.payload.length;
        return payload;
    }


}
