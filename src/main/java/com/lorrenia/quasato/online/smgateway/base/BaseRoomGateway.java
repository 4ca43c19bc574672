/*
 * Builds protobuf requests for room operations, logs chosen parameters and sends them through the
 * shared gateway client. Every request carries a header from buildHeader, whose room type comes
 * from the subclass through getServiceType. The room token is saved when joinRoom succeeds and
 * cleared when leaveRoom succeeds. Most other requests read that token, so they rely on an earlier
 * join or on setRoomToken. Results go to the caller's ResponseHandler, and sendRequest reports -1
 * when no client exists.
 */
package com.lorrenia.quasato.online.smgateway.base;

import android.text.TextUtils;

import com.google.protobuf.GeneratedMessageLite;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.smgateway.GatewayClient;
import com.lorrenia.framework.smgateway.chat.CharMessages;
import com.lorrenia.framework.smgateway.chat.CharMessages.AccountRecord;
import com.lorrenia.framework.smgateway.chat.CharMessages.Info;
import com.lorrenia.framework.smgateway.chat.CharMessages.NamedInfo;
import com.lorrenia.framework.smgateway.chat.CharMessages.RoomUsersRequest;
import com.lorrenia.framework.smgateway.chat.CharMessages.SendMessageRequest;
import com.lorrenia.framework.smgateway.chat.CharMessages.Session;
import com.lorrenia.framework.smgateway.chat.CharMessages.SessionInfo;
import com.lorrenia.framework.smgateway.chat.CharMessages.Token;
import com.lorrenia.framework.smgateway.chat.GatewayMessages.Notification2;
import com.lorrenia.framework.smgateway.chat.GatewayMessages.NotifyEvent;
import com.lorrenia.framework.smgateway.chat.GatewayMessages.NotifyType;
import com.lorrenia.framework.smgateway.chat.GatewayMessages.QueueInfo;
import com.lorrenia.framework.smgateway.chat.GatewayMessages.SeatPosition;
import com.lorrenia.framework.smgateway.chat.UserModels.SingerInfo;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.live.module.effect.EffectManager;
import com.lorrenia.log.AppLogger;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.bean.response.CommonRes;
import com.lorrenia.quasato.online.smgateway.bean.response.JoinRoomRes;
import com.lorrenia.quasato.online.smgateway.bean.response.LeaveRoomRes;
import com.lorrenia.quasato.online.smgateway.dispatch.ResponseHandler;
import com.lorrenia.quasato.online.smgateway.server.GatewayServer;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.EffectModel;
import com.lorrenia.quasato.user.model.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public abstract class BaseRoomGateway {

    /**
     * Token from the last successful join; empty before any join and after a successful leave.
     * setRoomToken can store null, which getRoomToken turns into an empty string.
     */
    private String roomToken = "";

    protected BaseRoomGateway() {
    }

    /**
     * Shared by every request so that each one carries the room type the subclass reports.
     */
    protected Info buildHeader() {
        return Info.newBuilder()
                .setRoomType(getServiceType())
                .build();
    }

    protected abstract int getServiceType();

    /**
     * Serializes the request with toByteArray and sends it with the given type code. When there is
     * no client, the handler gets -1 "gateway is null"; if the handler is also null, nothing is
     * sent and nothing is reported. The full request is logged only in debug builds.
     */
    protected void sendRequest(GeneratedMessageLite request, int type, ResponseHandler handler) {
        if (AppConfig.INSTANCE.isDebug()) {
            LogUtils.warn("SMGateway", "request param: " + request.toString());
        }
        GatewayClient client = GatewayServer.INSTANCE.getClient();
        if (client != null) {
            client.send(request.toByteArray(), type, handler);
        } else if (handler != null) {
            handler.onError(-1, "gateway is null");
        }
    }

    /**
     * Joins non-null values as "key=value" pairs separated by ", ". For example, {roomId=5,
     * password=null} gives "roomId=5". Does nothing when AppLogger is off or params is null or
     * empty. Pair order follows the map's iteration order, which a HashMap does not fix.
     */
    protected void logRequest(String api, Map params) {
        if (!AppLogger.isEnabled()) {
            return;
        }
        if (params == null || params.size() <= 0) {
            return;
        }
        StringBuilder paramsStr = new StringBuilder();
        Set<String> keys = params.keySet();
        for (Object objKey : keys) {
            String key = String.valueOf(objKey);
            Object value = params.get(key);
            if (value != null) {
                String newValue = value.toString();
                if (paramsStr.length() > 0) {
                    paramsStr.append(", ");
                }
                paramsStr.append(key).append("=").append(newValue);
            }
        }
        String logStr = String.format("request api: [%s] params: {%s}", api, paramsStr.toString());
        AppLogger.log("SMGateway", logStr);
    }

    /**
     * Wraps the caller's handler so the token from the response is stored first. The caller's
     * handler is called in both branches without a null check, so it must not be null.
     */
    public void joinRoom(long roomId, String name, String avatar, ResponseHandler handler) {
        LogUtils.warn("SMGateway", "joinRoom");
        AccountRecord request = AccountRecord.newBuilder()
                .setHeader(buildHeader())
                .setSeq(roomId)
                .setName(nullToEmpty(name))
                .setAvatar(nullToEmpty(avatar))
                .setNickname(DeviceUtils2.getChannel())
                .setCover(AppConfig.INSTANCE.getAppName())
                .setBio("android")
                .build();

        ResponseHandler<JoinRoomRes> responseHandler = new ResponseHandler<JoinRoomRes>() {
            @Override
            public void onResponse(JoinRoomRes res) {
                // Stored before forwarding, so the caller's onResponse can already send
                // token-based requests.
                BaseRoomGateway.this.roomToken = res.token;
                handler.onResponse(res);
            }

            @Override
            public void onError(int errorCode, String msg) {
                handler.onError(errorCode, msg);
            }
        };
        // Only roomType and roomId come straight from the request. The name is logged as null or
        // as the mask "***".
        Map params = new HashMap<>();
        params.put("roomType", request.getHeader().getRoomType());
        params.put("roomId", roomId);
        // the password itself is never written to the log
        params.put("password", name == null ? null : "***");
        params.put("nickName", avatar);
        logRequest("joinRoom", params);
        sendRequest(request, 33554689, responseHandler);
    }

    public void leaveRoom(ResponseHandler handler) {
        LogUtils.warn("SMGateway", "leaveRoom");
        SessionInfo request = SessionInfo.newBuilder()
                .setUser(buildHeader())
                .setName(getRoomToken())
                .build();

        ResponseHandler<LeaveRoomRes> responseHandler = new ResponseHandler<LeaveRoomRes>() {
            @Override
            public void onResponse(LeaveRoomRes res) {
                // Cleared only on success; after an error the old token stays and later requests
                // still send it.
                BaseRoomGateway.this.roomToken = "";
                handler.onResponse(res);
            }

            @Override
            public void onError(int errorCode, String msg) {
                handler.onError(errorCode, msg);
            }
        };

        Map params = new HashMap<>();
        params.put("roomType", request.getUser().getRoomType());
        params.put("ktvToken", getRoomToken());
        logRequest("leaveRoom", params);
        sendRequest(request, 33554690, responseHandler);
    }

    /**
     * Needs a current user; without one the handler gets -1 "user is null" and nothing is sent.
     * Each mentioned user becomes a SingerInfo built from uid and nickName. The chat text and
     * those entries are packed into a CHAT NotifyEvent inside the send request.
     */
    public void sendChat(long otherId, String message, List<UserInfo> mentionedUsers, ResponseHandler handler) {
        LogUtils.warn("SMGateway", "sendChat");
        UserModel user = UserManager.INSTANCE.getCurrentUser();
        if (user == null) {
            if (handler != null) {
                handler.onError(-1, "user is null");
            }
            return;
        }
        List<SingerInfo> singers = new ArrayList<>();
        if (mentionedUsers != null && mentionedUsers.size() > 0) {
            for (UserInfo userInfo : mentionedUsers) {
                SingerInfo singerInfo = SingerInfo.newBuilder().setUid(userInfo.uid).setNick(userInfo.nickName).build();
                singers.add(singerInfo);
            }
        }
        QueueInfo payload;
        EffectModel model = EffectManager.getInstance().getUserBubble();
        // Adds a seat only when the bubble effect has a privilegeId and the user's noble flag is
        // set. The id is parsed as an int and used as the column, with row 0; "3" gives row 0,
        // column 3. A non-numeric id makes Integer.parseInt throw NumberFormatException.
        if (model != null && !TextUtils.isEmpty(model.privilegeId) && user.isNobleVisiable) {
            int nobleType = Integer.parseInt(model.privilegeId);
            SeatPosition position = SeatPosition.newBuilder().setRow(0).setColumn(nobleType).build();
            payload = QueueInfo.newBuilder().setName(nullToEmpty(message)).setSeat(position).addAllSingers(singers).build();
        } else {
            payload = QueueInfo.newBuilder().setName(nullToEmpty(message)).addAllSingers(singers).build();
        }
        // The payload is embedded as serialized bytes, and NotifyType tells the receiver how to
        // read them.
        NotifyEvent event = NotifyEvent.newBuilder().setType(NotifyType.CHAT).setPayload(payload.toByteString()).build();
        SendMessageRequest request = SendMessageRequest.newBuilder()
                .setSession(buildHeader())
                .setContent(getRoomToken())
                .setDetail(event)
                .setRemark(nullToEmpty(user.stageName))
                .setSequence(otherId)
                .build();

        Map params = new HashMap<>();
        params.put("roomType", request.getSession().getRoomType());
        params.put("roomToken", getRoomToken());
        params.put("content", message);
        params.put("msgType", event.getTypeValue());
        params.put("fromNickName", user.stageName);
        params.put("toUid", otherId);
        // Logged through the list's toString, not as uids.
        params.put("mentionedUidList", mentionedUsers);
        logRequest("sendChat", params);
        sendRequest(request, 33554697, handler);
    }

    /**
     * The caller supplies the type code. The request carries source, uuid and version but no room
     * token; the token appears only in the log.
     */
    public void incrSync(String source, int type, long uuid, long version, ResponseHandler handler) {
        LogUtils.warn("SMGateway", "incrSyncRequest");
        Session request = Session.newBuilder()
                .setHeader(buildHeader())
                .setSource(nullToEmpty(source))
                .setUuid(uuid)
                .setVersion(version)
                .build();

        Map params = new HashMap<>();
        params.put("roomType", request.getHeader().getRoomType());
        params.put("ktvToken", getRoomToken());
        params.put("source", source);
        params.put("uuid", uuid);
        params.put("version", version);
        logRequest("incrSyncRequest", params);
        sendRequest(request, type, handler);
    }

    /**
     * Puts the room token in the name field and the target uid in the value field.
     */
    public void kickRoomUser(long uid, ResponseHandler handler) {
        LogUtils.warn("SMGateway", "kickRoomUser");
        CharMessages.ItemDetail request = CharMessages.ItemDetail.newBuilder()
                .setDetail(buildHeader())
                .setName(getRoomToken())
                .setValue(uid)
                .build();

        Map params = new HashMap<>();
        params.put("roomType", request.getDetail().getRoomType());
        params.put("ktvToken", getRoomToken());
        params.put("kickUid", uid);
        logRequest("kickRoomUser", params);
        sendRequest(request, 33554702, handler);
    }

    /**
     * Uses the same send type code as sendChat, but wraps a Notification2 with the caller's int
     * type and text in a COMMOMNOTIFY event. The caller's remark is sent as the remark and logged
     * as fromNickName.
     */
    public void sendCommonMessage(int type, String message, long otherId, String remark, ResponseHandler handler) {
        LogUtils.warn("SMGateway", "sendCommonMessage");
        Notification2 payload = Notification2.newBuilder()
                .setType(type)
                .setText(nullToEmpty(message))
                .build();
        NotifyEvent event = NotifyEvent.newBuilder()
                .setType(NotifyType.COMMOMNOTIFY)
                .setPayload(payload.toByteString()).build();
        SendMessageRequest request = SendMessageRequest.newBuilder()
                .setSession(buildHeader())
                .setContent(getRoomToken())
                .setSequence(otherId)
                .setDetail(event)
                .setRemark(nullToEmpty(remark))
                .build();

        Map params = new HashMap<>();
        params.put("roomType", request.getSession().getRoomType());
        // Reads the field directly, so a null token is logged as null while the request sends an
        // empty string.
        params.put("ktvToken", roomToken);
        params.put("type", type);
        params.put("content", message);
        params.put("uid", otherId);
        params.put("fromNickName", remark);
        logRequest("sendCommonMessage", params);
        sendRequest(request, 33554697, handler);
    }

    /**
     * Asks for the room's users with only the header and the room token.
     */
    public void getRoomUsers(ResponseHandler handler) {
        RoomUsersRequest request = RoomUsersRequest.newBuilder()
                .setHeader(buildHeader())
                .setRoomToken(getRoomToken())
                .build();

        Map params = new HashMap<>();
        params.put("roomType", request.getHeader().getRoomType());
        params.put("ktvToken", roomToken);
        logRequest("getRoomUsers", params);
        sendRequest(request, 33554705, handler);
    }

    /**
     * Generic call: the api name goes in the subtitle and data goes in the map. data must not be
     * null, because params.putAll throws NullPointerException on null.
     */
    protected void commonMethodRequest(String api, Map<String, String> data, ResponseHandler handler) {
        Token request = Token.newBuilder()
                .setInfo(buildHeader())
                .setTitle(getRoomToken())
                .setSubtitle(api)
                .putAllMap(data)
                .build();
        Map params = new HashMap<>();
        params.put("roomType", request.getInfo().getRoomType());
        params.put("ktvToken", roomToken);
        params.put("api", api);
        // Merged after the fixed keys, so a data key such as "api" replaces that entry in the log
        // only.
        params.putAll(data);

        logRequest("commonMethodRequest", params);
        sendRequest(request, 33554709, handler);
    }

    public void getServerTime(ResponseHandler handler) {
        NamedInfo request = NamedInfo.newBuilder()
                .setInfo(buildHeader())
                .setLabel(getRoomToken())
                .build();

        Map params = new HashMap<>();
        params.put("roomType", request.getInfo().getRoomType());
        params.put("ktvToken", roomToken);
        logRequest("getServerTime", params);
        sendRequest(request, 33554711, handler);
    }

    /**
     * Serializes data to JSON under "report_data" and sends it as the "error_report" api. Null or
     * empty data sends nothing, and both the response and any error are ignored.
     */
    public void reportError(Map<String, Object> data) {
        if (data != null && !data.isEmpty()) {
            Map<String, String> params = new HashMap<>();
            JSONObject jsonObject = new JSONObject(data);
            params.put("report_data", jsonObject.toString());
            commonMethodRequest("error_report", params, new ResponseHandler<CommonRes>() {
                @Override
                public void onResponse(CommonRes commonRes) {
                }

                @Override
                public void onError(int i, String s) {

                }
            });
        }
    }

    /**
     * Never returns null, so builders always get a string.
     */
    protected String getRoomToken() {
        return null == roomToken ? "" : roomToken;
    }

    public void setRoomToken(String roomToken) {
        this.roomToken = roomToken;
    }

    protected String nullToEmpty(String str) {
        return str == null ? "" : str;
    }
}
