/*
 * Decodes a CharProto.Notice reply and keeps only the Header3 found in its info field. The
 * constructor passes the bytes to SMGatewayResponse, and this class supplies that base class's
 * decode, handle and header hooks.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.chat.CharProto;

public class CommonRes extends SMGatewayResponse<CharProto.Notice> {

    public CommonRes(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    @Override
    protected CharProto.Notice parseData(byte[] data) throws InvalidProtocolBufferException {
        return  CharProto.Notice.parseFrom(data);
    }

    /**
     * Notice has no values that this reply stores, so this method does nothing.
     */
    @Override
    protected void handleResponseData(CharProto.Notice resData) throws InvalidProtocolBufferException {

    }

    @Override
    protected CharProto.Header3 getBaseResponse(CharProto.Notice resData) {
        // For a Notice, the shared status header is read from the info field.
        return resData.getInfo();
    }

    @Override
    public String toString() {
        return super.toString() +
                "CommonRes{" +
                "}";
    }
}
