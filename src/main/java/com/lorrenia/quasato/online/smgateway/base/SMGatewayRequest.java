/*
 * Builds the room's queue, singer, seat, song-list and turntable requests and sends them through
 * the inherited sendRequest or sendCommonMessage. A request method fills a message builder with
 * the caller's arguments plus the header from buildHeader() and, in most cases, the room token
 * from getRoomToken(). It then passes the built message, a number fixed for that method and the
 * caller's handler to sendRequest. Broadcast methods instead turn a bean or small map into JSON
 * and call sendCommonMessage with their own integer kind, a numeric argument and the current stage
 * name. Callers reach all of this through one lazily created instance.
 */
package com.lorrenia.quasato.online.smgateway.base;

import android.util.Log;

import com.lorrenia.framework.smgateway.chat.CharProto;
import com.lorrenia.framework.smgateway.chat.RoomMessages;
import com.lorrenia.framework.smgateway.chat.SongProtos;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.general.bean.UserCutSingBean;
import com.lorrenia.quasato.general.bean.UserHorseBean;
import com.lorrenia.quasato.online.bean.EmojiMessageBean;
import com.lorrenia.quasato.online.smgateway.bean.QueueItem;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatAddSongRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatAutoPlayRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatDelSongRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatGetSongListRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatItem;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatPlaySongRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatSongItem;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatSongUpdateOp;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatUpdateSongRes;
import com.lorrenia.quasato.online.smgateway.bean.response.GetSingerStreamInfoRes;
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse;
import com.lorrenia.quasato.online.smgateway.bean.turntable.CreateTurntableRequest;
import com.lorrenia.quasato.online.smgateway.dispatch.ResponseHandler;
import com.lorrenia.quasato.user.UserManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 为KTV模块访问SMGateway KTV服务
 */
public class SMGatewayRequest extends BaseRoomGateway {

    /**
     * Sole shared instance; it stays null until the first getInstance call.
     */
    private static SMGatewayRequest instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static SMGatewayRequest getInstance() {
        if (instance == null) {
            instance = new SMGatewayRequest();
        }
        return instance;
    }

    /**
     * Private so that the only instance comes from getInstance.
     */
    private SMGatewayRequest() {
    }

    /**
     * Base-gateway hook; this gateway always reports service type 0.
     */
    @Override
    protected int getServiceType() {
        return 0;
    }

    /**
     * Adds a song to the singing queue. songId is carried in the timestamp field, duration in
     * count, singWay in kind and singPart in level. Only the message's copy of songName passes
     * through nullToEmpty. The log map keeps the raw argument, so a null name is logged as null.
     * The request is logged through logRequest before it is sent.
     */
    public void sendJoinQueue(long songId, int duration, String songName, int singWay, int singPart, ResponseHandler responseHandler) {
        LogUtils.warn("SMGateway", "joinQueue");
        CharProto.CharDetail charDetail = CharProto.CharDetail.newBuilder()
                .setInfo(buildHeader())
                .setTitle(getRoomToken())
                .setTimestamp(songId)
                .setCount(duration)
                .setContent(nullToEmpty(songName))
                .setKind(singWay)
                .setLevel(singPart)
                .build();
        // roomType is read back from the built message's header, so the log shows the header value
        // that is actually sent.
        Map<String, Object> logMap = new HashMap<>();
        logMap.put("roomType", charDetail.getInfo().getRoomType());
        logMap.put("ktvToken", getRoomToken());
        logMap.put("songId", songId);
        logMap.put("duration", duration);
        logMap.put("songName", songName);
        logMap.put("singWay", singWay);
        logMap.put("singPart", singPart);
        logRequest("joinQueue", logMap);
        // The message, the number fixed for joining and the caller's handler go to the inherited
        // sendRequest; this method does no further work with the reply.
        sendRequest(charDetail, 33554692, responseHandler);
    }

    /**
     * Requests the current queue; the message carries only the header and the room token.
     */
    public void sendGetQueue(ResponseHandler responseHandler) {
        LogUtils.warn("SMGateway", "getQueue");
        CharProto.Credential credential = CharProto.Credential.newBuilder()
                .setTarget(buildHeader())
                .setName(getRoomToken())
                .build();
        Map<String, Object> logMap = new HashMap<>();
        logMap.put("roomType", credential.getTarget().getRoomType());
        logMap.put("ktvToken", getRoomToken());
        logRequest("getQueue", logMap);
        sendRequest(credential, 33554693, responseHandler);
    }

    public void sendQuitQueue(QueueItem item, ResponseHandler responseHandler) {
        LogUtils.warn("SMGateway", "quitQueue");
        // A null item returns after a warning without sending and without calling responseHandler,
        // so a caller waiting on the handler gets no callback.
        if (item == null) {
            LogUtils.warn("SMGateway", "queue item can not be null");
            return;
        }
        // Copies uid, song_id, duration and song_name from the item. sendKickQueue builds the same
        // ClientInfo and Payload shape and differs only in the number passed to sendRequest and in
        // the log name.
        RoomMessages.ClientInfo clientInfo = RoomMessages.ClientInfo.newBuilder()
                .setUid(item.uid)
                .setSongId(item.song_id)
                .setDuration(item.duration)
                .setSongName(item.song_name)
                .build();

        CharProto.Payload payload = CharProto.Payload.newBuilder()
                .setInfo(buildHeader())
                .setText(getRoomToken())
                .setDetail(clientInfo)
                .build();
        Map<String, Object> logMap = new HashMap<>();
        logMap.put("roomType", payload.getInfo().getRoomType());
        logMap.put("ktvToken", getRoomToken());
        logMap.put("queueItem", item.toString());
        logRequest("quitQueue", logMap);
        sendRequest(payload, 33554694, responseHandler);
    }

    /**
     * Reports the singer's status. length is stored in the message's duration field. Only status,
     * room type and token are logged, not the song details.
     */
    public void sendUpdateSingerStatus(int status, long singingId, String songName
            , long length, int singWay, int singPart, ResponseHandler responseHandler) {
        LogUtils.warn("SMGateway", "updateSingerStatus");
        CharProto.UpdateSingerStatusRequest request = CharProto.UpdateSingerStatusRequest.newBuilder()
                .setInfo(buildHeader())
                .setRoomToken(getRoomToken())
                .setStatus(status)
                .setSingingId(singingId)
                .setSongName(songName)
                .setDuration(length)
                .setSingWay(singWay)
                .setSingPart(singPart)
                .build();
        Map<String, Object> logMap = new HashMap<>();
        logMap.put("roomType", request.getInfo().getRoomType());
        logMap.put("ktvToken", getRoomToken());
        logMap.put("status", status);
        logRequest("updateSingerStatus", logMap);
        sendRequest(request, 33554695, responseHandler);
    }

    /**
     * Uses the same null guard and message shape as sendQuitQueue, so a null item again ends the
     * call with no request and no callback.
     */
    public void sendKickQueue(QueueItem item, ResponseHandler responseHandler) {
        LogUtils.warn("SMGateway", "kickQueue");
        if (item == null) {
            LogUtils.warn("SMGateway", "queue item can not be null");
            return;
        }
        RoomMessages.ClientInfo clientInfo = RoomMessages.ClientInfo.newBuilder()
                .setUid(item.uid)
                .setSongId(item.song_id)
                .setDuration(item.duration)
                .setSongName(item.song_name)
                .build();

        CharProto.Payload envelope = CharProto.Payload.newBuilder()
                .setInfo(buildHeader())
                .setText(getRoomToken())
                .setDetail(clientInfo)
                .build();
        Map<String, Object> logMap = new HashMap<>();
        logMap.put("roomType", envelope.getInfo().getRoomType());
        logMap.put("ktvToken", getRoomToken());
        logMap.put("queueItem", item.toString());
        logRequest("kickQueue", logMap);
        sendRequest(envelope, 33554701, responseHandler);
    }


    /**
     * singingId travels in the sequence field of a SessionMessage, next to the header and the room
     * token.
     */
    public void sendKickSinger(long singingId, ResponseHandler responseHandler) {
        LogUtils.warn("SMGateway", "kickSinger");
        CharProto.SessionMessage sessionMessage = CharProto.SessionMessage.newBuilder()
                .setSession(buildHeader())
                .setContent(getRoomToken())
                .setSequence(singingId)
                .build();
        Map<String, Object> logMap = new HashMap<>();
        logMap.put("roomType", sessionMessage.getSession().getRoomType());
        logMap.put("ktvToken", getRoomToken());
        logMap.put("singingId", singingId);
        logRequest("kickSinger", logMap);
        sendRequest(sessionMessage, 33554704, responseHandler);
    }


    /**
     * Goes through the common-message path instead of sendRequest: kind 1, empty content,
     * singingId as the numeric argument and the current stage name.
     */
    public void sendSingerSelect(long singingId, ResponseHandler responseHandler) {
        sendCommonMessage(1, "", singingId, UserManager.instance.getStageName(), responseHandler);
    }


    /**
     * A null item returns with no request and no callback. Otherwise diff is passed unchanged into
     * the modify request, together with the item's uid, song id, name and duration.
     */
    public void sendModifyQueue(QueueItem item, int diff, ResponseHandler responseHandler) {
        LogUtils.warn("SMGateway", "kickQueue");
        if (item == null) {
            LogUtils.warn("SMGateway", "queue item can not be null");
            return;
        }
        RoomMessages.ClientInfo clientInfo = RoomMessages.ClientInfo.newBuilder()
                .setUid(item.uid)
                .setSongId(item.song_id)
                .setSongName(item.song_name)
                .setDuration(item.duration)
                .setSongName(item.song_name)
                .build();
        // ModifyQueueRequest nests the ClientInfo built above as its queue item, beside the header
        // and the room token.
        CharProto.ModifyQueueRequest queueRequest = CharProto.ModifyQueueRequest.newBuilder()
                .setInfo(buildHeader())
                .setRoomToken(getRoomToken())
                .setQueueItem(clientInfo)
                .setDiff(diff)
                .build();
        Map<String, Object> logMap = new HashMap<>();
        logMap.put("roomType", queueRequest.getInfo().getRoomType());
        logMap.put("ktvToken", getRoomToken());
        logMap.put("queueItem", item.toString());
        logMap.put("diff", diff);
        logRequest("modifyQueue", logMap);
        sendRequest(queueRequest, 33554703, responseHandler);
    }

    /**
     * Maps lead_singer_uid to startTime, singing_id to endTime and apply_status to state in the
     * message, then logs all three values before sending.
     */
    public void sendApplyChorus(long lead_singer_uid, long singing_id, int apply_status, ResponseHandler responseHandler) {
        LogUtils.warn("SMGateway", "applyChorus");
        CharProto.Builder builder = CharProto.Builder.newBuilder()
                .setTarget(buildHeader())
                .setName(getRoomToken())
                .setStartTime(lead_singer_uid)
                .setEndTime(singing_id)
                .setState(apply_status)
                .build();
        Map<String, Object> logMap = new HashMap<>();
        logMap.put("roomType", builder.getTarget().getRoomType());
        logMap.put("ktvToken", getRoomToken());
        logMap.put("lead_singer_uid", lead_singer_uid);
        logMap.put("singing_id", singing_id);
        logMap.put("apply_status", apply_status);
        logRequest("applyChorus", logMap);
        sendRequest(builder, 33554706, responseHandler);
    }

    /**
     * singerId goes into the timestamp field. Unlike the queue calls, nothing is logged through
     * logRequest.
     */
    public void sendGetSingerStarlight(long singerId, ResponseHandler responseHandler) {
        LogUtils.warn("SMGateway", "getSingerStarlight");
        CharProto.ChatRequest2 chatRequest2 = CharProto.ChatRequest2.newBuilder()
                .setSender(buildHeader())
                .setText(getRoomToken())
                .setTimestamp(singerId)
                .build();
        sendRequest(chatRequest2, 33554707, responseHandler);
    }

    /**
     * Overwrites nick, portrait, start_time and end_time on the passed bean before sending, so the
     * caller's object is changed. A null bean returns without calling back.
     */
    public void broadcastUserHorse(UserHorseBean.UserHorseData userHorseData, ResponseHandler responseHandler) {
        if (userHorseData == null) return;
        userHorseData.nick = UserManager.instance.getStageName();
        userHorseData.portrait = UserInfo.getUserProfileByUID(Long.valueOf(UserManager.instance.getCurrentUserId()));
        userHorseData.start_time = String.valueOf(0);
        // 86400000 milliseconds is 24 hours. If now() returns milliseconds, end_time is one day
        // ahead, written as a decimal string; start_time is the string "0".
        userHorseData.end_time = String.valueOf(com.lorrenia.framework.utils.time.DateFormatUtils.now() + 86400000L);
        // Sent as common-message kind 8, with the filled bean as JSON and 0 as the numeric
        // argument.
        sendCommonMessage(8, JsonUtils.toJson(userHorseData), 0, UserManager.instance.getStageName(), responseHandler);
    }

    /**
     * 广播切唱时间
     */
    public void broadcastUserCutSing(UserCutSingBean userCutSingBean, ResponseHandler responseHandler) {
        // A null bean returns without a callback. Otherwise the bean is turned into JSON once for
        // the debug log and again as the kind-3 payload.
        if (userCutSingBean == null) return;
        Log.d("SMGateway", "broadcastUserCutSingTime: mUserCutSingBean=" + JsonUtils.toJson(userCutSingBean));
        sendCommonMessage(3, JsonUtils.toJson(userCutSingBean), 0, UserManager.instance.getStageName(), responseHandler);
    }

    /**
     * A null or empty list returns without sending or calling back.
     */
    public void sendQueueList(List<QueueItem> queueItems, ResponseHandler responseHandler) {
        if (queueItems == null || queueItems.isEmpty()) return;
        CharProto.Ack.Builder builder = CharProto.Ack.newBuilder()
                .setTarget(buildHeader())
                .setName(getRoomToken());
        // Each item adds only its singing_id and uid, in list order. For a list of two items, the
        // Ack carries two entries: the first item, then the second.
        for (int i = 0; i < queueItems.size(); i++) {
            QueueItem item = queueItems.get(i);
            RoomMessages.ClientInfo queueItem = RoomMessages.ClientInfo.newBuilder()
                    .setSingingId(item.singing_id)
                    .setUid(item.uid)
                    .build();
            builder.addItems(queueItem);
        }
        sendRequest(builder.build(), 33554712, responseHandler);
    }

    /**
     * A zero target returns without sending. Otherwise to goes into startTime, from into endTime
     * and the notice text into description.
     */
    public void sendRoomMessage(long from, String notice, long to, ResponseHandler responseHandler) {
        if (to == 0) return;
        sendRequest(CharProto.ProfileInfoMessage.newBuilder()
                .setProfile(buildHeader())
                .setTitle(getRoomToken())
                .setStartTime(to)
                .setEndTime(from)
                .setDescription(notice)
                .build(), 33555726, responseHandler);
    }

    /**
     * The JSON payload holds only seatId and userName. seatIndex is passed as the numeric argument
     * of the kind-5 common message; a null seatItem returns first.
     */
    public void broadcastSeatItem(SeatItem seatItem, long seatIndex, ResponseHandler responseHandler) {
        if (seatItem == null) return;
        Map<String, Object> data = new HashMap<>();
        if (seatItem != null) {
            data.put("seatId", seatItem.seatId);
            data.put("userName", seatItem.userName);
        }
        sendCommonMessage(5, JsonUtils.toJson(data), seatIndex, UserManager.instance.getStageName(), responseHandler);
    }

    /**
     * 获取房间详情
     */
    public void sendGetRoomInfo(ResponseHandler responseHandler) {
        // Requests the room details; only the header and the room token are sent.
        sendRequest(CharProto.CharText.newBuilder()
                .setInfo(buildHeader())
                .setText(getRoomToken())
                .build(), 33555203, responseHandler);
    }

    /**
     * Sends the two seat-control integers with the header and the room token to sendRequest.
     */
    public void sendSeatControl(int mode, int code, ResponseHandler responseHandler) {
        sendRequest(CharProto.CharEnvelope.newBuilder()
                .setInfo(buildHeader())
                .setText(getRoomToken())
                .setMode(code)
                .setCode(mode)
                .build(), 33555201, responseHandler);
    }

    /**
     * Single-integer seat action; code is copied into the message as given.
     */
    public void sendSeatAction(int code, ResponseHandler responseHandler) {
        sendRequest(CharProto.Header2.newBuilder()
                .setDetail(buildHeader())
                .setName(getRoomToken())
                .setCode(code)
                .build(), 33555202, responseHandler);
    }

    /**
     * offset is a long carried alongside code in the same message.
     */
    public void sendUserSeat(int code, long offset, ResponseHandler responseHandler) {
        sendRequest(CharProto.Envelope2.newBuilder()
                .setDetail(buildHeader())
                .setName(getRoomToken())
                .setCode(code)
                .setOffset(offset)
                .build(), 33555204, responseHandler);
    }

    /**
     * Sends code and size, each copied into the seat-state message as given.
     */
    public void sendSeatState(int code, int size, ResponseHandler responseHandler) {
        sendRequest(CharProto.Payload2.newBuilder()
                .setDetail(buildHeader())
                .setName(getRoomToken())
                .setCode(code)
                .setSize(size)
                .build(), 33555205, responseHandler);
    }

    /**
     * Sends code and count, each copied into the message as given, with the header and the room
     * token.
     */
    public void sendSeatLock(int code, int count, ResponseHandler responseHandler) {
        sendRequest(CharProto.NamedCodeCount.newBuilder()
                .setPayload(buildHeader())
                .setName(getRoomToken())
                .setCode(code)
                .setCount(count)
                .build(), 33555206, responseHandler);
    }

    /**
     * The JSON carries picIndex, seatId and emojiId from the bean's getters and goes out as kind 6
     * with 0 as the numeric argument. A null bean returns without a callback.
     */
    public void broadcastEmoji(EmojiMessageBean emojiMessageBean, ResponseHandler responseHandler) {
        if (emojiMessageBean == null) return;
        Map<String, Object> data = new HashMap<>();
        data.put("picIndex", emojiMessageBean.getPicIndex());
        data.put("seatId", emojiMessageBean.getSeatId());
        data.put("emojiId", emojiMessageBean.getEmojiId());
        sendCommonMessage(6, JsonUtils.toJson(data), 0, UserManager.instance.getStageName(), responseHandler);
    }

    /**
     * 设置自动切歌
     *
     * @param flag 开启关闭
     */
    public void sendSeatAutoPlay(boolean flag, ResponseHandler<SeatAutoPlayRes> responseHandler) {
        // flag becomes the code field: true sends 1 and false sends 0.
        sendRequest(CharProto.NamedCodeAlt.newBuilder()
                .setPayload(buildHeader())
                .setName(getRoomToken())
                .setCode(flag ? 1 : 0)
                .build(), 33555207, responseHandler);
    }

    /**
     * code is passed through as given beside the header and the room token.
     */
    public void sendSeatPlaySong(int code, ResponseHandler<SeatPlaySongRes> responseHandler) {
        sendRequest(CharProto.NamedCodeMessage.newBuilder()
                .setPayload(buildHeader())
                .setName(getRoomToken())
                .setCode(code)
                .build(), 33555208, responseHandler);
    }

    /**
     * 删除歌单
     *
     * @param code ID
     */
    public void sendSeatDeleteSong(int code, ResponseHandler<SeatDelSongRes> responseHandler) {
        // The value given as code is placed in the message's count field.
        sendRequest(CharProto.CountedPayload.newBuilder()
                .setPayload(buildHeader())
                .setText(getRoomToken())
                .setCount(code)
                .build(), 33555209, responseHandler);
    }

    /**
     * A null item returns without calling back. Seven fields of the item are copied into a
     * SeatSongInfo2, which is then nested as the payload of the outer message.
     */
    public void sendSeatAddSong(SeatSongItem seatSongItem, ResponseHandler<SeatAddSongRes> responseHandler) {
        if (seatSongItem == null) return;
        SongProtos.SeatSongInfo2 info2 = SongProtos.SeatSongInfo2.newBuilder()
                .setSeatId(seatSongItem.seatId)
                .setUserId(seatSongItem.userId)
                .setUserName(seatSongItem.userName)
                .setSingId(seatSongItem.singId)
                .setSongId(seatSongItem.songId)
                .setSongName(seatSongItem.songName)
                .setSongDuration(seatSongItem.songDuration)
                .build();
        sendRequest(CharProto.TaggedPayload.newBuilder()
                .setInfo(buildHeader())
                .setText(getRoomToken())
                .setPayload(info2)
                .build(), 33555210, responseHandler);
    }

    /**
     * Requests the seat song list with only the header and the room token.
     */
    public void sendSeatSongList(ResponseHandler<SeatGetSongListRes> responseHandler) {
        sendRequest(CharProto.TextPayload.newBuilder()
                .setPayload(buildHeader())
                .setText(getRoomToken())
                .build(), 33555211, responseHandler);
    }

    /**
     * handlerType is written into the songIndex field, and op is turned into a number with
     * getValue. A null op returns before anything is built and without a callback.
     */
    public void sendSeatUpdateSong(int seatId, int handlerType, SeatSongUpdateOp op, ResponseHandler<SeatUpdateSongRes> responseHandler) {
        if (op == null) return;
        sendRequest(CharProto.SeatUpdateSongRequest.newBuilder()
                .setInfo(buildHeader())
                .setRoomToken(getRoomToken())
                .setSeatId(seatId)
                .setSongIndex(handlerType)
                .setOp(op.getValue())
                .build(), 33555212, responseHandler);
    }


    /**
     * Callers get no result. The kind-9 message with the notice JSON goes out with an inline
     * handler that only logs the result or the error under the tag "problem".
     */
    public void broadcastNotice(String notice) {
        Map<String, Object> data = new HashMap<>();
        data.put("notice", notice);
        sendCommonMessage(9, JsonUtils.toJson(data), 0,
                UserManager.instance.getStageName(), new ResponseHandler() {
                    @Override
                    public void onResponse(SMGatewayResponse result) {
                        Log.e("problem", "result" + result);
                    }

                    @Override
                    public void onError(int retCode, String msg) {
                        Log.e("problem", "retCode: " + retCode + ", msg: " + msg);
                    }
                });
    }

    /**
     * 获取指定用户流实例信息
     */
    public void sendGetSingerStreamInfo(long uid, ResponseHandler responseHandler) {
        // Sends only the header and uid (in the timestamp field), with no room token. A typed
        // wrapper receives the GetSingerStreamInfoRes and forwards both success and error to
        // responseHandler, so responseHandler must not be null.
        sendRequest(CharProto.TimedInfo.newBuilder()
                        .setInfo(buildHeader())
                        .setTimestamp(uid)
                        .build(), 33554708,
                new ResponseHandler<GetSingerStreamInfoRes>() {
                    @Override
                    public void onResponse(GetSingerStreamInfoRes result) {
                        responseHandler.onResponse(result);
                    }

                    @Override
                    public void onError(int retCode, String msg) {
                        responseHandler.onError(retCode, msg);
                    }
                });
    }

    /**
     * 创建转盘
     */
    public void sendCreateTurntable(CreateTurntableRequest request, ResponseHandler responseHandler) {
        // request must be non-null because its fields are read directly. countLimit goes into
        // pageNumber, gold into pageSize and isWithMe into hasMore.
        sendRequest(CharProto.ChatRequest3.newBuilder()
                        .setOptions(buildHeader())
                        .setToken(getRoomToken())
                        .setPageNumber(request.countLimit)
                        .setPageSize(request.gold)
                        .setHasMore(request.isWithMe)
                        .build(),
                33555213, responseHandler);
    }

    /**
     * 设置转盘标题
     */
    public void sendTurntableTitle(String summary, ResponseHandler responseHandler) {
        // The title request and the notice request below use different message types with the same
        // layout: header, room token and summary text.
        sendRequest(CharProto.ChatNotice.newBuilder()
                        .setDetail(buildHeader())
                        .setTitle(getRoomToken())
                        .setSummary(summary)
                        .build(),
                33555214, responseHandler);
    }

    /**
     * 转盘公告
     */
    public void sendTurntableNotice(String summary, ResponseHandler responseHandler) {
        sendRequest(CharProto.ChatItem.newBuilder()
                        .setDetail(buildHeader())
                        .setTitle(getRoomToken())
                        .setSummary(summary)
                        .build(),
                33555215, responseHandler);
    }

    /**
     * 转盘背景
     */
    public void sendTurntableBackground(String background, ResponseHandler responseHandler) {
        // The background string is copied into the request as given, next to the header and the
        // room token.
        sendRequest(CharProto.TurntableBackgroundRequest.newBuilder()
                        .setInfo(buildHeader())
                        .setRoomToken(getRoomToken())
                        .setBackground(background)
                        .build(),
                33555216, responseHandler);
    }

    /**
     * 转盘设置
     */
    public void sendTurntableSetting(String setting, ResponseHandler responseHandler) {
        // The setting string is copied into the request as given, next to the header and the room
        // token.
        sendRequest(CharProto.TurntableSettingRequest.newBuilder()
                        .setInfo(buildHeader())
                        .setRoomToken(getRoomToken())
                        .setSetting(setting)
                        .build(),
                33555217, responseHandler);
    }


}
