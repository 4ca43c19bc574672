/*
 * Decodes an incremental-sync notice from a ChatHistory protobuf. The base constructor calls
 * parseData and then handleCommandData, which copies the room type, a source tag, a version and an
 * id out of the message. The three source checks compare that tag against fixed strings, so
 * callers can tell which list or channel the sync refers to.
 */
package com.lorrenia.quasato.online.smgateway.bean.command;

import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.chat.CharMessages;

public class IncrSyncCommand extends SMGatewayCommand<CharMessages.ChatHistory> {

    public String source;
    public long version;
    public long uuid;

    public IncrSyncCommand(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    /**
     * TextUtils.equals tolerates null, so a null source makes all three checks return false
     * instead of throwing.
     */
    public boolean isUserListSource() {
        return TextUtils.equals("user_list_source", source);
    }

    public boolean isNoticeSource() {
        return TextUtils.equals("notice_source", source);
    }

    public boolean isV2IncrCommonSource() {
        return TextUtils.equals("user_channel_source", source);
    }

    @Override
    protected CharMessages.ChatHistory parseData(byte[] data) throws InvalidProtocolBufferException {
        return CharMessages.ChatHistory.parseFrom(data);
    }

    @Override
    protected void handleCommandData(CharMessages.ChatHistory data) throws InvalidProtocolBufferException {
        // Fields map by position, not by name: content becomes source, count becomes version and
        // timestamp becomes uuid.
        this.roomType = data.getMetadata().getRoomType();
        source = data.getContent();
        version = data.getCount();
        uuid = data.getTimestamp();
    }

    @Override
    public String toString() {
        return super.toString() + "IncrSyncCommand{" +
                "source='" + source + '\'' +
                ", version=" + version +
                ", uuid=" + uuid +
                '}';
    }
}
