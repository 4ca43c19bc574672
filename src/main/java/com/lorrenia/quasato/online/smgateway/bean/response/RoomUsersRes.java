/*
 * Decodes a room user snapshot: the base constructor parses a ListSnapshot, takes retCode from its
 * header, then handleResponseData copies the counters and turns each SongItem into a UserInfo.
 * log2File is overridden so the polling log keeps only the counters, while toString still prints
 * the full list.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.chat.CharProto;
import com.lorrenia.framework.smgateway.chat.UserModels;
import com.lorrenia.log.AppLogger;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class RoomUsersRes extends SMGatewayResponse<CharProto.ListSnapshot> {

    public RoomUsersRes(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }


    @Override
    protected CharProto.ListSnapshot parseData(byte[] data) throws InvalidProtocolBufferException {
        return CharProto.ListSnapshot.parseFrom(data);
    }

    @Override
    protected void handleResponseData(CharProto.ListSnapshot response) throws InvalidProtocolBufferException {
        count = response.getCount();
        reflushTime = response.getReflushTime();
        starlight = response.getStarlight();
        // A fresh list is built on every parse, so userList is empty rather than null when the
        // snapshot carries no users.
        userList = new ArrayList<>();
        List<UserModels.SongItem> responseUserList = response.getUserList();
        if (responseUserList != null && responseUserList.size() > 0) {
            // Order is kept: a snapshot with three entries yields three UserInfo objects in the
            // same order.
            for (UserModels.SongItem userProto : responseUserList) {
                UserInfo user = new UserInfo().parseProto(userProto);
                userList.add(user);
            }
        }
    }

    @Override
    protected CharProto.Header3 getBaseResponse(CharProto.ListSnapshot response) {
        return response.getHeader();
    }

    // Logs a short summary without the user list.
    @Override
    protected void log2File() {
        if (AppLogger.isEnabled()) {
            // The summary writes retCode by hand instead of calling super.toString(), so msg is
            // left out of this log line.
            String summary = "SMGatewayResponse{" +
                    "retCode=" + retCode +
                    "}RoomUsersRes{" +
                    "count=" + count +
                    ", reflushTime=" + reflushTime +
                    ", starlight=" + starlight +
                    '}';
            AppLogger.log(
                    "RoomUsersPolling",
                    "parse response proto: " + summary
            );
        }
    }

    /**
     * No initializers on these fields, since handleResponseData fills them from the superclass
     * constructor and an initializer would then reset them.
     */
    public long count;
    public long reflushTime;
    public List<UserInfo> userList;
    public long starlight;

    @Override
    public String toString() {
        return super.toString() + "RoomUsersRes{" +
                "count=" + count +
                ", reflushTime=" + reflushTime +
                ", userList=" + userList +
                ", starlight=" + starlight +
                '}';
    }
}
