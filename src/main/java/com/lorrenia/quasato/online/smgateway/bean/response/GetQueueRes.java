/*
 * Decodes a CharProto.Batch reply into a queue of QueueItem objects plus an optional Singer, and
 * takes its Header3 from the header field. The constructor passes the bytes to SMGatewayResponse.
 * handleResponseData builds both values from the decoded batch.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.chat.CharProto;
import com.lorrenia.framework.smgateway.chat.RoomMessages;
import com.lorrenia.quasato.online.smgateway.bean.QueueItem;
import com.lorrenia.quasato.online.smgateway.bean.Singer;

import java.util.ArrayList;
import java.util.List;

public class GetQueueRes  extends SMGatewayResponse<CharProto.Batch> {

    public List<QueueItem> queueItems;
    public Singer singer;

    public GetQueueRes(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    @Override
    protected CharProto.Batch parseData(byte[] data) throws InvalidProtocolBufferException {
        return CharProto.Batch.parseFrom(data);
    }

    @Override
    protected void handleResponseData(CharProto.Batch resData) throws InvalidProtocolBufferException {

        // A new list is made on every call, so an empty batch leaves an empty list rather than
        // null.
        queueItems = new ArrayList<>();

        List<RoomMessages.ClientInfo> list = resData.getItemsList();
        if ( list != null ){
            for ( RoomMessages.ClientInfo clientInfo : list ){
                // Each ClientInfo fills a fresh QueueItem, and the list keeps the proto order.
                QueueItem item = new QueueItem();
                item.parseProto(clientInfo);

                queueItems.add(item);

            }
        }
        // singer stays null when the batch has no detail, so readers must check for null before
        // using it.
        if (resData.hasDetail()){
            singer = new Singer();
            singer.parseProto(resData.getDetail());
        }
    }

    @Override
    protected CharProto.Header3 getBaseResponse(CharProto.Batch resData) {
        return resData.getHeader();
    }
    @Override
    public String toString() {
        return super.toString() +
                "GetQueueRes{" +
                "queueItems=" + queueItems +
                ", singer=" + singer +
                '}';
    }

}
