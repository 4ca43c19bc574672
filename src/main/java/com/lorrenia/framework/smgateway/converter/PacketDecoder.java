/*
 * Turns a received PacketHeader into a GatewayPacket. The header code picks a response or notify
 * protocol object, which parses the payload. The packet is returned only if the protocol's
 * recomputed checksum matches the checksum it parsed. Unsupported codes and checksum mismatches
 * are reported to Bugly, logged and return null, so callers must handle a null result.
 */
package com.lorrenia.framework.smgateway.converter;

import com.tencent.bugly.crashreport.CrashReport;
import com.lorrenia.framework.smgateway.SMGateway;
import com.lorrenia.framework.smgateway.protocol.BaseProtocol;
import com.lorrenia.framework.smgateway.protocol.GatewayPacket;
import com.lorrenia.framework.smgateway.protocol.NotifyProtocol;
import com.lorrenia.framework.smgateway.protocol.PacketHeader;
import com.lorrenia.framework.smgateway.protocol.ResponseProtocol;
import com.lorrenia.framework.smgateway.exception.GatewayCommonException;

public class PacketDecoder {


    /**
     * 解析协议里面的protocol对象
     *
     * @param header 业务协议类型
     * @return 最终需要处理的数据包
     */
    public GatewayPacket decode(PacketHeader header) {

        // The version is set before the switch, so a response packet carries 2 and a notify packet
        // carries 3.
        GatewayPacket packet = GatewayPacket.createEmpty();
        packet.version = header.code;
        BaseProtocol protocol;
        switch (header.code) {
            case 2:// 协议类型：响应
                SMGateway.log("Converter receive response");
                protocol = new ResponseProtocol();
                protocol.parse(header.payload);
                ResponseProtocol res = (ResponseProtocol) protocol;
                // Only responses fill extra and reserved. reserved holds the sequence, the same
                // field the encoder reads back as the request sequence.
                packet.extra = res.retCode;
                packet.reserved = res.sequence;
                break;
            case 3: // 协议类型 通知
                SMGateway.log("Converter receive command");
                protocol = new NotifyProtocol();
                protocol.parse(header.payload);
                break;
            default:
                CrashReport.postCatchedException(new GatewayCommonException("msg_protocol_error"));
                SMGateway.log("Protocol Type is not support");
                return null;
        }

        // The checksum is recomputed over the raw header payload and compared with the value that
        // parse stored; any difference, even 1234 against 1235, drops the packet.
        int calCheckSum = protocol.computeChecksum(header.payload);
        if (calCheckSum != protocol.checksum) {
            CrashReport.postCatchedException(new GatewayCommonException("msg_checksum_failed_" + header.code));
            SMGateway.log("Converter read checksum error -- calCheckSum: " + calCheckSum
                    + " != srcCheckSum: " + protocol.checksum);
            return null;
        }
        packet.decode(protocol.messageBody);
        // methodId goes into flags, the field the encoder reads back as the request methodId.
        packet.flags = protocol.methodId;
        return packet;
    }


}
