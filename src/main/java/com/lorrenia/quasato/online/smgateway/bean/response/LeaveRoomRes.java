/*
 * Wraps a CharFooter reply that yields only a status code: parseData reads the bytes and
 * getBaseResponse passes the embedded header to the base class, which sets retCode from it.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.chat.CharProto;

public class LeaveRoomRes extends SMGatewayResponse<CharProto.CharFooter> {

    public LeaveRoomRes(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }


    @Override
    protected CharProto.CharFooter parseData(byte[] data) throws InvalidProtocolBufferException {
        return CharProto.CharFooter.parseFrom(data);
    }

    @Override
    protected void handleResponseData(CharProto.CharFooter response) throws InvalidProtocolBufferException {

    }

    /**
     * The status header is carried in the data field of CharFooter, so retCode is read from there;
     * the rest of the message is ignored.
     */
    @Override
    protected CharProto.Header3 getBaseResponse(CharProto.CharFooter response) {
        return response.getData();
    }

    @Override
    public String toString() {
        return super.toString() + "LeaveRoomRes{}";
    }

}
