/*
 * Holds a frame header; createHeader presets the fixed magic value and leaves size, code and
 * payload for the caller to fill.
 */
package com.lorrenia.framework.smgateway.protocol;

public class PacketHeader {

    /**
     * 包头魔数
     */
    public int magic;

    public int size;

    public int code;

    public byte[] payload;

    public static PacketHeader createHeader() {
        PacketHeader result = new PacketHeader();
        // 因为是固定值，所以直接在这里赋值
        result.magic = 1470577171;
        return result;
    }

}
