/*
 * Holds the fields and the checksum helper shared by the request, response and notify frame
 * decoders; each subclass fills these fields by parsing its own byte layout through parse.
 */
package com.lorrenia.framework.smgateway.protocol;

import com.lorrenia.framework.smgateway.util.ChecksumUtil;

import java.util.Arrays;

/**
 * 基类协议
 */
public abstract class BaseProtocol {

    /**
     * Each subclass decodes into the inherited fields and returns itself.
     */
    public abstract BaseProtocol parse(byte[] data);

    public long uid;   // userId
    public int methodId; // 消息类型
    public int length;//消息体长度
    public byte[] messageBody; //消息体内容
    public int checksum; // 校验和：检验编码正确性

    //计算校验值（不含末尾4字节的校验码）
    public int computeChecksum(byte[] data) {
        return (int) ChecksumUtil.checksum(data, 0, data.length - 4);
    }

    @Override
    public String toString() {
        return "SMGatewayProtocol{"
                + "uid="
                + uid
                + ", methodId="
                + methodId
                + ", length="
                + length
                + ", messageBody="
                + Arrays.toString(messageBody)
                + ", checkSum="
                + checksum
                + '}';
    }
}
