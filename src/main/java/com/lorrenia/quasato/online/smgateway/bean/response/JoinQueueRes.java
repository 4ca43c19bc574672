/*
 * Decodes a CharProto.CharHeader reply and keeps only the Header3 found in its data field. The
 * constructor passes the bytes to SMGatewayResponse, and this class supplies that base class's
 * decode, handle and header hooks.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.chat.CharProto;

public class JoinQueueRes extends SMGatewayResponse<CharProto.CharHeader> {

    public JoinQueueRes(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    @Override
    protected CharProto.CharHeader parseData(byte[] data) throws InvalidProtocolBufferException {
        return CharProto.CharHeader.parseFrom(data);
    }
    /**
     * CharHeader has no values that this reply stores, so this method does nothing.
     */
    @Override
    protected void handleResponseData(CharProto.CharHeader resData) throws InvalidProtocolBufferException {

    }
    @Override
    protected CharProto.Header3 getBaseResponse(CharProto.CharHeader resData) {
        // For a CharHeader, the shared status header is read from the data field.
        return resData.getData();
    }

    @Override
    public String toString() {
        return super.toString() +
                "JoinQueueRes{" +
                "}";
    }
}
