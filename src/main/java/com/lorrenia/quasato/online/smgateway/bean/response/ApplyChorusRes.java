/*
 * Decodes a CharProto.Detail reply and keeps only the Header3 found in its location field. The
 * constructor passes the bytes to SMGatewayResponse, and this class supplies that base class's
 * decode, handle and header hooks.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.chat.CharProto;

public class ApplyChorusRes extends SMGatewayResponse<CharProto.Detail> {

    public ApplyChorusRes(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    @Override
    protected CharProto.Detail parseData(byte[] data) throws InvalidProtocolBufferException {
        return  CharProto.Detail.parseFrom(data);
    }

    /**
     * Detail has no values that this reply stores, so this method does nothing.
     */
    @Override
    protected void handleResponseData(CharProto.Detail resData) throws InvalidProtocolBufferException {

    }

    @Override
    protected CharProto.Header3 getBaseResponse(CharProto.Detail resData) {
        // For this message type the header sits in the location field, not in the detail or info
        // field used by other replies.
        return resData.getLocation();
    }

    @Override
    public String toString() {
        return super.toString() +
                "ApplyChorusRes{" +
                "}";
    }
}
