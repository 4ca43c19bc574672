/*
 * Wraps a Header reply that yields only a status code: parseData reads the bytes and
 * getBaseResponse passes the nested header to the base class, which sets retCode from it.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.chat.CharProto;

public class QuitQueueRes extends SMGatewayResponse<CharProto.Header> {

    public QuitQueueRes(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }


    @Override
    protected CharProto.Header parseData(byte[] data) throws InvalidProtocolBufferException {
        return CharProto.Header.parseFrom(data);
    }

    @Override
    protected void handleResponseData(CharProto.Header response) throws InvalidProtocolBufferException {

    }

    /**
     * The outer Header message holds its own nested header field, and only that nested one
     * supplies retCode.
     */
    @Override
    protected CharProto.Header3 getBaseResponse(CharProto.Header response) {
        return response.getHeader();
    }

    @Override
    public String toString() {
        return super.toString() + "QuitQueueRes{}";
    }
}
