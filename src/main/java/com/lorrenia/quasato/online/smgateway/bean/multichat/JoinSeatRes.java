/*
 * Wraps a gateway reply whose body is a CharProto.Wrapper and keeps only its Header3, taken from
 * the detail field. The constructor passes the raw bytes to SMGatewayResponse, and this class
 * supplies that base class's hooks for decoding the bytes, handling the decoded body, and picking
 * out the header.
 */
package com.lorrenia.quasato.online.smgateway.bean.multichat;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.chat.CharProto;
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse;

public class JoinSeatRes extends SMGatewayResponse<CharProto.Wrapper> {

    public JoinSeatRes(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    @Override
    protected CharProto.Wrapper parseData(byte[] bytes) throws InvalidProtocolBufferException {
        return CharProto.Wrapper.parseFrom(bytes);
    }

    /**
     * The Wrapper has nothing to store beyond the header from getBaseResponse, so this method does
     * nothing.
     */
    @Override
    protected void handleResponseData(CharProto.Wrapper res) throws InvalidProtocolBufferException {
    }

    @Override
    protected CharProto.Header3 getBaseResponse(CharProto.Wrapper resData) {
        return resData.getDetail();
    }

    @Override
    public String toString() {
        // Adds an empty CommonRes section after the base class text, matching the other
        // header-only replies.
        return super.toString() +
                "CommonRes{" +
                "}";
    }
}
