/*
 * Binds a live room page to a room gateway client and keeps that client in step with the page.
 * Login reuses the client cached in RoomTaskHolder when its room id matches the current live id.
 * Otherwise it waits for the cached client to leave its room before creating a new one, which
 * startNewServer registers back into the holder. handleMessage2 routes page messages to login,
 * server time sync, gateway switching and exit. Connection state from the client is posted to the
 * main thread and shown on an optional state view, while exitRoom and releaseClient clear both the
 * field and the holder's task.
 */
package com.lorrenia.livelib.room.delegate;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.extensions.NumberUtils;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.LiveExitBean;
import com.lorrenia.livelib.bean.LiveRoomDebugBean;
import com.lorrenia.livelib.room.holder2.LiveRoomGateway;
import com.lorrenia.livelib.room.holder2.RoomTaskHolder;
import com.lorrenia.livelib.room.presenter.LiveRoomInfoProvider;
import com.lorrenia.livelib.signal.MessageCallback;
import com.lorrenia.livelib.utils.ServerTimeSyncHelper;
import com.lorrenia.log.AppLogger;
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse;
import com.lorrenia.quasato.online.smgateway.base.SMGatewayClient;
import com.lorrenia.quasato.online.smgateway.dispatch.ResponseHandler;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class LiveRoomGatewayDelegate extends LiveRoomPage {

    public interface DebugInfoListener {
        void onDebugInfo(LiveRoomDebugBean bean);
    }

    public interface EventListener {
        void onEvent(int event, Object... args);
    }

    /**
     * Kept so that clients created in startNewServer or reused in loginGateway get the same
     * listener; release2 clears it.
     */
    private EventListener eventListener;

    /**
     * The client this page talks to: null before login, after exit or release, and after a
     * video-stop message.
     */
    private LiveRoomGateway roomClient;

    /**
     * Optional indicator whose background shows connection and login state; every use checks it
     * for null first.
     */
    private View stateView;

    public LiveRoomGatewayDelegate(@NonNull Activity activity, @NonNull LiveRoomInfoProvider
            roomInfoProvider) {
        super(activity, roomInfoProvider);
        // Login only runs from the constructor when isLive() is false and a model exists;
        // loginGateway checks the model again.
        if (!isLive() && getLiveModel() != null) {
            loginGateway();
        }
        // Paired with the reset in release2.
        UserInfoCache.getInstance().scheduleCheck();
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void release2() {
        UserInfoCache.getInstance().reset();
        // Cleared before super.release2 so that a state callback already posted to the main thread
        // finds no view and does nothing.
        this.stateView = null;
        this.eventListener = null;
        super.release2();
    }

    @Override
    public void handleMessage2(Message msg) {
        switch (msg.what) {
            case 4004:
                loginGateway();
                break;
            case 76:
                ServerTimeSyncHelper.syncServerTime();
                break;
            case 18:
                switchGateway();
                break;
            case 7002:   //LiveRoomActivity调用showLiveFinishView
                AppLogger.log("LiveRoomGatewayDelegate", "leaveRoomServer from LiveRoomActivity " +
                        "showLiveFinishView");
                // Only a LiveExitBean payload is passed on; any other obj, or none, reports the
                // exit with an empty message.
                exitRoom(msg.obj instanceof LiveExitBean ? (LiveExitBean) msg.obj : null);
                break;
            case 3010:   //MSG_ROOM_VIDEO_STOP
                // The state listener is detached first so the client being dropped no longer
                // updates the state view.
                if (roomClient != null) {
                    roomClient.setStateListener(null);
                }
                // When arg1 is 1, leaving the room is skipped, but the field is still dropped
                // below, so calls that check roomClient do nothing until a new login.
                if (msg.arg1 != 1) {
                    AppLogger.log("LiveRoomGatewayDelegate", "leaveRoomServer from " +
                            "LiveRoomGatewayDelegate MSG_ROOM_VIDEO_STOP");
                    exitRoom(msg.obj instanceof LiveExitBean ? (LiveExitBean) msg.obj : null);
                }
                roomClient = null;
                break;
        }
    }

    private long getLiveId2() {
        // Falls back to 0 when there is no model.
        return getLiveModel() != null ? getLiveModel().live_id : 0;
    }

    LiveRoomGateway.StateListener gatewayCallback = new LiveRoomGateway.StateListener() {
        @Override
        public void onConnectionStateChanged(final boolean ok, final boolean logined, final
        boolean viewerRoom) {
            // Checked on the calling thread to skip scheduling when no view is set;
            // updateGatewayState checks again on the main thread because release2 may clear the
            // view in between.
            if (stateView != null) {
                //post to main thread
                AndroidSchedulers.mainThread().scheduleDirect(() -> notifyGatewayState(ok, logined,
                        viewerRoom));
            }
        }

        private void notifyGatewayState(boolean connected, boolean logined, boolean viewerRoom) {
            updateGatewayState(connected, logined, viewerRoom);
        }
    };

    public void exitRoom(@Nullable LiveExitBean exitBean) {
        // reportExit checks isLive() again, so this guard only avoids the call.
        if (isLive()) {
            reportExit(exitBean);
        }

        if (roomClient != null) {
            roomClient.leaveRoomDefault();
        }
        roomClient = null;
        // Clearing the holder's task means the next loginGateway cannot reuse this client and
        // starts a new one.
        RoomTaskHolder.INSTANCE.setTask(null);
    }

    /**
     * 释放房间客户端
     */
    public void releaseClient() {
        if (roomClient != null) {
            // Unlike exitRoom, this uses leaveRoomAndNotify(true) and sends no exit report.
            roomClient.leaveRoomAndNotify(true);
        }
        roomClient = null;
        RoomTaskHolder.INSTANCE.setTask(null);
    }

    /** Asks the room's gateway for the room's state again. */
    public void refreshRoomInfo() {
        if (roomClient != null) {
            roomClient.refreshRoomState();
        }
    }

    public void switchGateway() {
        if (roomClient != null) {
            long loginLiveId = roomClient.getRoomId();
            int oldRoomGroup = roomClient.getRoomType2();
            long currentLiveId = getLiveId();
            // Already logged into the current room, so there is nothing to switch.
            if (loginLiveId == currentLiveId) {
                AppLogger.log("LiveRoomGatewayDelegate", "switchGatewayClient live id is " +
                        "same");
                return;
            }
            // With the same room group, the existing connection is reused through switchRoom,
            // which gets the room id the client is still logged into plus the new model, so no
            // logout round trip is needed.
            if (oldRoomGroup == getLiveModel().room_group) {
                //New room info, but room_group not changed, don't need logout
                AppLogger.log("LiveRoomGatewayDelegate", "switchGatewayClient room_group is " +
                        "match, don't need logout");
                roomClient.switchRoom(loginLiveId, getLiveModel());
            } else {
                AppLogger.log("LiveRoomGatewayDelegate", "switchGatewayClient room_group not " +
                        "match, now logout origin gateway");
                //退出旧房间完成回调后, 启动新房间
                roomClient.leaveRoom(new LiveRoomGateway.LeaveCallback(currentLiveId) {
                    @Override
                    public void onLeft(long originLiveId) {
                        long curLiveId = LiveRoomGatewayDelegate.this.getLiveId();
                        // Leaving is asynchronous and another room change may happen meanwhile; a
                        // new client starts only if the id given back still equals the current
                        // live id, so a room the page has already moved past is not connected.
                        if (originLiveId == curLiveId) {
                            AppLogger.log("LiveRoomGatewayDelegate", "switchGatewayClient " +
                                    "logout origin gateway finish, start new server");
                            LiveRoomGatewayDelegate.this.startNewServer();
                        } else {
                            AppLogger.log("LiveRoomGatewayDelegate", "switchGatewayClient " +
                                            "logout origin gateway finish, but liveId " +
                                            "not " +
                                            "match, CallbackLiveId: %d, CurLiveId: %d",
                                    originLiveId, curLiveId);
                        }
                    }
                });
            }
        } else {
            AppLogger.log("LiveRoomGatewayDelegate", "switchGatewayClient LiveRoomServer is " +
                    "null, start new server");
            // With no client yet, switching is just a fresh start.
            startNewServer();
        }
    }

    /**
     * 登录服务器
     */
    private void loginGateway() {
        LogUtils.warn("LiveRoomGatewayDelegate", "loginGatewayClient");
        if (getLiveModel() == null) {
            return;
        }

        // RoomTaskHolder is a shared singleton, so a client started by an earlier page may still
        // be connected here.
        LiveRoomGateway task = RoomTaskHolder.INSTANCE.getTask();
        if (task != null) {
            long logOutId = getLiveId();
            // On reuse, the cached client is rebound to this page's callbacks, activity and
            // listener, and refreshRoomState asks for the current state so the state view catches
            // up.
            if (task.getRoomId() == getLiveId2()) { //一致才复用连接
                roomClient = RoomTaskHolder.INSTANCE.getTask();
                roomClient.setStateListener(gatewayCallback);
                // The activity must implement MessageCallback, or this cast throws
                // ClassCastException; startNewServer casts the same way.
                roomClient.setRoomHandler((MessageCallback) activity);
                roomClient.refreshRoomState();
                roomClient.setMessageListener(eventListener);
            } else {
                // For a different room, the cached client leaves first and the new client starts
                // from onLeft, with the same stale-id check as switchGateway.
                task.leaveRoom(new LiveRoomGateway.LeaveCallback(logOutId) {
                    @Override
                    public void onLeft(long originLiveId) {
                        long curLiveId = LiveRoomGatewayDelegate.this.getLiveId();
                        if (originLiveId == curLiveId) {
                            AppLogger.log("LiveRoomGatewayDelegate", "loginGatewayClient " +
                                    "logout origin gateway finish, start new server");
                            LiveRoomGatewayDelegate.this.startNewServer();
                        } else {
                            AppLogger.log("LiveRoomGatewayDelegate", "loginGatewayClient " +
                                            "logout origin gateway finish, but liveId not " +
                                            "match, CallbackLiveId: %d, CurLiveId: %d",
                                    originLiveId, curLiveId);
                        }
                    }
                });
            }
        } else {
            startNewServer();
        }
    }

    private void startNewServer() {
        // Registered in the holder before startServer, so the client is cached even if the address
        // cannot be parsed.
        roomClient = new LiveRoomGateway(getLiveId2(), (MessageCallback) activity);
        roomClient.setStateListener(gatewayCallback);
        roomClient.setMessageListener(eventListener);
        RoomTaskHolder.INSTANCE.setTask(roomClient);
        try {
            // room_addr is split on colons: the first part is the host and the second the port. A
            // value with no colon throws on addr[1], which the catch below logs instead of
            // propagating.
            String[] addr = getLiveModel().room_addr.split(":");
            roomClient.startServer(addr[0], NumberUtils.parseInt(addr[1]), getLiveModel().room_group);
        } catch (Exception e) {
            AppLogger.log("LiveRoomGatewayDelegate", e.getMessage());
        }
    }

    private void updateGatewayState(boolean connected, boolean logined, boolean viewerRoom) {
        if (stateView != null) {
            // Not connected takes priority; connected but not logged in shows the connected shape,
            // and only connected and logged in shows success. For example, connected=true,
            // logined=false gives shape_live_gateway_state_connected.
            int resId = !connected ? R.drawable.shape_live_gateway_state_disconnected :
                    !logined ? R.drawable.shape_live_gateway_state_connected :
                            R.drawable.shape_live_gateway_state_login_success;
            stateView.setBackgroundResource(resId);
            // Hidden in viewer rooms whatever the state.
            stateView.setVisibility(viewerRoom ? View.GONE : View.VISIBLE);
        }
    }

    public void setStateView(View view) {
        this.stateView = view;
    }

    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
        // Forwarded at once to a running client; the stored copy covers clients bound later.
        if (roomClient != null) {
            roomClient.setMessageListener(eventListener);
        }
    }

    public void onSourceChange(DebugInfoListener listener) {
        // Only the current client gets the debug listener; it is not stored, so a client created
        // afterwards has none.
        if (roomClient != null) {
            roomClient.setDebugListener(listener);
        }
    }

    /**
     * 上报退出房间
     */
    private void reportExit(LiveExitBean exitBean) {
        if (!this.isLive())
            return;

        // An absent exit bean is sent as an empty string rather than as JSON.
        String msg = "";
        if (exitBean != null) {
            msg = JsonUtils.toJson(exitBean);
        }

        // The exit report goes through the holder's config client, not roomClient; nothing is sent
        // when the holder has none.
        SMGatewayClient client = RoomTaskHolder.INSTANCE.getTaskConfig();
        if (client != null) {
            // Both the response and any error are ignored.
            client.sendLiveExit(msg, new ResponseHandler() {
                @Override
                public void onResponse(SMGatewayResponse notify) {
                    //exit response
                }

                @Override
                public void onError(int error, String message) {

                }
            });
        }
    }
}
