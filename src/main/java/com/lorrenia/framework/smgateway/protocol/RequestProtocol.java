/*
 * Builds and parses client request frames: an 8-byte uid, a 4-byte method id, a 4-byte sequence, a
 * 4-byte length, the body and a trailing 4-byte checksum. encode writes whatever checksum
 * currently holds. So checksum must be set from calculateChecksum, which covers everything but the
 * checksum, before encoding. decode reverses the same layout into the inherited fields.
 */
package com.lorrenia.framework.smgateway.protocol;

import com.lorrenia.framework.smgateway.util.ByteArrayUtil;
import com.lorrenia.framework.smgateway.util.ChecksumUtil;
import com.lorrenia.framework.smgateway.util.IntCodec;

/**
 * 构造的协议
 */
public class RequestProtocol extends BaseProtocol {

    /**
     * Sits between methodId and length in both decode and encode.
     */
    public int sequence; // 序列号

    @Override
    public BaseProtocol parse(byte[] data) {
        return decode(data);
    }

    /**
     * The fixed header before the body is 20 bytes (8+4+4+4).
     */
    public RequestProtocol decode(byte[] data) {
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

    /**
     * length is written as stored, so it must equal messageBody.length for decode to read the
     * frame back. With the widths decode expects, a 10-byte body gives 8+4+4+4+10+4 = 34 bytes.
     */
    public byte[] encode() {

        byte[] uidToBytes = IntCodec.toBytes(uid);
        byte[] methodIDToBytes = IntCodec.toBytes(methodId);
        byte[] sequenceBytes = IntCodec.toBytes(sequence);
        byte[] lengthBytes = IntCodec.toBytes(length);
        byte[] checkSumByte = IntCodec.toBytes(checksum);
        byte[] result = new byte[uidToBytes.length + methodIDToBytes.length + sequenceBytes.length
                + lengthBytes.length + messageBody.length + checkSumByte.length];
        int offset = 0;
        ByteArrayUtil.copyTo(uidToBytes, result, offset);
        offset += uidToBytes.length;

        ByteArrayUtil.copyTo(methodIDToBytes, result, offset);
        offset += methodIDToBytes.length;

        ByteArrayUtil.copyTo(sequenceBytes, result, offset);
        offset += sequenceBytes.length;

        ByteArrayUtil.copyTo(lengthBytes, result, offset);
        offset += lengthBytes.length;

        ByteArrayUtil.copyTo(messageBody, result, offset);
        offset += messageBody.length;

        ByteArrayUtil.copyTo(checkSumByte, result, offset);

        return result;
    }

    /**
     * @return 请求包（不含校验码）的校验值
     */
    public int calculateChecksum() {
        byte[] uidToBytes = IntCodec.toBytes(uid);
        byte[] methodIDToBytes = IntCodec.toBytes(methodId);
        byte[] sequenceBytes = IntCodec.toBytes(sequence);
        byte[] lengthBytes = IntCodec.toBytes(length);
        byte[] result = new byte[uidToBytes.length + methodIDToBytes.length + sequenceBytes.length
                + lengthBytes.length + messageBody.length];
        int offset = 0;
        ByteArrayUtil.copyTo(uidToBytes, result, offset);
        offset += uidToBytes.length;

        ByteArrayUtil.copyTo(methodIDToBytes, result, offset);
        offset += methodIDToBytes.length;

        ByteArrayUtil.copyTo(sequenceBytes, result, offset);
        offset += sequenceBytes.length;

        ByteArrayUtil.copyTo(lengthBytes, result, offset);
        offset += lengthBytes.length;

        ByteArrayUtil.copyTo(messageBody, result, offset);

        return (int) ChecksumUtil.checksum(result);
    }

    @Override
    public String toString() {
        return super.toString() + "SMGatewayRequestProtocol{"
                + "sequence=" + sequence
                + '}';
    }
}
