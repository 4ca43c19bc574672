/*
 * Turns the room session's trace timestamps into visit and leave analytics events and room
 * connection problems into error reports. A logger wraps one RoomStateManager and reads its room,
 * its RoomTraceBean and its base log parameters on each call instead of caching them. The visit
 * and leave events are guarded by the bean's joinRequested and leaveRequested flags. They are
 * assembled on RxJava's computation scheduler, so the caller only sets a flag and schedules work.
 * Each public method catches exceptions and writes them to the log instead of throwing.
 */
package com.lorrenia.ktvlib.log;

import android.os.SystemClock;
import android.util.Log;

import com.lorrenia.framework.router.AppRouter;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.ktvlib.room.RoomStateManager;
import com.lorrenia.quasato.ktv.bean.RoomBean;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class PartyRoomLogger {

    protected RoomStateManager roomSession;

    private static final String TAG = PartyRoomLogger.class.getSimpleName();

    public PartyRoomLogger(RoomStateManager roomSession) {
        this.roomSession = roomSession;
    }

    protected RoomBean getRoom() {
        return roomSession.getRoom();
    }

    protected RoomTraceBean getRoomInfo() {
        return roomSession.getLogExtras();
    }

    public Map<String, Object> getLogParams() {
        return roomSession.getBaseLogParams();
    }

    /**
     * The flag is set before scheduling, so a second call returns early even while the first event
     * is still waiting to be sent.
     */
    public void logVisitRoom(String result) {
        try {
            if (getRoomInfo().joinRequested) {
                return; //已经打过
            }
            getRoomInfo().joinRequested = true;
            Schedulers.computation().scheduleDirect(() -> onError(result));
        } catch (Exception e) {
            Log.e(TAG, "logPartyVisitRoom", e);
        }
    }

    /**
     * Builds the visit event. Each cost_time value is a step's timestamp minus startTime: for
     * example, startTime 1000 and loginTime 1350 give cost_time_login 350. A step whose timestamp
     * was never set is still 0 and gives minus startTime. Timestamps are read when the task runs,
     * not when logVisitRoom was called.
     */
    private void onError(String result){
        Map<String, Object> params = getLogParams();
        params.put("cost_time", getRoomInfo().endTime - getRoomInfo().startTime);
        params.put("cost_time_login", getRoomInfo().loginTime - getRoomInfo().startTime);
        params.put("cost_time_login_success", getRoomInfo().loginSuccessTime - getRoomInfo().startTime);
        params.put("cost_time_join_start", getRoomInfo().joinStartTime - getRoomInfo().startTime);
        params.put("cost_time_online", getRoomInfo().onlineTime - getRoomInfo().startTime);
        params.put("result", result);
        EventLogger.getInstance().logVisit(getRoomInfo().pageRecord.getPage(), "", getRoomInfo().pageRecord.getSource(), params);
    }

    public void logLeaveRoom(String result) {
        try {
            if (getRoomInfo().leaveRequested) {
                return; //已经打过
            }
            // The bean is captured now and passed to the task, so the leave event uses this trace
            // even if the session later returns another one. The base parameters are still read
            // when the task runs.
            RoomTraceBean roomInfo = getRoomInfo();
            roomInfo.leaveRequested = true;
            Schedulers.computation().scheduleDirect(()->sendLeaveLog(roomInfo, result));
        } catch (Exception e) {
            Log.e(TAG, "logPartyLeaveRoom", e);
        }
    }

    private void sendLeaveLog(RoomTraceBean roomInfo, String result){
        Map<String, Object> params = getLogParams();
        // duration only makes sense if startTime came from SystemClock.elapsedRealtime, in
        // milliseconds since boot. A start at 50000 and a leave at 170000 give 120000.
        long duration = SystemClock.elapsedRealtime() - roomInfo.startTime;
        params.put("duration", duration);
        params.put("result", result);
        if (roomInfo != null && roomInfo.logRecord != null) {
            roomInfo.logRecord.putInto(params);
        }
        EventLogger.getInstance().logLeave("party_room", "room", roomInfo.pageRecord.getSource(), params);
    }

    /**
     * Each report sends a fixed error code with a detail map of room id, gateway host and gateway
     * port. Without a room or gateway, ip and port are the string "null" and roomId is left out.
     */
    public void reportLoginIp(String error) {
        try {
            Map detail = new HashMap<>();
            if (getRoom() != null && getRoom().gateway != null) {
                detail.put("roomId", getRoom().id);
                detail.put("ip", getRoom().gateway.host);
                detail.put("port", getRoom().gateway.port);
            } else {
                detail.put("ip", "null");
                detail.put("port", "null");
            }
            AppRouter.reportErrorWithDetail("103002008", error, detail);
        } catch (Exception e) {
            Log.e(TAG, "reportLoginIpError", e);
        }
    }

    public void reportLoginFailure(String error) {
        try {
            Map detail = new HashMap<>();
            if (getRoom() != null && getRoom().gateway != null) {
                detail.put("roomId", getRoom().id);
                detail.put("ip", getRoom().gateway.host);
                detail.put("port", getRoom().gateway.port);
            } else {
                detail.put("ip", "null");
                detail.put("port", "null");
            }
            AppRouter.reportErrorWithDetail("103002001", error, detail);
        } catch (Exception e) {
            Log.e(TAG, "reportLoginError", e);
        }
    }

    public void reportJoinError(String error) {
        try {
            Map detail = new HashMap<>();
            if (getRoom() != null && getRoom().gateway != null) {
                detail.put("roomId", getRoom().id);
                detail.put("ip", getRoom().gateway.host);
                detail.put("port", getRoom().gateway.port);
            } else {
                detail.put("ip", "null");
                detail.put("port", "null");
            }
            AppRouter.reportErrorWithDetail("103006007", error, detail);
        } catch (Exception e) {
            Log.e(TAG, "reportLoginError", e);
        }
    }

    public void reportDisconnect(int status, String msg) {
        try {
            Map detail = new HashMap<>();
            if (getRoom() != null && getRoom().gateway != null) {
                detail.put("roomId", getRoom().id);
                detail.put("ip", getRoom().gateway.host);
                detail.put("port", getRoom().gateway.port);
            } else {
                detail.put("ip", "null");
                detail.put("port", "null");
            }
            String error;
            // Status 1 and status 3 each get their own code; every other status, including 0 and
            // negatives, shares the default code.
            switch (status) {
                case 1:
                    error = "103002009";
                    break;
                case 3:
                    error = "103002010";
                    break;
                default:
                    error = "103002011";
                    break;
            }
            // Status and message become the report name: status 2 with msg "timeout" gives
            // "disconnect_status_2_msg_timeout", and a null msg shows as "null".
            String name = "disconnect_status_" + status + "_msg_" + msg;
            AppRouter.reportErrorWithDetail(error, name, detail);
        } catch (Exception e) {
            Log.e(TAG, "reportDisconnectError", e);
        }
    }

    public void reportServerCleanUser(String msg) {
        try {
            Map detail = new HashMap<>();
            if (getRoom() != null && getRoom().gateway != null) {
                detail.put("roomId", getRoom().id);
                detail.put("ip", getRoom().gateway.host);
                detail.put("port", getRoom().gateway.port);
            } else {
                detail.put("ip", "null");
                detail.put("port", "null");
            }
            AppRouter.reportErrorWithDetail("103002006", msg, detail);
        } catch (Exception e) {
            LogUtils.warn(TAG, "reportServerCleanUserError " + e);
        }
    }

}
