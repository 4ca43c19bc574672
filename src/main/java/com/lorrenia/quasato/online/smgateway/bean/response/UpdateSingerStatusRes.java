/*
 * Wraps an UpdateSingerStatus reply that yields only a status code: parseData reads the bytes,
 * getBaseResponse passes the header to the base class for retCode, and handleResponseData keeps
 * nothing else.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.chat.CharProto;

public class UpdateSingerStatusRes extends SMGatewayResponse<CharProto.UpdateSingerStatus> {

    public UpdateSingerStatusRes(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }


    @Override
    protected CharProto.UpdateSingerStatus parseData(byte[] data) throws InvalidProtocolBufferException {
        return CharProto.UpdateSingerStatus.parseFrom(data);
    }

    @Override
    protected void handleResponseData(CharProto.UpdateSingerStatus response) throws InvalidProtocolBufferException {

    }

    /**
     * The header field is the only part of the message read, so retCode is all that callers get
     * from this reply.
     */
    @Override
    protected CharProto.Header3 getBaseResponse(CharProto.UpdateSingerStatus response) {
        return response.getHeader();
    }

    @Override
    public String toString() {
        return super.toString() + "UpdateQueueStatusRes{}";
    }

}
