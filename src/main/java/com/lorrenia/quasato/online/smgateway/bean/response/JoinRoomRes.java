/*
 * Decodes a join-room reply: the base constructor parses the bytes as a SyncRequest, reads retCode
 * from its header, then calls handleResponseData, which copies the payload fields and turns the
 * nested SongItem into a UserInfo when one is present.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.chat.CharProto;
import com.lorrenia.framework.smgateway.chat.UserModels;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;

public class JoinRoomRes extends SMGatewayResponse<CharProto.SyncRequest> {

    public JoinRoomRes(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    @Override
    protected CharProto.SyncRequest parseData(byte[] data) throws InvalidProtocolBufferException {
        return CharProto.SyncRequest.parseFrom(data);
    }

    @Override
    protected void handleResponseData(CharProto.SyncRequest response) throws InvalidProtocolBufferException {
        // Proto field names differ from the fields they fill (token comes from tag, httpGateway
        // from token, gold from offset), so match by this mapping rather than by name.
        token = response.getTag();
        starlight = response.getSeq();
        roomMode = response.getMode();
        onlineUser = response.getPageSize();
        gold = response.getOffset();
        showFlag = response.getLevel();
        // Without a detail message userInfo stays null, so readers must null-check it.
        if (response.hasDetail()) {
            UserModels.SongItem detail = response.getDetail();
            userInfo = new UserInfo().parseProto(detail);
        }
        httpGateway = response.getToken();
        giftChallengeStatus = response.getLimit();
    }

    @Override
    protected CharProto.Header3 getBaseResponse(CharProto.SyncRequest response) {
        return response.getHeader();
    }

    /**
     * These fields must keep no initializers, because they are assigned inside the superclass
     * constructor and an initializer here would run afterwards and overwrite the parsed value.
     */
    public String token;
    public int onlineUser;
    public long starlight;
    public long gold;
    public int roomMode;
    public int showFlag;
    public UserInfo userInfo;
    public String httpGateway;
    public int giftChallengeStatus;

    @Override
    public String toString() {
        return super.toString() + "JoinRoomRes{" +
                "token='" + token + '\'' +
                ", starlight=" + starlight +
                ", roomMode=" + roomMode +
                ", userInfo=" + userInfo +
                ", httpGateway=" + httpGateway +
                ", giftChallengeStatus=" + giftChallengeStatus +
                '}';
    }
}
