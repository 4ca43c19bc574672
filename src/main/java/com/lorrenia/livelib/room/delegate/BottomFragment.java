/*
 * Sends and handles live-room debug messages between users over the gateway. Outgoing requests
 * (stream config, camera disable, beauty query) are serialized to JSON, wrapped in a
 * LiveRoomDebugBean and sent to the room creator's uid. Incoming beans reach onDebugInfo, which
 * drops those not addressed to the current user and dispatches by type to handlers. These handlers
 * republish the stream, adjust the recorder's camera and filters, or answer and store beauty
 * queries. Camera handling relies on setVideoView having been called first, and a received beauty
 * reply is kept in the public message field.
 */
package com.lorrenia.livelib.room.delegate;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorrenia.common.utils.LiveActionTracker;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.livelib.bean.LiveFilterBean;
import com.lorrenia.livelib.bean.LiveRoomDebugBean;
import com.lorrenia.livelib.filter.LiveFilterStore;
import com.lorrenia.livelib.room.LiveFilterManager;
import com.lorrenia.livelib.room.holder2.RoomTaskHolder;
import com.lorrenia.livelib.room.sdk.LiveEngineSwitchHelper;
import com.lorrenia.quasato.live.state.LiveRoomState;
import com.lorrenia.quasato.live.video.SMRecordingScheduler;
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse;
import com.lorrenia.quasato.online.smgateway.dispatch.ResponseHandler;
import com.lorrenia.quasato.online.smgateway.base.SMGatewayClient;
import com.lorrenia.quasato.user.UserPreferences;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Sends and handles live room debug messages through the gateway.
 */
public class BottomFragment implements LiveRoomGatewayDelegate.DebugInfoListener {

    /**
     * Shared instance; the public constructor still allows other instances, each with its own
     * videoRef and message.
     */
    public static BottomFragment instance = new BottomFragment();

    public BottomFragment() {
    }

    /**
     * Message type codes carried in LiveRoomDebugBean.type; sender and receiver must agree on
     * them.
     */
    final int TYPE_FILTER = 1;
    final int TYPE_CAMERA = 2;
    final int TYPE_BEAUTY = 3;
    final String KEY_STREAM_TYPE = "streamType";
    final String KEY_ENCODE_TYPE = "encodeType";
    final String KEY_DISABLE_CAMERA = "disableCamera";

    /**
     * Held weakly so this object does not keep the recorder alive; handlers check get() before
     * use.
     */
    private WeakReference<SMRecordingScheduler> videoRef;
    /**
     * Last non-empty "msg" text received in a TYPE_BEAUTY reply; starts empty.
     */
    public String message = "";

    public void setVideoView(SMRecordingScheduler view) {
        this.videoRef = new WeakReference<>(view);
    }

    /**
     * In room mode one the change is applied locally; otherwise it is sent to the creator, whose
     * handler applies it only if it is itself in mode one.
     */
    public void sendStreamConfig(String streamType, int encodeType) {
        if (LiveRoomState.instance.isRoomModeOne()) {
            applyStreamConfig(streamType, encodeType, "local_debug");
        } else {
            // Throws NumberFormatException if the creator uid is not numeric.
            long target = Long.parseLong(LiveRoomState.instance.getCreatorUid());
            HashMap<String, Object> map = new HashMap<>();
            map.put(KEY_STREAM_TYPE, streamType);
            map.put(KEY_ENCODE_TYPE, encodeType);
            sendDebugMessage(target, TYPE_FILTER, map);
        }
    }

    public void setDisableCamera(boolean flag) {
        long target = Long.parseLong(LiveRoomState.instance.getCreatorUid());
        HashMap<String, Object> map = new HashMap<>();
        // Encoded as 1 or 0 because the receiver compares getAsInt() with 1.
        map.put(KEY_DISABLE_CAMERA, flag ? 1 : 0);
        sendDebugMessage(target, TYPE_CAMERA, map);
    }

    /**
     * A null map leaves param null, which the receiver treats as a query rather than a reply.
     */
    public void sendBeautyQuery() {
        long target = Long.parseLong(LiveRoomState.instance.getCreatorUid());
        sendDebugMessage(target, TYPE_BEAUTY, null);
    }

    @Override
    public void onDebugInfo(LiveRoomDebugBean bean) {
        if (bean == null) {
            return;
        }

        try {
            int errorCode = bean.type;
            String errorMsg = bean.param;
            long target = bean.targetUid;
            long source = bean.sourceUid;
            // 接收者只能是自己
            String myUid = UserPreferences.INSTANCE.getCurrentUserId();
            // The current user id must parse as a long; a parse failure falls into the catch below
            // and is only tracked.
            if (target != Long.parseLong(myUid)) {
                return;
            }
            LiveActionTracker.INSTANCE.track("gateway", "debug_receive_room_msg",
                    "error=" + errorCode, "desc=" + errorMsg, "uid=" + target, "fromUid=" + source);

            // Any parse or missing-key failure in the handlers below is also absorbed by the
            // catch.
            JsonObject json = JsonUtils.parseJsonTree(errorMsg);
            if (errorCode == TYPE_FILTER) {
                applyRemoteConfig(json, "remote_debug");
            } else if (errorCode == TYPE_CAMERA) {
                applyFilterConfig(source, json);
            } else if (errorCode == TYPE_BEAUTY) {
                handleBeautyMessage(source, json);
            }
        } catch (Exception e) {
            LiveActionTracker.INSTANCE.track("gateway", "debug_receive_room_msg_exception",
                    "desc=" + e.toString());
        }
    }

    /**
     * 处理滤镜设置
     */
    private void applyFilterConfig(long sender, JsonObject json) {
        // Without a live recorder the camera message is ignored.
        if (videoRef.get() == null) {
            return;
        }
        JsonElement disable = json.get(KEY_DISABLE_CAMERA);
        // Only the value 1 disables; 0 or any other number restores the stored beauty and filter
        // settings.
        boolean disableCamera = disable.getAsInt() == 1;
        if (disableCamera) {
            videoRef.get().setCameraFacing(20001);
            videoRef.get().setCameraFacing(30001);
        } else {
            LiveFilterBean beauty = LiveFilterStore.INSTANCE.getBeauty();
            if (beauty != null) {
                videoRef.get().setParameter(beauty.filterType, beauty.level);
            }
            LiveFilterBean style = LiveFilterStore.INSTANCE.getFilter();
            if (style != null) {
                videoRef.get().setCameraFacing(style.filterType);
            }
        }
    }

    /**
     * 处理查询滤镜
     */
    private void handleBeautyMessage(long sender, JsonObject json) {
        String msg = null;
        if (json != null && json.get("msg") != null) {
            msg = json.get("msg").getAsString();
        }
        // 如果为空，则查询美颜
        if (TextUtils.isEmpty(msg)) {
            // Only a mode-one user answers a query, so non-creators stay silent.
            if (!LiveRoomState.instance.isRoomModeOne()) {
                return;
            }
            int beauty = LiveFilterManager.getBeautyFilterType();
            int style = LiveFilterManager.getStyleFilterType();
            HashMap<String, Object> map = new HashMap<>();
            // For example, beauty type 2 and style 5 produce "beauty:2|filterId:5", sent back to
            // the querying uid.
            map.put("msg", "beauty:" + beauty + "|filterId:" + style);
            sendDebugMessage(sender, TYPE_BEAUTY, map);
        } else {
            // A non-empty msg is a reply to our earlier query and overwrites the stored text.
            message = msg;
        }
    }

    /**
     * 处理码流切换
     */
    private void applyRemoteConfig(JsonObject json, String reason) {
        // A null tree, such as when param was null, leaves the stream unchanged.
        if (json == null) {
            return;
        }
        String stream = json.get(KEY_STREAM_TYPE).getAsString();
        int encode = json.get(KEY_ENCODE_TYPE).getAsInt();
        applyStreamConfig(stream, encode, reason);
    }

    /**
     * Both the normal and HD encode strategies receive the same value before the republish
     * request.
     */
    private void applyStreamConfig(String streamType, int encodeType, String reason) {
        if (!LiveRoomState.instance.isRoomModeOne()) {
            return;
        }
        LiveRoomState.instance.getVideoConfig().videoEncStrategy = encodeType;
        LiveRoomState.instance.getVideoConfig().hdVideoEncStrategy = encodeType;
        // The third argument is passed as true, and the success and failure callbacks are empty.
        LiveEngineSwitchHelper.Companion.getInstance().requestPublish(reason, streamType, true)
                .onFinish(BottomFragment::onSuccess)
                .onError(BottomFragment::onFailure);
    }

    /**
     * Silently does nothing if the room task holder has no gateway client yet.
     */
    private void sendDebugMessage(long target, int type, HashMap<String, Object> map) {
        SMGatewayClient client = RoomTaskHolder.INSTANCE.getTaskConfig();
        if (client == null) {
            return;
        }

        // With a null map the param stays null, and the tracker logs "desc=null".
        String desc = null;
        if (map != null) {
            desc = JsonUtils.toJson(map);
        }
        LiveActionTracker.INSTANCE.track("gateway", "debug_send_room_msg",
                "error=" + type, "desc=" + desc, "uid=" + target);

        LiveRoomDebugBean bean = new LiveRoomDebugBean();
        bean.type = type;
        bean.param = desc;
        bean.targetUid = target;
        // The sender is always the current user, so replies can be routed back through sourceUid.
        bean.sourceUid = Long.parseLong(UserPreferences.INSTANCE.getCurrentUserId());

        String message = JsonUtils.toJson(bean);
        client.sendToUser(String.valueOf(target), message, listener);
    }

    private static void onSuccess() {
    }

    private static void onFailure() {
    }

    /**
     * Gateway responses and errors for sent debug messages are received here but ignored.
     */
    private ResponseHandler listener = new ResponseHandler() {

        @Override
        public void onResponse(SMGatewayResponse response) {
        }

        @Override
        public void onError(int errorCode, String errorMsg) {

        }
    };

}
