/*
 * Decodes a system packet from the gateway. The base constructor parses a PingPacket, and
 * handleCommandData copies its type and sequence into type and uid for callers to compare against
 * CommandType.
 */
package com.lorrenia.quasato.online.smgateway.bean.command;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.chat.CharMessages;

public class SystemCommand extends SMGatewayCommand<CharMessages.PingPacket> {

    public int type; // 系统消息类型
    public long uid; // 用户 ID

    public SystemCommand(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    @Override
    protected CharMessages.PingPacket parseData(byte[] data) throws InvalidProtocolBufferException {
        return CharMessages.PingPacket.parseFrom(data);
    }

    @Override
    protected void handleCommandData(CharMessages.PingPacket data) throws InvalidProtocolBufferException {
        this.type = data.getType();
        // The uid travels in the packet's sequence field.
        this.uid = data.getSequence();
    }

    @Override
    public String toString() {
        return super.toString() + "SystemCommand{" +
                "type=" + type +
                ", uid=" + uid +
                '}';
    }

    /**
     * Known values of type; any other code is stored unchanged and has no constant here.
     */
    public interface CommandType {
        int DUPLICATE_LOGIN = 1;
        int SYSTEM_MAINTENANCE = 2;
    }
}
