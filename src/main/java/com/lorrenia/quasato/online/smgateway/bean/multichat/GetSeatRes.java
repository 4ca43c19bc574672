/*
 * Decodes a CharProto.CharBatch reply into a list of SeatItem objects and takes its Header3 from
 * the info field. The raw bytes go to SMGatewayResponse through the constructor.
 * handleResponseData rebuilds seatItems from the batch's items, and getBaseResponse supplies the
 * header.
 */
package com.lorrenia.quasato.online.smgateway.bean.multichat;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.chat.CharProto;
import com.lorrenia.framework.smgateway.chat.TurntableModels;
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse;

import java.util.ArrayList;
import java.util.List;

public class GetSeatRes  extends SMGatewayResponse<CharProto.CharBatch> {

    public List<SeatItem> seatItems;
    public GetSeatRes(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    @Override
    protected CharProto.CharBatch parseData(byte[] bytes) throws InvalidProtocolBufferException {
        return CharProto.CharBatch.parseFrom(bytes);
    }

    @Override
    protected void handleResponseData(CharProto.CharBatch res) throws InvalidProtocolBufferException {
        // A new list is built on every call, so items left over from an earlier call are never
        // mixed in; an empty batch gives an empty list, not null.
        seatItems = new ArrayList<>();

        List<TurntableModels.Meta> list = res.getItemsList();
        if ( list != null ){
            for ( TurntableModels.Meta meta : list ){
                // Each Meta becomes its own SeatItem, and the list keeps the order of the proto
                // list. isSpeaking and onlyUpdateSpeakAnim keep their defaults because parseProto
                // does not set them.
                SeatItem item = SeatItem.parseProto(meta);

                seatItems.add(item);

            }
        }
    }

    @Override
    protected CharProto.Header3 getBaseResponse(CharProto.CharBatch resData) {
        return resData.getInfo();
    }

    @Override
    public String toString() {
        return super.toString() +
                "GetSeatRes{" +
                "seatItems=" + seatItems +
                '}';
    }


}
