/*
 * Decodes a room user-list delta from a SeatList protobuf. Each entry of the songs list goes into
 * addUsers, each entry of the extra-songs list into removeUsers, and the type field becomes
 * onlineUser. Logging is switched off for this message.
 */
package com.lorrenia.quasato.online.smgateway.bean.incrsync;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.chat.SeatProtos;
import com.lorrenia.framework.smgateway.chat.UserModels;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间人列表
 */
public class IncrSyncRoomUsers extends IncrSyncData<SeatProtos.SeatList> {
    public List<UserInfo>   addUsers;
    public List<UserInfo>   removeUsers;
    public int              onlineUser;

    public IncrSyncRoomUsers(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    @Override
    protected SeatProtos.SeatList parseData(byte[] data) throws InvalidProtocolBufferException {
        return SeatProtos.SeatList.parseFrom(data);
    }

    @Override
    protected void handleIncrSyncData(SeatProtos.SeatList data) throws InvalidProtocolBufferException {
        // Both lists are always created, so callers get an empty list rather than null when the
        // message carries no entries.
        addUsers = new ArrayList<>();
        List<UserModels.SongItem> seats = data.getSongsList();
        if (seats != null && seats.size() > 0) {
            for (UserModels.SongItem user : seats) {
                UserInfo userInfo = new UserInfo();
                // Each entry gets a new UserInfo filled by parseProto, and list order follows the
                // message.
                userInfo.parseProto(user);
                addUsers.add(userInfo);
            }
        }

        removeUsers = new ArrayList<>();
        List<UserModels.SongItem> queue = data.getExtraSongsList();
        if (queue != null && queue.size() > 0) {
            for (UserModels.SongItem user : queue) {
                UserInfo userInfo = new UserInfo();
                userInfo.parseProto(user);
                removeUsers.add(userInfo);
            }
        }

        onlineUser = data.getType();
    }

    /**
     * Overridden as a no-op, so the base constructor never logs user-list messages.
     */
    @Override
    protected void log2File() {
        //不记录日志
    }

    @Override
    public String toString() {
        return super.toString() + "IncrSyncRoomUsersRes{" +
               "addUsers=" + addUsers +
               ", removeUsers=" + removeUsers +
               ", onlineUser=" + onlineUser +
               '}';
    }
}
