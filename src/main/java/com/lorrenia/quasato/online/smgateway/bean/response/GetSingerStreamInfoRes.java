/*
 * Reads a CharProto.PageState reply into the singer's stream info string, the stream type and the
 * room mode. The header comes from the detail field. The constructor passes the bytes to
 * SMGatewayResponse, and this class supplies that base class's decode, handle and header hooks.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.chat.CharProto;

public class GetSingerStreamInfoRes extends SMGatewayResponse<CharProto.PageState> {

    public String streamInfo;
    public int streamType;

    public int roomMode;

    public GetSingerStreamInfoRes(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    @Override
    protected CharProto.PageState parseData(byte[] data) throws InvalidProtocolBufferException {
        return CharProto.PageState.parseFrom(data);
    }

    /**
     * label, count and total are generic proto fields that carry the stream info, stream type and
     * room mode in this reply.
     */
    @Override
    protected void handleResponseData(CharProto.PageState resData) throws InvalidProtocolBufferException {
        this.streamInfo = resData.getLabel();                      //歌手的流信息
        this.streamType = resData.getCount();               //歌手流的类型（1：音频 2：音视频）
        this.roomMode = resData.getTotal();                   //直播间模式（0：默认模式，1：PK模式）
    }

    @Override
    protected CharProto.Header3 getBaseResponse(CharProto.PageState resData) {
        return resData.getDetail();
    }

    /**
     * Skips super.toString, so the base class fields, including the return code, do not appear in
     * this text.
     */
    @Override
    public String toString() {
        return "GetSingerStreamInfoRes{" +
                "streamInfo='" + streamInfo + '\'' +
                ", streamType=" + streamType +
                ", roomMode=" + roomMode +
                '}';
    }
}
