/*
 * Reads a CharProto.RoomInfo reply into seven counters for a performance: gold, hearts and
 * starlight, each for the singer and for a chorus, plus the singing id. The header comes from the
 * origin field. The class does not override toString, so the base class text is used.
 */
package com.lorrenia.quasato.online.smgateway.bean.response;

import com.google.protobuf.InvalidProtocolBufferException;
import com.lorrenia.framework.smgateway.chat.CharProto;

public class GetSingerStarlightRes extends SMGatewayResponse<CharProto.RoomInfo> {

    public int singer_gold;                //歌手获得的金币
    public int room_creator_gold;          //房主的心形数量

    public int starlight;
    public int chorus_singer_gold;         // 获得的金币
    public int chorus_room_creator_gold;   // 获得的心形
    public int chorus_starlight;
    public long singing_id;

    public GetSingerStarlightRes(byte[] data) throws InvalidProtocolBufferException {
        super(data);
    }

    @Override
    protected CharProto.RoomInfo parseData(byte[] data) throws InvalidProtocolBufferException {
        return CharProto.RoomInfo.parseFrom(data);
    }

    /**
     * Each value comes from a generic proto field. The solo values come from sequence, priority
     * and level; the chorus values come from status, flags and version; and singing_id comes from
     * timestamp.
     */
    @Override
    protected void handleResponseData(CharProto.RoomInfo resData) throws InvalidProtocolBufferException {
        singer_gold = resData.getSequence();                      //歌手获得的金币
        room_creator_gold = resData.getPriority();                    //房主获得的心形
        // starlight comes from the level field; no other field feeds it.
        starlight = resData.getLevel();
        singing_id = resData.getTimestamp();                           // 获取的是点歌ID 上次演唱ID
        chorus_singer_gold = resData.getStatus();
        chorus_room_creator_gold = resData.getFlags();
        // chorus_starlight comes from the version field; the chorus values stay separate from the
        // solo ones above.
        chorus_starlight = resData.getVersion();

    }

    @Override
    protected CharProto.Header3 getBaseResponse(CharProto.RoomInfo resData) {
        return resData.getOrigin();
    }
}
