/*
 * Decodes a server-time reply from a RangeStats message, taking retCode from its meta header and
 * both time values from its start and end fields.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.chat.CharProto;

public class SyncServerTimeRes extends SMGatewayResponse<CharProto.RangeStats> {

    public SyncServerTimeRes(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    @Override
    protected CharProto.RangeStats parseData(byte[] data) throws InvalidProtocolBufferException {
        return CharProto.RangeStats.parseFrom(data);
    }

    @Override
    protected void handleResponseData(CharProto.RangeStats response) throws InvalidProtocolBufferException {
        currentTime = response.getStart();
        currentTimeMillis = response.getEnd();
    }

    @Override
    protected CharProto.Header3 getBaseResponse(CharProto.RangeStats response) {
        return response.getMeta();
    }

    /**
     * Filled from start and end respectively; with no toString override here, the base log shows
     * only retCode and msg, not these times.
     */
    public long currentTime;
    public long currentTimeMillis;
}
