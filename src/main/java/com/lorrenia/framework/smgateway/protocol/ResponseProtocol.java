/*
 * Parses server response frames: an 8-byte uid, a 4-byte method id, a 4-byte sequence, a 4-byte
 * return code, a 4-byte length, the body and a 4-byte checksum. parse delegates to decode, which
 * fills this instance's fields and returns it. Nothing is encoded here, and the checksum is not
 * compared.
 */
package com.lorrenia.framework.smgateway.protocol;

import com.lorrenia.framework.smgateway.util.ByteArrayUtil;
import com.lorrenia.framework.smgateway.util.IntCodec;

/**
 * 服务端的返回协议
 */
public class ResponseProtocol extends BaseProtocol {
    
    public int sequence; //请求的序列号

    public int retCode;//消息返回码

    @Override
    public BaseProtocol parse(byte[] data) {
        return decode(data);
    }

    /**
     * The fixed header is 24 bytes, 4 more than a request's because of retCode.
     */
    public ResponseProtocol decode(byte[] data) {
        int offset = 0;

        // 用户id
        byte[] uidByte = new byte[8];
        ByteArrayUtil.copyFrom(data, offset, uidByte);
        offset += uidByte.length;
        uid = IntCodec.readLong(uidByte);

        // 方法ID
        byte[] methodIDByte = new byte[4];
        ByteArrayUtil.copyFrom(data, offset, methodIDByte);
        offset += methodIDByte.length;
        methodId = IntCodec.readInt(methodIDByte);

        // 序列号
        byte[] sequenceByte = new byte[4];
        ByteArrayUtil.copyFrom(data, offset, sequenceByte);
        offset += sequenceByte.length;
        sequence = IntCodec.readInt(sequenceByte);

        // 消息返回码
        byte[] retCodeByte = new byte[4];
        ByteArrayUtil.copyFrom(data, offset, retCodeByte);
        offset += retCodeByte.length;
        retCode = IntCodec.readInt(retCodeByte);

        // 长度
        byte[] lengthByte = new byte[4];
        ByteArrayUtil.copyFrom(data, offset, lengthByte);
        offset += lengthByte.length;
        length = IntCodec.readInt(lengthByte);

        // 消息体
        if (length < 0 || length > data.length - offset) {
            throw new IllegalArgumentException("invalid body length: " + length);
        }
        byte[] messageBodyByte = new byte[length];
        ByteArrayUtil.copyFrom(data, offset, messageBodyByte);
        offset += length;
        messageBody = messageBodyByte;

        // 校验码
        byte[] checkSumByte = new byte[4];
        ByteArrayUtil.copyFrom(data, offset, checkSumByte);
        checksum = IntCodec.readInt(checkSumByte);

        return this;
    }

    @Override
    public String toString() {
        return super.toString() + "SMGatewayResponseProtocol{"
                + "sequence="
                + sequence
                + ", retCode="
                + retCode
                + '}';
    }
}
