/*
 * Wraps a KickQueue reply whose only decoded result is the status code: parseData reads the bytes,
 * getBaseResponse gives the base class the header that supplies retCode, and handleResponseData
 * adds nothing.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.chat.CharProto;

public class KickQueueRes extends SMGatewayResponse<CharProto.KickQueue> {

    public KickQueueRes(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }


    @Override
    protected CharProto.KickQueue parseData(byte[] data) throws InvalidProtocolBufferException {
        return CharProto.KickQueue.parseFrom(data);
    }

    /**
     * Left empty, so callers of this reply get only retCode from the base class.
     */
    @Override
    protected void handleResponseData(CharProto.KickQueue response) throws InvalidProtocolBufferException {

    }

    @Override
    protected CharProto.Header3 getBaseResponse(CharProto.KickQueue response) {
        return response.getHeader();
    }

    @Override
    public String toString() {
        return super.toString() + "KickQueueRes{}";
    }
}
