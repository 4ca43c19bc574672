/*
 * Encodes and decodes a gateway frame made of three 4-byte integers (type, compression, body
 * length) followed by the body. decode fills the fields from a received array and inflates the
 * body when compression is 1. encode writes the current fields back in the same order. Instances
 * come only from createEmpty, which starts with type 0, no compression and an empty body. version,
 * flags, reserved and extra are neither read nor written by either method.
 */
package com.lorrenia.framework.smgateway.protocol;

import com.tencent.bugly.crashreport.CrashReport;
import com.lorrenia.framework.smgateway.util.ByteArrayUtil;
import com.lorrenia.framework.smgateway.util.IntCodec;
import com.lorrenia.framework.smgateway.exception.GatewayCommonException;
import com.lorrenia.framework.utils.GzipUtils;

public class GatewayPacket {

    public int version;

    /**
     * Kept in memory only; neither encode nor decode carries it.
     */
    public int flags;

    /**
     * 压缩方式：1 为 gzip 压缩
     */
    public int compression;

    /**
     * 消息类型
     */
    public int type;

    /**
     * After decode of a compressed frame this holds the inflated length, not the length on the
     * wire.
     */
    public int bodyLength;

    public byte[] body;

    public int reserved;
    public int extra;

    public static GatewayPacket createEmpty() {
        GatewayPacket result = new GatewayPacket();
        result.type = 0;
        result.compression = 0;
        result.body = new byte[0];
        result.bodyLength = result.body.length;
        return result;
    }

    private GatewayPacket() {

    }

    /**
     * Reads the fields in wire order, moving offset forward by 4 after each; the order must match
     * encode.
     */
    public GatewayPacket decode(byte[] data) {
        int offset = 0;
        // 消息类型
        byte[] typeByte = new byte[4];
        ByteArrayUtil.copyFrom(data, offset, typeByte);
        offset += typeByte.length;
        type = IntCodec.readInt(typeByte);

        // 压缩方式
        byte[] compressionByte = new byte[4];
        ByteArrayUtil.copyFrom(data, offset, compressionByte);
        offset += compressionByte.length;
        compression = IntCodec.readInt(compressionByte);

        // 消息体长度
        byte[] lengthByte = new byte[4];
        ByteArrayUtil.copyFrom(data, offset, lengthByte);
        offset += lengthByte.length;
        bodyLength = IntCodec.readInt(lengthByte);

        // 消息体
        if (bodyLength < 0 || bodyLength > data.length - offset) {
            throw new IllegalArgumentException("invalid body length: " + bodyLength);
        }
        byte[] bodyByte = new byte[bodyLength];
        ByteArrayUtil.copyFrom(data, offset, bodyByte);
        if (compression == 1) {
            body = GzipUtils.decompress(bodyByte);
            // A null or empty decompression result sets bodyLength to 0 and is reported, and body
            // may then be null.
            bodyLength = body != null ? body.length : 0;
            if (bodyLength == 0) {
                CrashReport.postCatchedException(new GatewayCommonException("socket_gzip_format_error_2"));
            }
        } else {
            body = bodyByte;
        }

        return this;
    }

    /**
     * Writes bodyLength as stored, not body.length, so callers must keep the two in step; e.g. an
     * empty body with bodyLength 0 gives a 12-byte frame.
     */
    public byte[] encode() {
        byte[] typeBytes = IntCodec.toBytes(type);
        byte[] compressionBytes = IntCodec.toBytes(compression);
        byte[] bodyLengthBytes = IntCodec.toBytes(bodyLength);
        byte[] result = new byte[typeBytes.length + compressionBytes.length + bodyLengthBytes.length + body.length];
        int offset = 0;
        ByteArrayUtil.copyTo(typeBytes, result, offset);
        offset += typeBytes.length;

        ByteArrayUtil.copyTo(compressionBytes, result, offset);
        offset += compressionBytes.length;

        ByteArrayUtil.copyTo(bodyLengthBytes, result, offset);
        offset += bodyLengthBytes.length;

        ByteArrayUtil.copyTo(body, result, offset);
        return result;
    }

}
