package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.chat.CharProto;

/**
 * Response to sending a room message; the header is the payload field.
 */
public class SendRoomMessageRes extends SMGatewayResponse<CharProto.ItemWrapper> {

    public SendRoomMessageRes(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }


    @Override
    protected CharProto.ItemWrapper parseData(byte[] data) throws InvalidProtocolBufferException {
        return CharProto.ItemWrapper.parseFrom(data);
    }

    /**
     * Empty because the send result is carried by retCode alone.
     */
    @Override
    protected void handleResponseData(CharProto.ItemWrapper response) throws InvalidProtocolBufferException {

    }

    @Override
    protected CharProto.Header3 getBaseResponse(CharProto.ItemWrapper response) {
        return response.getPayload();
    }

    @Override
    public String toString() {
        return super.toString() + "SendRoomMessageRes{}";
    }

}
