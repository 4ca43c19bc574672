/*
 * Connects one chat room to a shared socket gateway, joins it, keeps it alive with a heartbeat,
 * and turns gateway requests and server pushes into results for one ResponseListener, each tagged
 * with a numeric code. The usual order is setListener, then connect(room); the base class logs in
 * and calls onRoomLogin. On a first login, onRoomLogin fetches singer stream info and reports
 * 700001. joinRoom then stores the token, starts the member heartbeat and starts sync. The
 * listener, room, token, the joined/wasJoined flags and retryCount are shared by the connect,
 * retry and join paths. The request methods wrap one gateway call each in an RxJava Observable
 * that delivers on the Android main thread; the seat methods report only through the listener.
 */
package com.lorrenia.ktvlib.server;

import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.lorrenia.config.AppConfig;
import com.lorrenia.log.AppLogger;
import com.lorrenia.framework.App;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.smgateway.GatewayClient;
import com.lorrenia.framework.smgateway.heartbeat.Heartbeat;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.NetworkUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.bean.RoomTaskBean.RoomTaskBean;
import com.lorrenia.ktvlib.request.BaseResultCallback;
import com.lorrenia.ktvlib.request.KtvRequestException;
import com.lorrenia.ktvlib.room.RoomOpenTracker;
import com.lorrenia.quasato.ktv.bean.GuardianBean;
import com.lorrenia.quasato.ktv.bean.KtvFamilyRoomPrivilegeMsg;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.ktv.bean.RoomExpIncBean;
import com.lorrenia.quasato.ktv.bean.RoomModeBean;
import com.lorrenia.quasato.ktv.bean.StreamTypeChangedBean;
import com.lorrenia.quasato.online.bean.EmojiMessageBean;
import com.lorrenia.quasato.online.bean.GiftBroadcast;
import com.lorrenia.quasato.online.bean.RedEnvelopeMsgBean;
import com.lorrenia.quasato.online.bean.RoomSystemDanmuBean;
import com.lorrenia.quasato.online.bean.RoomTaskCommMessageBean;
import com.lorrenia.quasato.online.bean.RoomTaskProccesorBean;
import com.lorrenia.quasato.online.bean.TaskEnergyReward;
import com.lorrenia.quasato.online.smgateway.bean.QueueItem;
import com.lorrenia.quasato.online.smgateway.bean.Singer;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.bean.command.BroadcastAnnouncementCommand;
import com.lorrenia.quasato.online.smgateway.bean.command.RoomMessageCommand;
import com.lorrenia.quasato.online.smgateway.bean.command.SystemCommand;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomBarrage;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomGift;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomProp;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomSeatChange;
import com.lorrenia.quasato.online.smgateway.bean.incrsync.IncrSyncRoomSeatSong;
import com.lorrenia.quasato.online.smgateway.bean.multichat.ChangeSeatRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.GetSeatRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.JoinSeatRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.ModifySeatRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.PullSeatRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.QuitSeatRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatAddSongRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatAutoPlayRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatDelSongRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatGetSongListRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatItem;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatPlaySongRes;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatSongItem;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatSongUpdateOp;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatUpdateSongRes;
import com.lorrenia.quasato.online.smgateway.bean.response.GetQueueRes;
import com.lorrenia.quasato.online.smgateway.bean.response.GetSingerStarlightRes;
import com.lorrenia.quasato.online.smgateway.bean.response.GetSingerStreamInfoRes;
import com.lorrenia.quasato.online.smgateway.bean.response.HeartbeatRes;
import com.lorrenia.quasato.online.smgateway.bean.response.JoinQueueRes;
import com.lorrenia.quasato.online.smgateway.bean.response.JoinRoomRes;
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse;
import com.lorrenia.quasato.online.smgateway.bean.response.TurntableStatusRes;
import com.lorrenia.quasato.online.smgateway.bean.response.UpdateSingerStatusRes;
import com.lorrenia.quasato.online.smgateway.bean.turntable.CreateTurntableRequest;
import com.lorrenia.quasato.online.smgateway.base.BaseRoomGateway;
import com.lorrenia.quasato.online.smgateway.base.SMGatewayRequest;
import com.lorrenia.quasato.online.smgateway.dispatch.ResponseHandler;
import com.lorrenia.quasato.online.smgateway.dispatch.ResponseListener;
import com.lorrenia.quasato.online.smgateway.server.BaseRoomServer;
import com.lorrenia.quasato.online.smgateway.server.GatewayServer;
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache;
import com.lorrenia.quasato.user.UserManager;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.HashMap;
import java.util.List;

public class KtvRoomServer extends BaseRoomServer {
    /**
     * Session token from the last successful joinRoom; createPingRequest puts it in the heartbeat
     * payload, so a heartbeat built before any join carries null.
     */
    private String token = null;
    /**
     * Single receiver of every result and push, as (code, payload). initSyncManager, destroy and
     * disconnect set it to null, and every callback checks it first, so results that arrive after
     * teardown are dropped.
     */
    private ResponseListener listener;
    /**
     * Room from the last connect call; retries reconnect with it, and joinRoom,
     * fetchSingerStreamInfo and reportRewardMessage read its id and index.
     */
    private RoomBean room;

    /**
     * Heartbeat periods in seconds; connect replaces them with the room's values unless those are
     * zero.
     */
    private int roomPingInterval = 20; //秒
    private int queuePingInterval = 10; //秒

    /**
     * True once a join has succeeded. Before each retry it is set back to wasJoined, and
     * onRoomLogin uses it to choose between a first login and a silent rejoin.
     */
    private boolean joined = false;
    /**
     * Set on the first successful join and read by disconnect to decide whether a leave request
     * must be sent before closing the socket.
     */
    private boolean wasJoined = false;
    /**
     * Consecutive failed attempts, counted by both onConnectFailed and onError against
     * maxRetryCount; onRoomLogin resets it to zero.
     */
    private int retryCount = 0;
    private int maxRetryCount = 3;
    private final int retryLimit;

    public KtvRoomServer(long roomId) {
        // The room id goes to the base server, which owns the socket lifecycle.
        super(roomId);
        retryLimit = 3;
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }

    /**
     * 离开房间并停止服务
     */
    public void initSyncManager() {
        leaveRoom();
        stopServer();
        listener = null;
        joined = false;
    }

    public void destroy() {
        // Unlike initSyncManager, this resets the shared gateway and leaves the joined flag as it
        // is.
        leaveRoom();
        resetGateway();
        listener = null;
    }

    public void disconnect() {
        // Heartbeat and sync stop before anything else, so no periodic traffic races with the
        // leave request. The listener is cleared first, so nothing is reported during teardown.
        stopHeartbeat();
        stopSync();
        listener = null;
        joined = false;
        if (wasJoined) {
            // closeServer runs from both onResponse and onError, so the socket is closed whether
            // the leave succeeds or fails; a session that never joined closes at once.
            getGateway().leaveRoom(new ResponseHandler<SMGatewayResponse>(1000L) {
                @Override
                public void onResponse(SMGatewayResponse response) {
                    closeServer();
                }

                @Override
                public void onError(int code, String msg) {
                    closeServer();
                }
            });
        } else {
            closeServer();
        }
    }

    //region: Server 相关
    public void connect(RoomBean bean) {
        // room is stored before validation, so a later retry reuses this same bean.
        room = bean;
        String host = null;
        int port = -1;
        int hostingGroup = bean.group;
        if (bean != null && bean.gateway != null) {
            host = bean.gateway.host;
            port = bean.gateway.port;
        }
        // A missing gateway, an empty host or a port of -1 is not sent to the server; it is
        // reported as 700003 with the address in the text.
        if (!TextUtils.isEmpty(host) && -1 != port) {
            // A zero interval from the server means "use the default": roomUserPingInterval 0
            // gives 20 s, and 15 gives 15 s.
            roomPingInterval = bean.roomUserPingInterval == 0 ? 20 : bean.roomUserPingInterval;
            queuePingInterval = bean.roomQueuePingInterval == 0 ? 10 : bean.roomQueuePingInterval;
            startServer(host, port, hostingGroup);
        } else {
            if (listener != null) {
                String message = "host ip error, address=" + host + ",port=" + port;
                listener.onResponse(700003, message);
            }
        }
    }

    /**
     * 开始普通观众心跳检测
     */
    public void startMemberPing() {
        // Role 0 with the room interval. The task is enabled before start; startSingerPing
        // disables it instead.
        setHeartbeatTask(createPingRequest(0, roomPingInterval, "member"));
        if (getHeartbeatTask() != null) {
            getHeartbeatTask().setEnabled(true);
            getHeartbeatTask().start();
        }
    }

    /**
     * 开始歌手心跳检测
     */
    public void startSingerPing() {
        // Role 1 with the queue interval. Both ping methods reconfigure the one Heartbeat object
        // held by the gateway client, so starting either replaces the other's tag, payload and
        // interval.
        setHeartbeatTask(createPingRequest(1, queuePingInterval, "singer"));
        if (getHeartbeatTask() != null) {
            getHeartbeatTask().setEnabled(false);
            getHeartbeatTask().start();
        }
    }

    @Override
    public BaseRoomGateway createSyncRequestHandler() {
        // The sync handler is the process-wide gateway singleton, the same object every request
        // here uses.
        return getGateway();
    }

    // 复用网关客户端的心跳任务并重新配置
    private Heartbeat createPingRequest(int role, int interval, String tag) {
        // Returns null when there is no gateway client or no heartbeat object; both callers then
        // skip enabling and starting.
        GatewayClient gatewayClient = GatewayServer.INSTANCE.getClient();
        if (gatewayClient == null) return null;
        Heartbeat request = gatewayClient.heartbeat;
        if (request == null) return null;
        // Reset first so the old settings don't carry over; the payload then binds room type 0,
        // the current token and the role. This is why token should be set before the ping starts.
        request.reset();
        request.setTag(this.getClass().getSimpleName() + ":" + tag);
        request.setPayload(buildHeartbeatRequest(getRoomType(), token, role));
        request.setCode(33554691);
        request.setIntervalSeconds(interval);
        request.getListeners().add(heartbeatRequest);
        return request;
    }

    /**
     * Built when the object is constructed. Field initializers run in order, so it receives
     * queuePingInterval at its declared 10; later changes in connect do not reach it. Success
     * forwards the HeartbeatRes as 700013; failure forwards only the int code as 700014, without
     * the message text.
     */
    private Heartbeat.ListenerEntry heartbeatRequest = new Heartbeat.ListenerEntry(new ResponseHandler<HeartbeatRes>(queuePingInterval) {
        @Override
        public void onResponse(HeartbeatRes msg) {
            LogUtils.warn("KTVRoomServer", "RoomHeartbeat---onSuccess");
            if (listener != null) {
                listener.onResponse(700013, msg);
            }
        }

        @Override
        public void onError(int code, String msg) {
            LogUtils.warn("KTVRoomServer", "RoomHeartbeat---onFailed");
            if (listener != null) {
                listener.onResponse(700014, code);
            }
        }
    }, 33554691);
    //endregion

    //region: Login 相关
    @Override
    protected void onRoomLogin() {
        // Each successful login clears the failure count, so the next drop gets a fresh three
        // attempts.
        retryCount = 0;
        if (!joined) {
            // Connect time is measured from the UI load timestamp. mediaPrepareCostTime is set to
            // a raw clock value here and turned into an elapsed time when stream info arrives.
            RoomOpenTracker.socketConnectCostTime = SystemClock.elapsedRealtime() - RoomOpenTracker.uiLoadCostTime;
            // The user info cache is reset and rechecked only on a first login, not on a rejoin.
            UserInfoCache.getInstance().reset();
            UserInfoCache.getInstance().scheduleCheck();
            RoomOpenTracker.mediaPrepareCostTime = SystemClock.elapsedRealtime();
            fetchSingerStreamInfo();
            if (listener != null) {
                listener.onResponse(700001, null);
            }
        } else {
            // Re-login after a dropped connection: joined was set back to true before the retry,
            // so the room is joined again and the UI sees no 700001.
            joinRoom();
        }
    }

    @Override
    public void onConnectFailed(int what, String msg) {
        // Example: the first and second failures reconnect; the third makes retryCount 3, which
        // reaches maxRetryCount, so the failure is reported as 700005 and the server is stopped.
        // An exception from stopServer is printed and swallowed.
        retryCount++;
        if (retryCount >= maxRetryCount) {
            String message = "login_failed_status_" + what + " ,_msg_" + msg + " ,_retryCnt_" + retryCount;
            if (listener != null) {
                listener.onResponse(700005, message);
            }
            try {
                stopServer();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // Restoring joined from wasJoined decides how the next onRoomLogin behaves: a session
            // that had joined rejoins, one that had not starts over.
            this.joined = wasJoined;
            connect(room);
        }
    }

    @Override
    public void onError(int what, String msg) {
        // The text carries retryCount before this failure is counted. The heartbeat is stopped
        // first, so it is not sent over a dead socket while the retry runs.
        String message = "dis_connect_network_logout_status_" + what + ", _msg_" + msg + ", _retryCnt_" + retryCount;
        stopHeartbeat();
        Message errorMsg = new Message();
        errorMsg.what = what;
        errorMsg.obj = message;
        // With no network, the failure is reported as 700006 and nothing is retried or counted;
        // the retry budget is kept for when a connection exists.
        if (!NetworkUtils.isNetworkConnected(App.INSTANCE)) {
            if (listener != null) {
                listener.onResponse(700006, errorMsg);
            }
        } else {
            // Same budget as onConnectFailed: the third consecutive failure reports 700007 and
            // stops the server; earlier ones reconnect with the saved room.
            retryCount++;
            if (retryCount >= maxRetryCount) {
                if (listener != null) {
                    listener.onResponse(700007, errorMsg);
                }
                try {
                    stopServer();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                this.joined = wasJoined;
                connect(room);
            }
        }
    }
    //endregion

    //region: 获取歌手流信息 相关
    private void fetchSingerStreamInfo() {
        BaseResultCallback<GetSingerStreamInfoRes> resultCallback = new BaseResultCallback<GetSingerStreamInfoRes>() {
            @Override
            public void onSuccess(GetSingerStreamInfoRes result) {
                if (listener != null) {
                    // A room mode other than 0 or 1 is only logged; the result is still delivered
                    // as 700008.
                    if (result.roomMode != 0 && result.roomMode != 1) {
                        LogUtils.warn("KTVRoomServer", "服务端长连接返回房间类型不正常:" + result.roomMode);
                    }
                    listener.onResponse(700008, result);
                    // Turns the timestamp saved in onRoomLogin into the elapsed time for stream
                    // info. It is recorded only when a listener is present.
                    RoomOpenTracker.socketStreamInfoCostTime = SystemClock.elapsedRealtime() - RoomOpenTracker.mediaPrepareCostTime;
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (listener != null) {
                    listener.onResponse(700009, e);
                }
            }

            @Override
            public void onComplete() {
            }
        };
        // Nothing is sent when connect was never called with a room.
        if (room != null) {
            getSingerStreamInfo(room.id).subscribe(resultCallback);
        }
    }
    //endregion

    //region: 加入KTV房间/歌房 相关
    public void joinRoom() {
        LogUtils.warn("KTVRoomServer", "upwardJoinKTVRoom: " + room);
        BaseResultCallback<JoinRoomRes> callback = new BaseResultCallback<JoinRoomRes>() {
            @Override
            public void onSuccess(JoinRoomRes result) {
                // wasJoined and token are set before startMemberPing, so the heartbeat payload
                // carries this session's token; sync starts from version 0.
                wasJoined = true;
                token = result.token;
                startMemberPing();
                startSync(0);
                // Only the first join is reported as 700010 with its timing; a rejoin after
                // reconnecting refreshes the token and heartbeat silently.
                if (!joined) {
                    if (listener != null) {
                        RoomOpenTracker.socketJoinRoomCostTime = SystemClock.elapsedRealtime() - RoomOpenTracker.socketLoginCostTime;
                        RoomOpenTracker.socketTotalCostTime = SystemClock.elapsedRealtime() - RoomOpenTracker.uiLoadCostTime;
                        listener.onResponse(700010, result);
                    }
                }
                joined = true;
            }

            @Override
            public void onFailure(Throwable e) {
                String errorMessage;
                if (e instanceof KtvRequestException) {
                    int errorCode = ((KtvRequestException) e).errCode;
                    switch (errorCode) {
                        case 100005:
                            break;
                        case 102001:
                            errorMessage = ResourceUtils.getString(R.string.party_join_failed_kick_out_7day);
                            break;
                        case 102002:
                            errorMessage = ResourceUtils.getString(R.string.party_join_failed_room_full);
                            break;
                        case 102004:
                            errorMessage = ResourceUtils.getString(R.string.party_join_failed_no_permission);
                            break;
                        default:
                            errorMessage = ResourceUtils.getString(R.string.network_is_unstable_tip) + "(300002)";
                            break;
                    }
                    if (AppConfig.isDebug()) {
                        ToastUtils.showToast("joinRoom error code : " + errorCode);
                    }
                }
                // Every join failure reaches the listener as 700012 with the original Throwable.
                // The open timing is recorded and the page-open report is sent on this path as
                // well.
                if (listener != null) {
                    RoomOpenTracker.socketJoinRoomCostTime = SystemClock.elapsedRealtime() - RoomOpenTracker.socketLoginCostTime;
                    RoomOpenTracker.socketTotalCostTime = SystemClock.elapsedRealtime() - RoomOpenTracker.uiLoadCostTime;
                    listener.onResponse(700012, e);
                    RoomOpenTracker.INSTANCE.reportPageOpen();
                }
            }

            @Override
            public void onComplete() {
            }
        };
        if (room != null) {
            // The sync room id is set before the join request goes out. A null stage name is sent
            // as an empty nickname.
            setSyncRoomId(room.id);
            String nickname = UserManager.INSTANCE.getStageName() != null ? UserManager.INSTANCE.getStageName() : "";
            requestJoinRoom(room.id, room.getPassword(), nickname).subscribe(callback);
        }
    }

    public Observable<GetSingerStreamInfoRes> getSingerStreamInfo(long roomId) {
        // Observable.create sends the request only when subscribed, and each subscription sends a
        // new one. A response emits once and completes; a gateway error becomes
        // KtvRequestException(code, msg); callbacks after disposal are ignored. observeOn delivers
        // to the subscriber on the Android main thread. The request methods below follow this same
        // pattern.
        return Observable.create((ObservableOnSubscribe<GetSingerStreamInfoRes>) emitter -> getGateway().sendGetSingerStreamInfo(roomId, new ResponseHandler<GetSingerStreamInfoRes>() {
            @Override
            public void onResponse(GetSingerStreamInfoRes msg) {
                if (emitter.isDisposed()) return;
                emitter.onNext(msg);
                emitter.onComplete();
            }

            @Override
            public void onError(int code, String msg) {
                if (emitter.isDisposed()) return;
                emitter.onError(new KtvRequestException(code, msg));
            }
        })).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<JoinRoomRes> requestJoinRoom(long roomId, String password, String nick) {
        // Wraps the gateway join; joinRoom subscribes with its own callback.
        return Observable.create((ObservableOnSubscribe<JoinRoomRes>) emitter -> getGateway().joinRoom(roomId, password, nick, new ResponseHandler<JoinRoomRes>() {
            @Override
            public void onResponse(JoinRoomRes msg) {
                if (emitter.isDisposed()) return;
                emitter.onNext(msg);
                emitter.onComplete();
            }

            @Override
            public void onError(int code, String msg) {
                if (emitter.isDisposed()) return;
                emitter.onError(new KtvRequestException(code, msg));
            }
        })).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
    //endregion

    //region: 歌手相关
    public Observable<GetQueueRes> getQueue(int service) {
        return Observable.create((ObservableOnSubscribe<GetQueueRes>) emitter -> getGateway().sendGetQueue(new ResponseHandler<GetQueueRes>() {
            @Override
            public void onResponse(GetQueueRes msg) {
                if (emitter.isDisposed()) return;
                // A null response becomes an error here instead of an empty emission; service goes
                // into the exception only on gateway errors.
                if (msg != null) {
                    emitter.onNext(msg);
                    emitter.onComplete();
                } else {
                    emitter.onError(new Exception("GetQueueRes is null"));
                }

            }

            @Override
            public void onError(int code, String msg) {
                if (emitter.isDisposed()) return;
                emitter.onError(new KtvRequestException(service, code, msg));
            }
        })).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<GetSingerStarlightRes> getSingerStarlight(long uid) {
        // Queries the starlight value of the given uid.
        return Observable.create((ObservableOnSubscribe<GetSingerStarlightRes>) emitter -> getGateway().sendGetSingerStarlight(uid, new ResponseHandler<GetSingerStarlightRes>() {
            @Override
            public void onResponse(GetSingerStarlightRes msg) {
                if (emitter.isDisposed()) return;
                emitter.onNext(msg);
                emitter.onComplete();
            }

            @Override
            public void onError(int code, String msg) {
                if (emitter.isDisposed()) return;
                emitter.onError(new KtvRequestException(code, msg));
            }
        })).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * All five arguments are passed unchanged to the gateway's join-queue call.
     */
    public Observable<JoinQueueRes> joinQueue(long recordId, int songId, String songName, int urlType, int joinType) {
        return Observable.create((ObservableOnSubscribe<JoinQueueRes>) emitter -> getGateway().sendJoinQueue(recordId, songId, songName, urlType, joinType, new ResponseHandler<JoinQueueRes>() {
            @Override
            public void onResponse(JoinQueueRes msg) {
                if (emitter.isDisposed()) return;
                emitter.onNext(msg);
                emitter.onComplete();
            }

            @Override
            public void onError(int code, String msg) {
                if (emitter.isDisposed()) return;
                emitter.onError(new KtvRequestException(code, msg));
            }
        })).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<SMGatewayResponse> pushQueueItem(QueueItem item) {
        // Sends the item through the gateway's sendQuitQueue.
        return Observable.create((ObservableOnSubscribe<SMGatewayResponse>) emitter -> getGateway().sendQuitQueue(item, new ResponseHandler<SMGatewayResponse>() {
            @Override
            public void onResponse(SMGatewayResponse msg) {
                if (emitter.isDisposed()) return;
                emitter.onNext(msg);
                emitter.onComplete();
            }

            @Override
            public void onError(int code, String msg) {
                if (emitter.isDisposed()) return;
                emitter.onError(new KtvRequestException(code, msg));
            }
        })).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<SMGatewayResponse> removeQueueItem(QueueItem item) {
        // Sends the item through the gateway's sendKickQueue.
        return Observable.create((ObservableOnSubscribe<SMGatewayResponse>) emitter -> getGateway().sendKickQueue(item, new ResponseHandler<SMGatewayResponse>() {
            @Override
            public void onResponse(SMGatewayResponse msg) {
                if (emitter.isDisposed()) return;
                emitter.onNext(msg);
                emitter.onComplete();
            }

            @Override
            public void onError(int code, String msg) {
                if (emitter.isDisposed()) return;
                emitter.onError(new KtvRequestException(code, msg));
            }
        })).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<SMGatewayResponse> finishSinging(Singer singer) {
        // Only singing_id is taken from singer.
        return Observable.create((ObservableOnSubscribe<SMGatewayResponse>) emitter -> getGateway().sendKickSinger(singer.singing_id, new ResponseHandler<SMGatewayResponse>() {
            @Override
            public void onResponse(SMGatewayResponse msg) {
                if (emitter.isDisposed()) return;
                emitter.onNext(msg);
                emitter.onComplete();
            }

            @Override
            public void onError(int code, String msg) {
                if (emitter.isDisposed()) return;
                emitter.onError(new KtvRequestException(code, msg));
            }
        })).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<SMGatewayResponse> updateQueueItem(QueueItem item, int i) {
        // The int i is passed unchanged to sendModifyQueue together with the item.
        return Observable.create((ObservableOnSubscribe<SMGatewayResponse>) emitter -> getGateway().sendModifyQueue(item, i, new ResponseHandler<SMGatewayResponse>() {
            @Override
            public void onResponse(SMGatewayResponse msg) {
                if (emitter.isDisposed()) return;
                emitter.onNext(msg);
                emitter.onComplete();
            }

            @Override
            public void onError(int code, String msg) {
                if (emitter.isDisposed()) return;
                emitter.onError(new KtvRequestException(code, msg));
            }
        })).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<UpdateSingerStatusRes> updateSingerStatus(int action, long singerId, String singDetailId, long song_id, int vol_music, int vol_voice) {
        // All six arguments go unchanged to the gateway's update-singer-status call.
        return Observable.create((ObservableOnSubscribe<UpdateSingerStatusRes>) emitter -> getGateway().sendUpdateSingerStatus(action, singerId, singDetailId, song_id, vol_music, vol_voice, new ResponseHandler<UpdateSingerStatusRes>() {
            @Override
            public void onResponse(UpdateSingerStatusRes msg) {
                if (emitter.isDisposed()) return;
                emitter.onNext(msg);
                emitter.onComplete();
            }

            @Override
            public void onError(int code, String msg) {
                if (emitter.isDisposed()) return;
                emitter.onError(new KtvRequestException(code, msg));
            }
        })).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
    //endregion

    //region 成员房间（离开/查看） 相关

    /**
     * 离开房间
     */
    public void leaveRoom() {
        // Fire-and-forget: the outcome is only logged and never reaches the listener.
        // initSyncManager and destroy depend on this, since they clear the listener right after.
        getGateway().leaveRoom(new ResponseHandler<SMGatewayResponse>() {
            @Override
            public void onResponse(SMGatewayResponse msg) {
                LogUtils.warn("KTVRoomServer", "leaveRoom---onSuccess");
            }

            @Override
            public void onError(int code, String msg) {
                LogUtils.warn("KTVRoomServer", "leaveRoom---onFailed");
            }
        });
    }

    public Observable<SMGatewayResponse> removeMember(long uid) {
        // Removes the given user from the room through kickRoomUser.
        return Observable.create((ObservableOnSubscribe<SMGatewayResponse>) emitter -> getGateway().kickRoomUser(uid, new ResponseHandler<SMGatewayResponse>() {
            @Override
            public void onResponse(SMGatewayResponse msg) {
                if (emitter.isDisposed()) return;
                emitter.onNext(msg);
                emitter.onComplete();
            }

            @Override
            public void onError(int code, String msg) {
                if (emitter.isDisposed()) return;
                emitter.onError(new KtvRequestException(code, msg));
            }
        })).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<SMGatewayResponse> setUserMute(boolean apply, long uid, long singingId) {
        // apply is sent as 1 or 0 on sendApplyChorus; quitChorus uses the same call with 2.
        return Observable.create((ObservableOnSubscribe<SMGatewayResponse>) emitter -> getGateway().sendApplyChorus(uid, singingId, apply ? 1 : 0, new ResponseHandler<SMGatewayResponse>() {
            @Override
            public void onResponse(SMGatewayResponse msg) {
                if (emitter.isDisposed()) return;
                emitter.onNext(msg);
                emitter.onComplete();
            }

            @Override
            public void onError(int code, String msg) {
                if (emitter.isDisposed()) return;
                emitter.onError(new KtvRequestException(code, msg));
            }
        })).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public void quitChorus(QueueItem item) {
        // Action 2 on sendApplyChorus for the item's uid and singing_id; the result is only
        // logged.
        getGateway().sendApplyChorus(item.uid, item.singing_id, 2, new ResponseHandler<SMGatewayResponse>() {
            @Override
            public void onResponse(SMGatewayResponse msg) {
                LogUtils.warn("KTVRoomServer", "quitChorus---onSuccess");
            }

            @Override
            public void onError(int code, String msg) {
                LogUtils.warn("KTVRoomServer", "quitChorus---onFailed");
            }
        });
    }

    public void clearChorus(List<QueueItem> list) {
        // Sends the whole list through sendQueueList; failures are logged with code and message
        // and go no further.
        getGateway().sendQueueList(list, new ResponseHandler<SMGatewayResponse>() {
            @Override
            public void onResponse(SMGatewayResponse msg) {
                LogUtils.warn("KTVRoomServer", "clearChorus---onSuccess");
            }

            @Override
            public void onError(int code, String msg) {
                LogUtils.warn("KTVRoomServer", "clearChorus---onFailed:" + code + ",msg:" + msg);
            }
        });
    }
    //endregion

    //region: 房间消息-弹唱 相关
    private void cancelGiftChallenge(long uid, String uname, long songId, ObservableEmitter emitter) throws Exception {
        // Called inside Observable.create by requestCancelGiftChallenge, so the message is sent
        // once per subscription. A null response is turned into an error.
        getGateway().sendRoomMessage(uid, uname, songId, new ResponseHandler<SMGatewayResponse>() {
            @Override
            public void onResponse(SMGatewayResponse msg) {
                if (emitter.isDisposed()) return;
                if (msg != null) {
                    emitter.onNext(msg);
                    emitter.onComplete();
                } else {
                    emitter.onError(new Exception("cancelGiftChallenge failed"));
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (emitter.isDisposed()) return;
                emitter.onError(new KtvRequestException(code, msg));
            }
        });
    }

    public Observable<SMGatewayResponse> requestCancelGiftChallenge(long uid, String uname, long songId) {
        // Defers cancelGiftChallenge to subscription time and delivers on the main thread.
        return Observable.create((ObservableOnSubscribe<SMGatewayResponse>) emitter -> cancelGiftChallenge(uid, uname, songId, emitter)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<SMGatewayResponse> createTurntable(CreateTurntableRequest request) {
        // Each turntable call turns a null response into an error that names the call, so
        // subscribers never get a null item.
        return Observable.create((ObservableOnSubscribe<SMGatewayResponse>) emitter -> getGateway().sendCreateTurntable(request, new ResponseHandler<SMGatewayResponse>() {
            @Override
            public void onResponse(SMGatewayResponse msg) {
                if (emitter.isDisposed()) return;
                if (msg != null) {
                    emitter.onNext(msg);
                    emitter.onComplete();
                } else {
                    emitter.onError(new Exception("createTurntable returns null"));
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (emitter.isDisposed()) return;
                emitter.onError(new KtvRequestException(code, msg));
            }
        })).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<SMGatewayResponse> closeTurntable(String turntableId) {
        // Sends the turntable id through sendTurntableTitle.
        return Observable.create((ObservableOnSubscribe<SMGatewayResponse>) emitter -> getGateway().sendTurntableTitle(turntableId, new ResponseHandler<SMGatewayResponse>() {
            @Override
            public void onResponse(SMGatewayResponse msg) {
                if (emitter.isDisposed()) return;
                if (msg != null) {
                    emitter.onNext(msg);
                    emitter.onComplete();
                } else {
                    emitter.onError(new Exception("closeTurntable returns null"));
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (emitter.isDisposed()) return;
                emitter.onError(new KtvRequestException(code, msg));
            }
        })).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<SMGatewayResponse> beginTurntable(String turntableId) {
        // Sends the turntable id through sendTurntableNotice.
        return Observable.create((ObservableOnSubscribe<SMGatewayResponse>) emitter -> getGateway().sendTurntableNotice(turntableId, new ResponseHandler<SMGatewayResponse>() {
            @Override
            public void onResponse(SMGatewayResponse msg) {
                if (emitter.isDisposed()) return;
                if (msg != null) {
                    emitter.onNext(msg);
                    emitter.onComplete();
                } else {
                    emitter.onError(new Exception("beginTurntable returns null"));
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (emitter.isDisposed()) return;
                emitter.onError(new KtvRequestException(code, msg));
            }
        })).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<SMGatewayResponse> joinTurntable(String turntableId) {
        // Sends the turntable id through sendTurntableBackground.
        return Observable.create((ObservableOnSubscribe<SMGatewayResponse>) emitter -> getGateway().sendTurntableBackground(turntableId, new ResponseHandler<SMGatewayResponse>() {
            @Override
            public void onResponse(SMGatewayResponse msg) {
                if (emitter.isDisposed()) return;
                if (msg != null) {
                    emitter.onNext(msg);
                    emitter.onComplete();
                } else {
                    emitter.onError(new Exception("joinTurntable returns null"));
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (emitter.isDisposed()) return;
                emitter.onError(new KtvRequestException(code, msg));
            }
        })).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public Observable<TurntableStatusRes> getTurntableStatus(String turntableId) {
        // Sends the turntable id through sendTurntableSetting and emits the typed
        // TurntableStatusRes.
        return Observable.create((ObservableOnSubscribe<TurntableStatusRes>) emitter -> getGateway().sendTurntableSetting(turntableId, new ResponseHandler<TurntableStatusRes>() {
            @Override
            public void onResponse(TurntableStatusRes msg) {
                if (emitter.isDisposed()) return;
                if (msg != null) {
                    emitter.onNext(msg);
                    emitter.onComplete();
                } else {
                    emitter.onError(new Exception("getTurntableStatus returns null"));
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (emitter.isDisposed()) return;
                emitter.onError(new KtvRequestException(code, msg));
            }
        })).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
    //endregion

    //region: 抱麦 相关
    //===============麦位服务相关=================
    public void updateSeatItem(SeatItem item, long singingId) {
        // The seat methods return nothing; results go to the listener in pairs, success then
        // failure, here 720013/720014. A failure arrives as a Message with what set to the error
        // code and obj set to the text.
        getGateway().broadcastSeatItem(item, singingId, new ResponseHandler<SMGatewayResponse>() {
            @Override
            public void onResponse(SMGatewayResponse msg) {
                if (listener != null) {
                    listener.onResponse(720013, msg);
                }
            }

            @Override
            public void onError(int code, String msg) {
                Message errorMsg = new Message();
                errorMsg.what = code;
                errorMsg.obj = msg;
                if (listener != null) {
                    listener.onResponse(720014, errorMsg);
                }
            }
        });
    }

    /**
     * 获取麦位信息，失败则重试，连续三次失败再回调
     */
    private int seatRetryCount = 0;

    public void refreshSeats() {
        // Retries at once with no delay. Example: errors 1 and 2 send the request again; error 3
        // reports 720002 and resets the count to 0. Any success also resets it and reports 720001.
        getGateway().sendGetRoomInfo(new ResponseHandler<GetSeatRes>() {
            @Override
            public void onResponse(GetSeatRes msg) {
                seatRetryCount = 0;
                if (listener != null) {
                    listener.onResponse(720001, msg);
                }
            }

            @Override
            public void onError(int code, String msg) {
                seatRetryCount++;
                if (seatRetryCount >= 3) {
                    Message errorMsg = new Message();
                    errorMsg.what = code;
                    errorMsg.obj = msg;
                    if (listener != null) {
                        listener.onResponse(720002, errorMsg);
                    }
                    seatRetryCount = 0;
                } else {
                    refreshSeats();
                }
            }
        });
    }

    public void joinSeat(int index, int uid) {
        // Seat join through sendSeatControl; reported as 720003 or 720004.
        getGateway().sendSeatControl(index, uid, new ResponseHandler<JoinSeatRes>() {
            @Override
            public void onResponse(JoinSeatRes msg) {
                if (listener != null) {
                    listener.onResponse(720003, msg);
                }
            }

            @Override
            public void onError(int code, String msg) {
                Message errorMsg = new Message();
                errorMsg.what = code;
                errorMsg.obj = msg;
                if (listener != null) {
                    listener.onResponse(720004, errorMsg);
                }
            }
        });
    }

    public void quitSeat(int index) {
        // Seat quit through sendSeatAction; reported as 720005 or 720006.
        getGateway().sendSeatAction(index, new ResponseHandler<QuitSeatRes>() {
            @Override
            public void onResponse(QuitSeatRes msg) {
                if (listener != null) {
                    listener.onResponse(720005, msg);
                }
            }

            @Override
            public void onError(int code, String msg) {
                Message errorMsg = new Message();
                errorMsg.what = code;
                errorMsg.obj = msg;
                if (listener != null) {
                    listener.onResponse(720006, errorMsg);
                }
            }
        });
    }

    public void pullSeat(int index, long uid) {
        // Moves uid onto seat index through sendUserSeat; reported as 720007 or 720008.
        getGateway().sendUserSeat(index, uid, new ResponseHandler<PullSeatRes>() {
            @Override
            public void onResponse(PullSeatRes msg) {
                if (listener != null) {
                    listener.onResponse(720007, msg);
                }
            }

            @Override
            public void onError(int code, String msg) {
                Message errorMsg = new Message();
                errorMsg.what = code;
                errorMsg.obj = msg;
                if (listener != null) {
                    listener.onResponse(720008, errorMsg);
                }
            }
        });
    }

    public void changeSeat(int from, int to) {
        // Moves from seat from to seat to through sendSeatState; reported as 720009 or 720010.
        getGateway().sendSeatState(from, to, new ResponseHandler<ChangeSeatRes>() {
            @Override
            public void onResponse(ChangeSeatRes msg) {
                if (listener != null) {
                    listener.onResponse(720009, msg);
                }
            }

            @Override
            public void onError(int code, String msg) {
                Message errorMsg = new Message();
                errorMsg.what = code;
                errorMsg.obj = msg;
                if (listener != null) {
                    listener.onResponse(720010, errorMsg);
                }
            }
        });
    }

    public void modifySeat(int index, int state) {
        // Sets seat index to state through sendSeatLock; reported as 720011 or 720012.
        getGateway().sendSeatLock(index, state, new ResponseHandler<ModifySeatRes>() {
            @Override
            public void onResponse(ModifySeatRes msg) {
                if (listener != null) {
                    listener.onResponse(720011, msg);
                }
            }

            @Override
            public void onError(int code, String msg) {
                Message errorMsg = new Message();
                errorMsg.what = code;
                errorMsg.obj = msg;
                if (listener != null) {
                    listener.onResponse(720012, errorMsg);
                }
            }
        });
    }

    public void sendEmoji(EmojiMessageBean emojiMessage) {
        // Broadcast only: both success and failure are ignored.
        getGateway().broadcastEmoji(emojiMessage, new ResponseHandler<SMGatewayResponse>() {
            @Override
            public void onResponse(SMGatewayResponse msg) {
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }
    //endregion

    //region: 抱麦-歌曲相关
    private void startAutoPlay(boolean autoPlay, ObservableEmitter emitter) throws Exception {
        // These seat-song helpers report twice, to the Observable and to the listener
        // (723001/723002 here). The listener is notified only while the emitter is live, so
        // disposing the subscription also stops the listener callback.
        getGateway().sendSeatAutoPlay(autoPlay, new ResponseHandler<SeatAutoPlayRes>() {
            @Override
            public void onResponse(SeatAutoPlayRes msg) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(msg);
                    emitter.onComplete();
                    if (listener != null) {
                        listener.onResponse(723001, msg);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (!emitter.isDisposed()) {
                    emitter.onError(new KtvRequestException(code, msg));
                    if (listener != null) {
                        listener.onResponse(723002, buildMessage(code, msg));
                    }
                }
            }
        });
    }

    public Observable<SeatAutoPlayRes> requestAutoPlay(boolean autoPlay) {
        // Defers startAutoPlay to subscription time and delivers on the main thread.
        return Observable.create((ObservableOnSubscribe<SeatAutoPlayRes>) emitter -> startAutoPlay(autoPlay, emitter)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    private void playSong(int uid, ObservableEmitter emitter) throws Exception {
        // Play request for uid; listener codes are 723003 and 723004.
        getGateway().sendSeatPlaySong(uid, new ResponseHandler<SeatPlaySongRes>() {
            @Override
            public void onResponse(SeatPlaySongRes msg) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(msg);
                    emitter.onComplete();
                    if (listener != null) {
                        listener.onResponse(723003, msg);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (!emitter.isDisposed()) {
                    emitter.onError(new KtvRequestException(code, msg));
                    if (listener != null) {
                        listener.onResponse(723004, buildMessage(code, msg));
                    }
                }
            }
        });
    }

    public Observable<SeatPlaySongRes> requestPlaySong(int uid) {
        // One play request per subscription.
        return Observable.create((ObservableOnSubscribe<SeatPlaySongRes>) emitter -> playSong(uid, emitter)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    private void deleteSong(int uid, ObservableEmitter emitter) throws Exception {
        // Delete request for uid; listener codes are 723005 and 723006.
        getGateway().sendSeatDeleteSong(uid, new ResponseHandler<SeatDelSongRes>() {
            @Override
            public void onResponse(SeatDelSongRes msg) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(msg);
                    emitter.onComplete();
                    if (listener != null) {
                        listener.onResponse(723005, msg);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (!emitter.isDisposed()) {
                    emitter.onError(new KtvRequestException(code, msg));
                    if (listener != null) {
                        listener.onResponse(723006, buildMessage(code, msg));
                    }
                }
            }
        });
    }

    public Observable<SeatDelSongRes> requestDeleteSong(int uid) {
        // One delete request per subscription.
        return Observable.create((ObservableOnSubscribe<SeatDelSongRes>) emitter -> deleteSong(uid, emitter)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    private void addSong(SeatSongItem seatItem, ObservableEmitter emitter) throws Exception {
        // Add request with the given song item; listener codes are 723007 and 723008.
        getGateway().sendSeatAddSong(seatItem, new ResponseHandler<SeatAddSongRes>() {
            @Override
            public void onResponse(SeatAddSongRes msg) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(msg);
                    emitter.onComplete();
                    if (listener != null) {
                        listener.onResponse(723007, msg);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (!emitter.isDisposed()) {
                    emitter.onError(new KtvRequestException(code, msg));
                    if (listener != null) {
                        listener.onResponse(723008, buildMessage(code, msg));
                    }
                }
            }
        });
    }

    public Observable<SeatAddSongRes> requestAddSong(SeatSongItem seatItem) {
        // One add request per subscription.
        return Observable.create((ObservableOnSubscribe<SeatAddSongRes>) emitter -> addSong(seatItem, emitter)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    private void getSongList(ObservableEmitter emitter) throws Exception {
        // Song list request; listener codes are 723009 and 723010.
        getGateway().sendSeatSongList(new ResponseHandler<SeatGetSongListRes>() {
            @Override
            public void onResponse(SeatGetSongListRes msg) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(msg);
                    emitter.onComplete();
                    if (listener != null) {
                        listener.onResponse(723009, msg);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (!emitter.isDisposed()) {
                    emitter.onError(new KtvRequestException(code, msg));
                    if (listener != null) {
                        listener.onResponse(723010, buildMessage(code, msg));
                    }
                }
            }
        });
    }

    public Observable<SeatGetSongListRes> requestSongList() {
        // One list request per subscription.
        return Observable.create((ObservableOnSubscribe<SeatGetSongListRes>) emitter -> getSongList(emitter)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    private void updateSong(int singer, int loadState, SeatSongUpdateOp seatSongUpdateOp, ObservableEmitter emitter) throws Exception {
        // Update request with singer, loadState and the update op; listener codes are 723011 and
        // 723012.
        getGateway().sendSeatUpdateSong(singer, loadState, seatSongUpdateOp, new ResponseHandler<SeatUpdateSongRes>() {
            @Override
            public void onResponse(SeatUpdateSongRes msg) {
                if (!emitter.isDisposed()) {
                    emitter.onNext(msg);
                    emitter.onComplete();
                    if (listener != null) {
                        listener.onResponse(723011, msg);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (!emitter.isDisposed()) {
                    emitter.onError(new KtvRequestException(code, msg));
                    if (listener != null) {
                        listener.onResponse(723012, buildMessage(code, msg));
                    }
                }
            }
        });
    }

    public Observable<SeatUpdateSongRes> requestUpdateSong(int singer, int loadState, SeatSongUpdateOp seatSongUpdateOp) {
        // One update request per subscription.
        return Observable.create((ObservableOnSubscribe<SeatUpdateSongRes>) emitter -> updateSong(singer, loadState, seatSongUpdateOp, emitter)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
    //endregion

    @Override
    public int getClientVersion() {
        // Reports client version 0 to the base server.
        return 0;
    }

    /**
     * Sync version updates are ignored here.
     */
    @Override
    protected void onSyncVersion(long version) {

    }

    @Override
    public int getRoomType() {
        // Room type 0; createPingRequest places it in the heartbeat payload.
        return 0;
    }

    protected void onRelease() {

    }

    //region: 跨房间操作相关
    public SMGatewayRequest getGateway() {
        // Every request goes through the process-wide SMGatewayRequest instance, so all servers in
        // the process share one gateway.
        return SMGatewayRequest.getInstance();
    }
    //endregion

    //region: 推送-房间成员

    /**
     * 排麦用户中包含当前用户时通知
     */
    @Override
    public void onQueueUsersChanged(List<UserInfo> users) {
        // Scans for the current user and sends the whole list as 700105 once for each matching
        // entry; a list without the current user produces no callback.
        if (listener != null) {
            for (UserInfo user : users) {
                if (user != null && UserManager.INSTANCE.isCurrentUser(String.valueOf(user.uid))) {
                    listener.onResponse(700105, users);
                }
            }
        }
    }

    @Override
    public void onQueueEmpty() {
        // Empty queue is reported as 700100 with no payload.
        if (listener != null) {
            listener.onResponse(700100, null);
        }
    }

    @Override
    public void onUsersEntered(List<UserInfo> user) {
        if (listener != null) {
            listener.onResponse(700101, user);
        }
    }

    @Override
    public void onQueueUsersUpdated(List<UserInfo> users) {
        if (listener != null) {
            listener.onResponse(700102, users);
        }
    }

    @Override
    public void onViewerCountChanged(int viewerCount) {
        if (listener != null) {
            listener.onResponse(700107, viewerCount);
        }
    }

    @Override
    public void onUsersLeft(List<UserInfo> user) {
        if (listener != null) {
            listener.onResponse(700103, user);
        }
    }

    @Override
    public void onQueueUpdated(List<UserInfo> users, int allUid) {
        if (listener != null) {
            listener.onResponse(700106, users);
        }
    }

    @Override
    public void onUsersUpdated(List<UserInfo> users) {
        if (listener != null) {
            listener.onResponse(700104, users);
        }
    }
    //endregion

    //region: 推送-房间消息/点赞/入房间/离房间
    @Override
    public void onRoomNotifyMessage(RoomMessageCommand message) {
        // The base class handles the message first; only its roomProp is forwarded, under 700213,
        // the same code onProp uses for IncrSyncRoomProp, so the listener gets two payload types
        // under one code.
        super.onRoomNotifyMessage(message);
        if (listener != null) {
            listener.onResponse(700213, message.roomProp);
        }
    }

    @Override
    public void onBroadcastAnnouncement(BroadcastAnnouncementCommand announcement) {
        // The base class handles the announcement first; then it is forwarded as 700601.
        super.onBroadcastAnnouncement(announcement);
        if (listener != null) {
            listener.onResponse(700601, announcement);
        }
    }

    @Override
    public void onGift(IncrSyncRoomGift gift) {
        if (listener != null) {
            listener.onResponse(700203, gift);
        }
    }

    @Override
    public void onProp(IncrSyncRoomProp prop) {
        if (listener != null) {
            listener.onResponse(700213, prop);
        }
    }

    @Override
    public void onBarrage(IncrSyncRoomBarrage barrage) {
        if (listener != null) {
            listener.onResponse(700202, barrage);
        }
    }

    @Override
    protected void onRoomEnter(RoomMessageCommand roomMessage) {
        super.onRoomEnter(roomMessage);
        // a common message (its tiny type and content), which the room's readers take under 900401
        if (listener != null) {
            listener.onResponse(900401, roomMessage);
        }
    }

    @Override
    protected void onRoomLike(RoomMessageCommand roomMessage) {
        super.onRoomLike(roomMessage);
        if (listener != null) {
            listener.onResponse(900402, roomMessage);
        }
    }

    @Override
    protected void onRoomAction(RoomMessageCommand roomMessage) {
        super.onRoomAction(roomMessage);
        // a KTV notice (the queue's and the singer's actions), which the room's readers take under 900403
        if (listener != null) {
            listener.onResponse(900403, roomMessage);
        }
    }

    @Override
    public void onRoomExit(RoomMessageCommand roomMessage) {
        super.onRoomExit(roomMessage);
        if (listener != null) {
            listener.onResponse(900404, roomMessage);
        }
    }
    //endregion

    //region: 推送-抱麦
    /**
     * 抱麦：麦位变更
     * @param change 麦位变更指令
     */
    @Override
    protected void onSeatChange(IncrSyncRoomSeatChange change) {
        // Seat changes are forwarded as 720101.
        if (listener != null) {
            listener.onResponse(720101, change);
        }
    }

    @Override
    protected void onRoomMessage(RoomMessageCommand command) {
        if(listener != null){
            listener.onResponse(900301, command);
        }
    }

    /**
     * 抱麦-歌曲：麦位歌曲变更
     *
     * @param seatSong 歌曲变更指令
     */
    @Override
    protected void onSeatSong(IncrSyncRoomSeatSong seatSong) {
        // Seat song changes are forwarded as 720102.
        if (listener != null) {
            listener.onResponse(720102, seatSong);
        }
    }
    //endregion

    //region: 推送-歌房设置变更
    @Override
    protected void onSystemCommand(SystemCommand systemCommand) {
        // The base class handles the command first; then it goes to the listener as 700501.
        super.onSystemCommand(systemCommand);
        if (listener != null) {
            listener.onResponse(700501, systemCommand);
        }
    }

    /**
     * room.field 字段命令
     *
     * @param field 字段名
     * @param value 字段内容（JSON）
     */
    @Override
    public void onRoomFieldChanged(String field, String value) {
        // Without a listener nothing is parsed. Each known field's JSON is parsed with
        // fromJsonOrNull into its own bean and forwarded under its own code, with no null check on
        // the result. Unknown field names are dropped.
        if (listener == null) return;
        switch (field) {
            case "big_gift": {
                GiftBroadcast giftBroadcast = JsonUtils.fromJsonOrNull(value, GiftBroadcast.class);
                listener.onResponse(700205, giftBroadcast);
                break;
            }
            // Two field names share one bean type and code 700208.
            case "send_html_msg":
            case "system_notice_msg": {
                RoomSystemDanmuBean systemDanmuBean = JsonUtils.fromJsonOrNull(value, RoomSystemDanmuBean.class);
                listener.onResponse(700208, systemDanmuBean);
                break;
            }
            case "guardian_become": {
                GuardianBean guardianBean = JsonUtils.fromJsonOrNull(value, GuardianBean.class);
                listener.onResponse(700204, guardianBean);
                break;
            }
            case "room_mode_change": {
                RoomModeBean roomModeBean = JsonUtils.fromJsonOrNull(value, RoomModeBean.class);
                listener.onResponse(700212, roomModeBean);
                break;
            }
            case "room_level_exp": {
                RoomExpIncBean roomExpIncBean = JsonUtils.fromJsonOrNull(value, RoomExpIncBean.class);
                listener.onResponse(700206, roomExpIncBean);
                break;
            }
            case "room_level_upgrade": {
                RoomBean roomBean = JsonUtils.fromJsonOrNull(value, RoomBean.class);
                listener.onResponse(700207, roomBean);
                break;
            }
            case "red_envelope_msg": {
                RedEnvelopeMsgBean redEnvelopeMsgBean = JsonUtils.fromJsonOrNull(value, RedEnvelopeMsgBean.class);
                listener.onResponse(700215, redEnvelopeMsgBean);
                break;
            }
            case "room_task_level_progress": {
                RoomTaskProccesorBean taskBean = JsonUtils.fromJsonOrNull(value, RoomTaskProccesorBean.class);
                listener.onResponse(700209, taskBean);
                break;
            }
            case "room_task_level_changed": {
                RoomTaskBean taskBean = JsonUtils.fromJsonOrNull(value, RoomTaskBean.class);
                listener.onResponse(700210, taskBean);
                break;
            }
            case "room_task_level_reward_message": {
                RoomTaskCommMessageBean commMessageBean = JsonUtils.fromJsonOrNull(value, RoomTaskCommMessageBean.class);
                listener.onResponse(700211, commMessageBean);
                // Besides forwarding, the raw JSON of a reward message is logged for analytics.
                reportRewardMessage(value);
                break;
            }
            case "task_energy_reward": {
                TaskEnergyReward taskEnergyReward = JsonUtils.fromJsonOrNull(value, TaskEnergyReward.class);
                listener.onResponse(700214, taskEnergyReward);
                break;
            }
            case "stream_type_changed": {
                StreamTypeChangedBean bean = JsonUtils.fromJsonOrNull(value, StreamTypeChangedBean.class);
                LogUtils.warn("KTVRoomServer", "stream type changed:" + bean.getStreamType());
                listener.onResponse(700216, bean);
                break;
            }
            case "ktv_room_family_privilege_msg": {
                KtvFamilyRoomPrivilegeMsg familyPrivilegeMsg = JsonUtils.fromJsonOrNull(value, KtvFamilyRoomPrivilegeMsg.class);
                LogUtils.warn("KTVRoomServer", "收到家族特权广播消息" + familyPrivilegeMsg.isOpened());
                listener.onResponse(700217, familyPrivilegeMsg);
                break;
            }
            default: {
                break;
            }
        }
    }

    private void reportRewardMessage(String value) {
        // Any exception is swallowed, so reporting can never break dispatch in onRoomFieldChanged.
        try {
            HashMap<String, Object> extra = new HashMap<>();
            // With no room, id and index are reported as 0.
            extra.put("room_id", room != null ? room.id : 0);
            extra.put("room_index", room != null ? room.index : 0);
            EventLogger.getInstance().logEvent("party_room", "task", "", extra);

            // The same map, already passed to logEvent, gets three more keys and is then written
            // to the app log as text.
            extra.put("task_type", "party_task");
            extra.put("commMsgType", "room_task_level_reward_message");
            extra.put("commMsgContent", value);
            AppLogger.log("KTVRoomServer", extra.toString());
        } catch (Exception e) {
        }
    }

    //endregion

    private Message buildMessage(int code, String msg) {
        // Takes the Message from Android's pool with Message.obtain; the seat methods above build
        // theirs with new Message.
        Message errorMsg = Message.obtain();
        errorMsg.what = code;
        errorMsg.obj = msg;
        return errorMsg;
    }
}
