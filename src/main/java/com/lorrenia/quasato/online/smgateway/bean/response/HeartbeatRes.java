/*
 * Decodes a CharProto.CharAck reply and keeps only the Header3 found in its data field. The
 * constructor passes the bytes to SMGatewayResponse, and this class supplies that base class's
 * decode, handle and header hooks.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.chat.CharProto;

public class HeartbeatRes extends SMGatewayResponse<CharProto.CharAck> {

    public HeartbeatRes(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    @Override
    protected CharProto.CharAck parseData(byte[] data) throws InvalidProtocolBufferException {
        return CharProto.CharAck.parseFrom(data);
    }

    /**
     * CharAck has no values that this reply stores, so this method does nothing.
     */
    @Override
    protected void handleResponseData(CharProto.CharAck resData) throws InvalidProtocolBufferException {

    }

    @Override
    protected CharProto.Header3 getBaseResponse(CharProto.CharAck resData) {
        // For a CharAck, the shared status header is read from the data field.
        return resData.getData();
    }
    @Override
    public String toString() {
        return super.toString() +
                "HeartbeatRes{" +
                "}";
    }
}
