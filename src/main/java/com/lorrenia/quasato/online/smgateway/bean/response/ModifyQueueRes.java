/*
 * Wraps a UserInfoRequest reply that yields only a status code: parseData reads the bytes and
 * getBaseResponse passes the embedded header to the base class, which sets retCode from it.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.chat.CharProto;

public class ModifyQueueRes extends SMGatewayResponse<CharProto.UserInfoRequest> {

    public ModifyQueueRes(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }


    @Override
    protected CharProto.UserInfoRequest parseData(byte[] data) throws InvalidProtocolBufferException {
        return CharProto.UserInfoRequest.parseFrom(data);
    }

    @Override
    protected void handleResponseData(CharProto.UserInfoRequest response) throws InvalidProtocolBufferException {

    }

    /**
     * The status header is carried in the info field of UserInfoRequest, so retCode is read from
     * there; nothing else in the message is kept.
     */
    @Override
    protected CharProto.Header3 getBaseResponse(CharProto.UserInfoRequest response) {
        return response.getInfo();
    }

    @Override
    public String toString() {
        return super.toString() + "ModifyQueueRes{}";
    }

}
