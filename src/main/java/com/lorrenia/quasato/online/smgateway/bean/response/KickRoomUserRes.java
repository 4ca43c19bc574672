/*
 * Wraps an ItemHolder reply that yields only a status code: parseData reads the bytes and
 * getBaseResponse passes the embedded header to the base class, which sets retCode from it.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.chat.CharProto;

public class KickRoomUserRes extends SMGatewayResponse<CharProto.ItemHolder> {

    public KickRoomUserRes(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }


    @Override
    protected CharProto.ItemHolder parseData(byte[] data) throws InvalidProtocolBufferException {
        return CharProto.ItemHolder.parseFrom(data);
    }

    @Override
    protected void handleResponseData(CharProto.ItemHolder response) throws InvalidProtocolBufferException {

    }

    /**
     * The status header sits in the item field of ItemHolder, so retCode is read from there rather
     * than from a field named header.
     */
    @Override
    protected CharProto.Header3 getBaseResponse(CharProto.ItemHolder response) {
        return response.getItem();
    }

    @Override
    public String toString() {
        return super.toString() + "KickRoomUserRes{}";
    }


}
